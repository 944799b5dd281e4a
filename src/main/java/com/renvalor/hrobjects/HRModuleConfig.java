/*
 * Base for a module's configuration. It keeps the logged user and subject, loads values from the
 * configuration table into four value maps (user, subject, one set per company, one set per
 * employee) during initialize, and then runs the subclass hook loadConfig. Employee lists, company
 * lists and employee selection are delegated to the HRAppEmployeesMgr singleton, passing the
 * module. setModule must come before initialize, because initialize reads the module's delivering
 * web app. Typed getters return values from the maps, with a default supplied by the caller.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.IHRUserIdent;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.GenericValueMap;
import com.renvalor.hrobjects.app.GenericValueMapFlat;

import java.util.List;

public abstract class HRModuleConfig implements IHRModuleConfig
{
	/**
	 * The maps are created here so the getters can be called before initialize; the user and
	 * subject maps are flat, while the company and employee maps are looked up by ident.
	 */
	public HRModuleConfig()
	{
		values_user = new GenericValueMapFlat<>();
		values_companies = new GenericValueMap<>();
		values_subject = new GenericValueMapFlat<>();
		values_employees = new GenericValueMap<>();
	}
	
	@Override
	public IModule getModule()
	{
		return module;
	}
	
	@Override
	public void setModule(IModule module)
	{
		this.module = module;
	}
	
	@Override
	public List<IHRPostLoginInfoLog> getPostLoginInfoLogs()
	{
		return post_login_info_logs;
	}
	
	@Override
	public IHRUser getLoggedUser()
	{
		return logged_user;
	}
	
	@Override
	public IHRSubject getLoggedSubject()
	{
		return logged_subject;
	}
	
	//default employee from HRAppEmployeesMgr
	@Deprecated
	@Override
	public IHREmpIdent getCurrentEmpIdent()
	{
		// Each deprecated accessor in this group asks the employee manager for the module's
		// default employee.
		return HRAppEmployeesMgr.get().getDefaultEmployee(module);
	}
	
	@Deprecated
	@Override
	public boolean hasLoggedEmployee()
	{
		return HRAppEmployeesMgr.get().hasDefaultEmployee(module);
	}
	
	@Deprecated
	@Override
	public IHRPersonInfo getLoggedPersonInfo()
	{
		return HRAppEmployeesMgr.get().getDefaultPersonInfo(module);
	}
	
	@Override
	public boolean isLoadedConfigOk()
	{
		return loaded_config_ok;
	}
	
	/**
	 * Order matters: the stored user and subject, and the emptied maps, must be in place before
	 * the loads. The employee manager must be initialized before getValidCompanies and
	 * getValidEmployees are read, and loadConfig runs last so it can read every loaded map.
	 */
	@Override
	public void initialize(
		IHRUser logged_user, 
		IHRSubject logged_subject, 
		List<? extends IHREmployee> all_employees, // not used, employees come from HRAppEmployeesMgr
		errorInfo info)
	{
		invalidate();
		// Dereferences both logged_user and module, so neither may be null here.
		post_login_info_logs = HRPostLoginInfoLog.list_logs(logged_user.getUserId(), module.getDeliveringWebApp(), info);
		
		this.logged_user = logged_user;
		this.logged_subject = logged_subject;
		
		// Emptying the maps keeps values from an earlier initialize, possibly for another user,
		// from leaking into this one.
		values_user.empty();
		values_companies.empty();
		values_subject.empty();
		values_employees.empty();

		
		final String app_code;
		// When no delivering web app is present, values are loaded with an empty app code.
		if(module != null && module.hasDeliveringWebApp()) app_code = module.getDeliveringWebApp().getAppCode(); 
		else app_code = "";

		// for database values 
		final String table = "configuration"; //table name

		//logged user configuration
		values_user.doLoadValues(table, app_code, logged_user.getIdent(), info); 


		// With no logged subject, the manager is not initialized and the subject, company and
		// employee maps stay empty, but loadConfig still runs if the user load succeeded.
		if(info.isAllOk() && logged_subject != null)
		{
			//employee manager (handles employees for multi-employee handling) 
			HRAppEmployeesMgr.get().initialize(module, info);
			
			// This early return skips loadConfig and the assignment of this.info, so
			// loaded_config_ok is not set to true here.
			if(!info.isAllOk())
				return;

			//load subject values
			values_subject.doLoadValues(table, app_code, logged_subject.getSbjIdent(), info);
			
			//load values of all user companies
			for(IHRCompanyIdent ci : getValidCompanies())
			{
				// info is not checked between iterations, so every company and every employee is
				// loaded even after one load reports an error.
				values_companies.doLoadValues(table, app_code, ci, info);
			}
			
			//load values of all user employess
			for(IHREmployee e : getValidEmployees())
			{
				values_employees.doLoadValues(table, app_code, e.getEmpIdent(), info);
			}
		}//employeesMgr and database configuration
		if (info.isAllOk())
		{
			// loaded_config_ok becomes true only when the hook leaves info without errors.
			loadConfig(info);
			if (info.isAllOk())
				loaded_config_ok = true;
		}
		this.info = info;
	}//initialize()
	
	
	@Override
	public boolean checkValidModuleConfig(errorInfo info)
	{
		// Ignores its argument and reports the outcome of the last initialize.
		return loaded_config_ok;
	}

	@Override
	public boolean checkValidUserConfig(errorInfo info)
	{
		return true;
	}

	@Override
	public boolean checkValidSubjectConfig(errorInfo info)
	{
		return true;
	}

	@Override
	public boolean checkValidEmployeeConfig(errorInfo info)
	{
		return true;
	}

	@Override
	public boolean hasValidEmployees()
	{
		return HRAppEmployeesMgr.get().hasEmployees(module);
	}
	
	@Override
	public boolean hasMultiEmployeeHandling(IHRDateRange from_to)
	{
		// The base class always reports no multi-employee handling; subclasses may override it.
		return false;
	}

	
	public List<IHREmployee> getValidEmployees()
	{
		return HRAppEmployeesMgr.get().getEmployees(module);
	}
	
	public List<IHREmpIdent> getValidEmpIdents()
	{
		return HRAppEmployeesMgr.get().getEmpIdents(module);
	}
	
	public List<IHRCompanyIdent> getValidCompanies()
	{
		return HRAppEmployeesMgr.get().getCompanies(module);
	}
	
	
	
	
	/**
	 * The company and employee variants in the typed getters below need the ident used at load
	 * time, because those maps hold one value set per ident.
	 */
	public String getUserValueString(String key, String def)
	{
		return values_user.getValueString(key, def);		
	}
	
	public String getCompanyValueString(IHRCompanyIdent ci, String key, String def)
	{
		return values_companies.getValueString(ci, key, def);		
	}
	
	public String getSubjectValueString(String key, String def)
	{
		return values_subject.getValueString(key, def);		
	}
	
	public String getEmployeeValueString(IHREmpIdent ei, String key, String def)
	{
		return values_employees.getValueString(ei, key, def);		
	}
	
	
	public int getUserValueInt(String key, int def)
	{
		return values_user.getValueInt(key, def);		
	}
	
	public int getCompanyValueInt(IHRCompanyIdent ci, String key, int def)
	{
		return values_companies.getValueInt(ci, key, def);		
	}
	
	public int getSubjectValueInt(String key, int def)
	{
		return values_subject.getValueInt(key, def);		
	}
	
	public int getEmployeeValueInt(IHREmpIdent ei, String key, int def)
	{
		return values_employees.getValueInt(ei, key, def);		
	}
	
	
	public long getUserValueLong(String key, long def)
	{
		return values_user.getValueLong(key, def);		
	}
	
	public long getCompanyValueLong(IHRCompanyIdent ci, String key, long def)
	{
		return values_companies.getValueLong(ci, key, def);		
	}
	
	public long getSubjectValueLong(String key, long def)
	{
		return values_subject.getValueLong(key, def);		
	}
	
	public long getEmployeeValueLong(IHREmpIdent ei, String key, long def)
	{
		return values_employees.getValueLong(ei, key, def);		
	}
	
	
	public double getUserValueDouble(String key, double def)
	{
		return values_user.getValueDouble(key, def);		
	}
	
	public double getCompanyValueDouble(IHRCompanyIdent ci, String key, double def)
	{
		return values_companies.getValueDouble(ci, key, def);		
	}
	
	public double getSubjectValueDouble(String key, double def)
	{
		return values_subject.getValueDouble(key, def);		
	}
	
	public double getEmployeeValueDouble(IHREmpIdent ei, String key, double def)
	{
		return values_employees.getValueDouble(ei, key, def);		
	}
	
	
	public boolean getUserValueBoolean(String key, boolean def)
	{
		return values_user.getValueBoolean(key, def);		
	}
	
	public boolean getCompanyValueBoolean(IHRCompanyIdent ci, String key, boolean def)
	{
		return values_companies.getValueBoolean(ci, key, def);		
	}
	
	public boolean getSubjectValueBoolean(String key, boolean def)
	{
		return values_subject.getValueBoolean(key, def);		
	}
	
	public boolean getEmployeeValueBoolean(IHREmpIdent ei, String key, boolean def)
	{
		return values_employees.getValueBoolean(ei, key, def);		
	}
	

	
	
	/**
	 * Subclass hook called at the end of initialize, after all maps are loaded; an error added to
	 * info keeps loaded_config_ok from being set.
	 */
	protected abstract void loadConfig(errorInfo info);



	/**
	 * Holds the errorInfo from the last initialize that reached its end.
	 */
	protected errorInfo info;
	protected IModule module;
	
	protected boolean loaded_config_ok;
		
	protected IHRUser logged_user;
	protected IHRSubject logged_subject;
	
	//info logs for the user, loaded at initialization
	protected List<IHRPostLoginInfoLog> post_login_info_logs;
	
	
	protected GenericValueMapFlat<IHRUserIdent> values_user;
	protected GenericValueMap<IHRCompanyIdent> values_companies;
	protected GenericValueMapFlat<IHRSbjIdent> values_subject;
	protected GenericValueMap<IHREmpIdent> values_employees;

	
	/**
	 * Adds an error only when the module has a delivering web app. The message uses that app's
	 * description and the logged user's name from HRAppBasket.
	 */
	protected void PushUserConfigurationNotFoundError(errorInfo info)
	{
		
		if(null!=module.getDeliveringWebApp())
		{
			errorItem ei = new errorItem();
			ei.setNativeErrorMessageIdWithParams(R.string.error_user_configuration_not_found, module.getDeliveringWebApp().getDescription(), HRAppBasket.get().getLoggedUser().getUserName());
			info.addError(ei);
		}
	}


	
	@Deprecated
	@Override
	public IHREmpIdent getSelectedEmpIdent()
	{
		// Alias for getCurrentEmpIdent.
		return getCurrentEmpIdent();
	}

	@Override
	public List<ISelectedEmployeeItem> listSelectableEmployees(IHRDateRange filter_date_range)
	{
		return HRAppEmployeesMgr.get().listSelectableEmployees(module, filter_date_range);
	}

	@Override
	public void selectEmployeesList(List<ISelectedEmployeeItem> selectable_employees)
	{
		HRAppEmployeesMgr.get().selectEmployeesList(module, selectable_employees);
	}

	@Override
	public void selectAllEmployeesList()
	{
		// Unlike the other selection calls, this one passes no module to the manager.
		HRAppEmployeesMgr.get().selectAllEmployeesList();

	}

	@Override
	public void selectSingleEmployee(ISelectedEmployeeItem single_employee)
	{
		HRAppEmployeesMgr.get().selectSingleEmployee(module, single_employee);
	}

	@Override
	public List<ISelectedEmployeeItem> getSelectedEmployeesList(IHRDateRange date_range)
	{
		return HRAppEmployeesMgr.get().getSelectedEmployeesList(module, date_range);
	}

	@Override
	public ISelectedEmployeeItem getSelectedSingleEmployee(IHRDateRange from_to)
	{
		return HRAppEmployeesMgr.get().getSelectedSingleEmployee(module, from_to);
	}

	@Override
	public List<ISelectedEmployeeItem> getFilteredEmployees(IHRDateRange from_to, int filter)
	{
		return HRAppEmployeesMgr.get().getFilteredEmployees(module, from_to, filter);
	}	
}
