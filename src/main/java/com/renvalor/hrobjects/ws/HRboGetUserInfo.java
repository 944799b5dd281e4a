/*
 * Stores a user-info response locally, writing each record through the error container ei, and
 * each check of ei stops the work once an error is recorded. It loads the user by id and sets
 * credentials and status, then the PIN-required config, the subject, and the subject's employees
 * with their companies. Next come default-employee rows for several module codes and per-employee
 * config. Only then is the user row written, and last the module licences are replaced. A response
 * without credentials is thrown as an exception, while a bad user id is reported in ei.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.ERM.HRUserConfigERM;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleDefaultEmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoGetUserInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRboGetUserInfo extends WebServiceResponseBusinessObject {
	
	private HRdtoGetUserInfo dto;
	
	/**
	 * Returns false when the dto or its status is missing, so only an explicit must-change status
	 * yields true.
	 */
	public boolean getUserMustChangePassword()
	{
		if(dto == null)
			return false;
		if(dto.user_status == null)
			return false;
		return dto.user_status.pwd_status == CommonEnums.PasswordStatus.PasswordMustChange;
	}
	
	public HRboGetUserInfo(com.renvalor.hrremotedatalib.HRdtoGetUserInfo dto)
	{
		this.dto = dto;
	}

	@Override
	protected void internalProcessData(DbSyncContext ctx, errorInfo ei) throws Exception {
		if(dto.credentials == null)
		{
			// A missing credentials object is treated as a malformed response and thrown, unlike
			// the invalid-id case below, which is only reported.
			IllegalConditionException.throwNew();
		}
		// Ids below 1, including the default 0, are rejected before anything is read or written.
		if(dto.user_id < 1)
		{
			ei.addError(new errorItem().setNativeErrorMessageId(R.string.erm_usr_info_invalid_user_code));
			return;
		}
		HRUser usr = new HRUser();
		// Values are cleared first so that the lookup runs on the user id alone; the loaded fields
		// are then partly overwritten from the response.
		usr.emptyValues();
		usr.setUserId(dto.user_id);
		usr.getByPrimaryKey(ei);
		if(!ei.isAllOk())
			return;
		usr.setUserName(dto.credentials.getUsername());
		usr.setPassword(dto.credentials.getPassword());
		// Image id, company image path, PIN config and the SSO-revoke flag are saved only when a
		// status came with the response; otherwise they keep their stored values.
		if(dto.user_status != null)
		{
			usr.setPasswordStatus(com.renvalor.hrobjects.ws.HRProtobufConverters.parse(dto.user_status.pwd_status));
			usr.setPinStatus(com.renvalor.hrobjects.ws.HRProtobufConverters.parse(dto.user_status.pin_status));
			usr.setImgDmsId(dto.user_img_dms_id);
			HRPrefsContext.get().SaveFromUserInfo(dto.user_company_img_path);

			// The three PIN-required flags live in a separate config row keyed by the user id, and
			// that row is replaced as a whole.
			HRUserConfigERM userConfigERM = new HRUserConfigERM();
			userConfigERM.setUserId(usr.getUserId());
			userConfigERM.setPersonalDocumentsPinRequired(dto.user_status.personalDocumentsPinRequired);
			userConfigERM.setOrganizationalFolderPinRequired(dto.user_status.organizationalFolderPinRequired);
			userConfigERM.setCompanyFolderPinRequired(dto.user_status.companyFolderPinRequired);
			userConfigERM.doReplace(ei);

			if(!ei.isAllOk())
				return;
			
			ZPrefsContext.get().saveAllowRevokeSSOCert(dto.allow_revoke_sso);
		}
		// Employees are handled only inside this block, because each one is linked to this
		// subject's company and subject id.
		if(dto.subject != null)
		{
			HRSubject subj = new HRSubject();
			subj.emptyValues();
			subj.setCompanyId(dto.subject.company_id);
			subj.setSubjectId(dto.subject.subject_id);
			subj.getByPrimaryKey(ei);
			if(!ei.isAllOk())
				return;
			subj.setSurnameCapitalized(dto.subject.last_name);
			subj.setNameCapitalized(dto.subject.first_name);
			subj.setUserId(dto.user_id);
			subj.doReplace(ei);
			if(!ei.isAllOk())
				return;

			if(dto.employees != null)
			{
				// One instance of each record is reused for every employee, and emptyValues resets
				// it before each use.
				HREmployee employee = new HREmployee();
				HREmployeeConfigERM employeeConfigERM = new HREmployeeConfigERM();
				HRCompany company = new HRCompany();
				HRModuleDefaultEmployee modJolly = new HRModuleDefaultEmployee();
				for(HRdtoGetUserInfo.EmployeeItem ei_employee : dto.employees)
				{
					// An error from the previous employee, its company lookup included, stops the
					// loop and is reported; a company not stored yet is no error and is written.
					if(!ei.isAllOk())
						break;
					
					company.emptyValues();
					company.setCompany_id(ei_employee.company_id);
					company.getByPrimaryKey(ei);
					if(!ei.isAllOk())
						continue;
					company.doReplace(ei);
					
					employee.emptyValues();
					employee.setCompanyId(ei_employee.company_id);
					employee.setEmpId(ei_employee.employee_id);
					employee.getByPrimaryKey(ei);
					if(ei.isAllOk())
					{
						// The employee points to the subject's company, which can differ from the
						// employee's own company_id.
						employee.setCompanySbjId(dto.subject.company_id);
						employee.setSubjectId(dto.subject.subject_id);
						employee.setHireDate(ei_employee.hire_date);
						employee.setResignDate(ei_employee.resign_date);
						employee.doReplace(ei);
						// A default employee is recorded as default for five module codes in turn,
						// and the first failed write ends the employee loop.
						if(ei.isAllOk() && ei_employee.is_default)
						{
							modJolly.emptyValues();
							modJolly.setModuleCode("HRPortalDefault");
							modJolly.fromHREmployee(employee);
							modJolly.doReplace(ei);
							if(!ei.isAllOk())
								break;
							modJolly.emptyValues();
							modJolly.setModuleCode("AP010");
							modJolly.fromHREmployee(employee);
							modJolly.doReplace(ei);
							if(!ei.isAllOk())
								break;
							modJolly.emptyValues();
							modJolly.setModuleCode("AP011");
							modJolly.fromHREmployee(employee);
							modJolly.doReplace(ei);
							if(!ei.isAllOk())
								break;
							modJolly.emptyValues();
							modJolly.setModuleCode("AP012");
							modJolly.fromHREmployee(employee);
							modJolly.doReplace(ei);
							if(!ei.isAllOk())
								break;
							modJolly.emptyValues();
							modJolly.setModuleCode("AP030");
							modJolly.fromHREmployee(employee);
							// An error from this last write is not broken on here; the check at
							// the top of the loop stops it, and the config step below is skipped.
							modJolly.doReplace(ei);
						}

						// Employee config is written only after the employee and default rows
						// succeeded, and only for that ws target and api level.
						if(ei.isAllOk() && ZPrefsContext.get().getAppWsTarget() == 1 && dto.api_level >= 5)
						{
							employeeConfigERM.emptyValues();
							employeeConfigERM.setCompanyId(ei_employee.company_id);
							employeeConfigERM.setEmployeeId(ei_employee.employee_id);
							employeeConfigERM.setTimeCheckBehaviour(ei_employee.time_check_behaviour);
							employeeConfigERM.setGeofenceCheckBehaviour(ei_employee.geofence_check_behaviour);
							employeeConfigERM.setNfcReadBehaviour(ei_employee.nfc_read_behaviour);
							employeeConfigERM.setGeofenceWarningMessage(ei_employee.geofence_warning_message);

							employeeConfigERM.doReplace(ei);
						}
					}
				}
			}
		}
		// The user row is written after the subject and employees, so an error there leaves it
		// unwritten, though rows already replaced stay.
		if(!ei.isAllOk())
			return;
		usr.doReplace(ei);
		if(!ei.isAllOk())
			return;
		// Without a module list the stored module rows are left as they are.
		if(dto.modules == null)
			return;
		HRUserModule mod = new HRUserModule();
		// The module table is registered with the sync manager for this user, and the stamp is set
		// on the record before any module row is replaced.
		ctx.getSyncManager().addSyncTable(HRUserModule.getTableNameSTATIC(), usr.getUserId());
		mod.setUserId(dto.user_id);
		ctx.setSyncStamp(mod);
		for(HRdtoGetUserInfo.ModuleItem mi : dto.modules)
		{
			// An error from the previous module ends the loop, and the remaining modules are
			// skipped.
			if(!ei.isAllOk())
				return;
			mod.emptyValues();
			mod.setUserId(dto.user_id);
			mod.setModuleId(mi.mobile_module_id);
			mod.setLicenseStatus(com.renvalor.hrobjects.ws.HRProtobufConverters.parse(mi.license_status));
			mod.setExpirationDate(mi.expiration_date);
			mod.doReplace(ei);
		}
	}
	
}
