/*
 * Keeps a single shared in-memory cache of one subject's employees and their person info. Per
 * module, it also holds the linked employees, companies and default employee, plus the user's
 * multi and single employee selections. initialize(IHRSubject) must run first: it loads every
 * employee and person info and resets both selections. initialize(IModule) then fills one module's
 * sets and retries person info that was missing. Storage calls in both run outside the lock, and
 * their results are swapped or merged in under the write lock. Readers copy results into new lists
 * under the read lock, filter module employees by a date range and sort them by hire date, company
 * id and employee id.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRAppEmployeesMgr;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class HRAppEmployeesMgr implements IHRAppEmployeesMgr
{
	/**
	 * Created on the first call to get() and shared by every later caller.
	 */
	private static HRAppEmployeesMgr instance;
	/**
	 * Every employee of the current subject, keyed by ident; initialize(IHRSubject) replaces it as
	 * a whole.
	 */
	private Map<IHREmpIdent, HREmployee> 		map_employee;
	/**
	 * Person info per employee. A key can map to null when the lookup returned none, and
	 * getPersonInfo treats that as absent. The keys also form the default multi selection.
	 */
	private Map<IHREmpIdent, HRPersonInfo> 		map_person_info;
	/**
	 * Employees whose person info was null or not filled in; initialize(IModule) retries them and
	 * removes the ones that succeed.
	 */
	private HashSet<IHREmpIdent>                missing_person_info;
	/**
	 * Module code to the idents linked to that module; a module not yet initialized has no entry,
	 * which readers treat as having no employees.
	 */
	private Map<String, HashSet<IHREmpIdent>> 	module_employees;
	private Map<String, HashSet<IHRCompanyIdent>> 	module_companies;
	/**
	 * Module code to its default employee; holds HREmpIdent.empty() when initialize(IModule) found
	 * none.
	 */
	private Map<String, IHREmpIdent> 			module_default_employees;
	/**
	 * Current multi selection; each change assigns a new set instead of editing this one.
	 */
	private HashSet<IHREmpIdent>				selected_employees_list;
	/**
	 * Current single selection; the empty ident when the last requested employee did not belong to
	 * the module.
	 */
	private IHREmpIdent                         selected_single_employee;
	/**
	 * Subject-wide default read by initialize(IHRSubject), used as a module's default when the
	 * module has none of its own but contains this employee.
	 */
	private IHREmpIdent                         main_default_employee;
	private IHRSubject 						    sbj;
	/**
	 * Guards all the collections and selections above; each method takes the read or the write
	 * lock, never both at once.
	 */
	private final ReentrantReadWriteLock readWriteLock;


	/**
	 * sbj and main_default_employee stay null until initialize(IHRSubject), so initialize(IModule)
	 * must not run before it.
	 */
	private HRAppEmployeesMgr()
	{
		this.map_employee = new HashMap<>();
		this.map_person_info = new HashMap<>();
		this.missing_person_info = new HashSet<>();
		this.module_employees = new HashMap<>();
		this.module_default_employees = new HashMap<>();
		this.module_companies = new HashMap<>();
		this.selected_employees_list = new HashSet<>();
		this.selected_single_employee = null;
		this.readWriteLock = new ReentrantReadWriteLock();
	}

	static HRAppEmployeesMgr get()
	{
		if( instance == null ){
			instance = new HRAppEmployeesMgr();
		}
		return instance;
	}

	public void initialize(IHRSubject sbj, errorInfo err_info )
	{
		// Builds fresh collections off the lock so readers keep seeing the old state until the
		// single swap below.
		Map<IHREmpIdent, HRPersonInfo> new_map_person_info = new HashMap<>();
		Map<IHREmpIdent, HREmployee> new_map_employee = new HashMap<>();
		HashSet<IHREmpIdent> new_missing_person_info = new HashSet<>();
		List<HREmployee> employees = HREmployee.listBySubject( sbj.getSbjIdent(), null, err_info );
		if( err_info.isAllOk() ){
			for( IHREmployee employee: employees ){
				// Stops at the first failed person info lookup; the partial maps are discarded
				// just below.
				if( !err_info.isAllOk() ){
					break;
				}
				new_map_employee.put( employee.getEmpIdent(), (HREmployee)employee );
				HRPersonInfo person_info = HRPersonInfo.createByEmployee( employee.getEmpIdent(), err_info );
				if( err_info.isAllOk() ){
					// A null or unfilled person info is still stored under the employee's key, but
					// the ident is recorded for a retry in initialize(IModule).
					if( (person_info == null) || (!person_info.isSelectedEmployeeItemFilled()) ){
						new_missing_person_info.add( employee.getEmpIdent() );
					}
					new_map_person_info.put( employee.getEmpIdent(), person_info );
				}
			}
		}
		// On any error the subject is installed with no employees at all rather than with a
		// partial set.
		if( !err_info.isAllOk() ){
			new_map_person_info.clear();
			new_map_employee.clear();
			new_missing_person_info.clear();
		}
		//we read main default employee
		HRModuleEmployee default_employee = HRModuleEmployee.doGetDefaultEmployee( sbj.getSbjIdent(), "~~~~~~~~~~", err_info );
		try
		{
			readWriteLock.writeLock().lock();
			this.sbj = sbj;
			this.main_default_employee = (default_employee != null)? default_employee.getHREmpIdent() : HREmpIdent.empty();
			this.map_employee = new_map_employee;
			this.map_person_info = new_map_person_info;
			this.missing_person_info = new_missing_person_info;
			// Resets the multi selection to every loaded employee and the single selection to the
			// main default, which is the empty ident when none exists.
			this.selected_employees_list = new HashSet<>( map_person_info.keySet() );
			this.selected_single_employee = main_default_employee;
		}finally {
			readWriteLock.writeLock().unlock();
		}
	}

	public void initialize( IModule module, errorInfo err_info )
	{
		HashSet<IHREmpIdent> new_main_employees = new HashSet<>();
		HashSet<IHRCompanyIdent> new_main_companies = new HashSet<>();
		IHREmpIdent module_default_employee = HREmpIdent.empty();
		Map<IHREmpIdent, HRPersonInfo> new_person_info = new HashMap<>();
		IHRSbjIdent sbjIdent;
		HashSet<IHREmpIdent> missing_employees_persons_info;
		IHREmpIdent default_employee;
		try
		{
			readWriteLock.readLock().lock();
			// Copies what the storage calls need under the read lock so the lock is not held
			// during them; sbj is null until initialize(IHRSubject) has run.
			sbjIdent = sbj.getSbjIdent();
			missing_employees_persons_info = new HashSet<>( missing_person_info );
			default_employee = this.main_default_employee;
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		List<HRModuleEmployee> list_employees = HRModuleEmployee.doList(sbjIdent, module.getModuleCode(), err_info );
		if( err_info.isAllOk() ){
			for( HRModuleEmployee employees: list_employees ){
				new_main_employees.add( employees.getHREmpIdent() );
				// Adds the company of each module employee to the module's company set.
				new_main_companies.add( new HRCompanyIdent( employees.getCompanyId() ) );
			}
		}
		// On error the module is stored with no employees and no companies.
		if( !err_info.isAllOk() ){
			new_main_employees.clear();
			new_main_companies.clear();
		}
		HRModuleEmployee default_module_employee = HRModuleEmployee.doGetDefaultEmployee(sbjIdent, module.getModuleCode(), err_info);
		if( (default_module_employee != null) && (err_info.isAllOk()) ){
			module_default_employee = default_module_employee.getHREmpIdent();
		}
		// Example: main default E1, module employees {E1, E2} and no module default gives E1;
		// employees {E2} keep the empty ident.
		if( ((module_default_employee.isEmpty()) &&( !default_employee.isEmpty() )) && new_main_employees.contains( default_employee ) ){
			module_default_employee = default_employee;
		}
		if( !missing_employees_persons_info.isEmpty() ){
			// Retries only missing employees that belong to this module; the others stay missing
			// for later modules.
			missing_employees_persons_info.retainAll( new_main_employees );
			for( IHREmpIdent emp_ident: missing_employees_persons_info ){
				HRPersonInfo person_info = HRPersonInfo.createByEmployee( emp_ident, err_info );
				if( err_info.isAllOk() && (person_info != null) ){
					// Only filled person info is merged; unfilled ones stay in missing_person_info
					// for another retry.
					if( person_info.isSelectedEmployeeItemFilled() ){
						new_person_info.put( emp_ident, person_info );
					}
				}
			}
		}

		try
		{
			readWriteLock.writeLock().lock();
			// Overwrites any earlier sets for the same module code, so calling this again
			// refreshes the module.
			module_employees.put( module.getModuleCode(), new_main_employees );
			module_companies.put( module.getModuleCode(), new_main_companies );
			module_default_employees.put( module.getModuleCode(), module_default_employee );
			if( ! new_person_info.isEmpty() ){
				missing_person_info.removeAll( new_person_info.keySet() );
				map_person_info.putAll( new_person_info );
			}
		}
		finally
		{
			readWriteLock.writeLock().unlock();
		}
	}


	@Deprecated
	public boolean hasDefaultEmployee( IModule module )
	{
		try
		{
			readWriteLock.readLock().lock();
			// initialize(IModule) stores an empty ident, not null, when it finds no default, so a
			// module initialized without a default still returns true here.
			return (module_default_employees.get(module.getModuleCode()) != null);
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
	}

	@Deprecated
	public IHREmpIdent getDefaultEmployee( IModule module )
	{
		try
		{
			readWriteLock.readLock().lock();
			// Null for a module not yet initialized; the empty ident when it has no default.
			return module_default_employees.get(module.getModuleCode());
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
	}

	@Deprecated
	public IHRPersonInfo getDefaultPersonInfo(IModule module )
	{
		try
		{
			readWriteLock.readLock().lock();
			IHREmpIdent employee_ident = module_default_employees.get(module.getModuleCode());
			if(employee_ident != null){
				// Returns the cached entry without any date range check, and it may be null or
				// unfilled.
				return map_person_info.get(employee_ident);
			}
			return null;
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
	}



	public boolean hasEmployees( IModule module )
	{
		try
		{
			readWriteLock.readLock().lock();
			// False both for a module not yet initialized and for one with no employees.
			if(    ( module_employees.get(module.getModuleCode()) != null ) &&
			       (module_employees.get(module.getModuleCode()).size() > 0 ) ){
				return true;
			}
			else{
				return false;
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
	}

	public List<IHREmpIdent> getEmpIdents( IModule module )
	{
		List<IHREmpIdent> list = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			HashSet<IHREmpIdent> employees = module_employees.get(module.getModuleCode());
			if( employees != null ){
				list.addAll( employees );
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return list;
	}

	public List<IHREmployee> getEmployees(  )
	{
		List<IHREmployee> list = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			// Copies under the lock so callers can iterate without holding it; the order follows
			// the HashMap.
			list.addAll( map_employee.values() );
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return list;
	}

	/**
	 * get the first employee with valid range that contain the specified date
	 * this method is deprecated
	 * @param date
	 * @return IHREmployee
	 */
	@Deprecated
	public IHREmployee getEmployee( IHRDate date )
	{
		List<IHREmployee> list = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			for( HREmployee employee: map_employee.values() )	{
				IHRDateRange valid_range = employee.getValidRange();
				// Example: employees with idents B and A both valid on the date yield A after the
				// sort below.
				if( valid_range.containsDate( date ) ){
					list.add(employee);
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		// Sorting after the unlock is fine because the list is a local copy.
		Collections.sort(list, (e1, e2) -> e1.getEmpIdent().compareTo( e2.getEmpIdent()) );
		return (list.size() > 0)? list.get(0): null;
	}

	public List<IHREmployee> getEmployees( IModule module )
	{
		List<IHREmployee> employees = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			HashSet<IHREmpIdent> employee_list = module_employees.get(module.getModuleCode());
			if( employee_list != null ){
				for( IHREmpIdent emp_ident: employee_list ){
					// Idents with no loaded employee are skipped.
					IHREmployee employee = map_employee.get( emp_ident );
					if( employee != null ){
						employees.add( employee );
					}
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return employees;
	}

	public List<IHRCompanyIdent> getCompanies( IModule module )
	{
		List<IHRCompanyIdent> companies = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			HashSet<IHRCompanyIdent> company_list = module_companies.get(module.getModuleCode());
			if( company_list != null ){
				for( IHRCompanyIdent company: company_list ){
					if( company != null ){
						companies.add( company );
					}
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return companies;
	}

	/**
	 * Takes no lock itself, so callers must already hold the read lock. It keeps module employees
	 * whose person info exists and whose valid range meets date_range, then sorts them.
	 */
	private List<HRPersonInfo> getSortedModulePersons( IModule module, IHRDateRange date_range )
	{
		List<HRPersonInfo> employees = new ArrayList<>();
		if( module_employees.containsKey(module.getModuleCode()) ){
			HashSet<IHREmpIdent> module_employees_list = module_employees.get( module.getModuleCode() );
			if( (module_employees_list != null) && (module_employees_list.size() > 0) ) {
				for( IHREmpIdent emp_ident: module_employees_list ){
					HRPersonInfo module_employee = getPersonInfo( emp_ident, date_range );
					if( module_employee != null ){
						employees.add( module_employee );
					}
				}
			}
		}
		if( employees.size() > 0 ){
			// The comparator calls getEmpInfo without a null check; getPersonInfo only returns
			// entries whose emp info is non-null.
			Collections.sort( employees, new SelectedEmployeeItemComparator() );
		}
		return employees;
	}

	public List<ISelectedEmployeeItem> listSelectableEmployees( IModule module, IHRDateRange date_range )
	{
		List<ISelectedEmployeeItem> selectable_employees = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			List<HRPersonInfo> employees = getSortedModulePersons( module, date_range );
			for( HRPersonInfo employee: employees ){
				selectable_employees.add( employee.getSelectedEmployeeItem() );
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return selectable_employees;
	}

	/**
	 * Replaces the whole multi selection with the given items that belong to the module. Example:
	 * items E1 and E9 for a module with {E1, E2} select only E1, and a module not yet initialized
	 * clears the selection.
	 */
	public void selectEmployeesList( IModule module, List<ISelectedEmployeeItem> employees )
	{
		HashSet<IHREmpIdent> real_employees = new HashSet<>();
		try
		{
			readWriteLock.readLock().lock();
			if( module_employees.containsKey(module.getModuleCode()) ){
				HashSet<IHREmpIdent> module_employees_list = module_employees.get( module.getModuleCode() );
				if( (module_employees_list != null) ) {
					for( ISelectedEmployeeItem item: employees ){
						if( module_employees_list.contains( item.getEmpIdent() ) ){
							real_employees.add( item.getEmpIdent() );
						}
					}
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		try
		{
			// The read lock was released first because a ReentrantReadWriteLock cannot be upgraded
			// from read to write while held.
			readWriteLock.writeLock().lock();
			selected_employees_list = real_employees;
		}
		finally
		{
			readWriteLock.writeLock().unlock();
		}
	}

	public void selectAllEmployeesList()
	{
		try
		{
			readWriteLock.writeLock().lock();
			// Selects every employee that has a person info entry, regardless of module.
			selected_employees_list = new HashSet<>( map_person_info.keySet() );
		}
		finally
		{
			readWriteLock.writeLock().unlock();
		}
	}
	public void selectSingleEmployee( IModule module, ISelectedEmployeeItem employee )
	{
		IHREmpIdent real_employees = null;
		try
		{
			readWriteLock.readLock().lock();
			if( module_employees.containsKey(module.getModuleCode()) ){
				HashSet<IHREmpIdent> module_employees_list = module_employees.get( module.getModuleCode() );
				if( (module_employees_list != null) && module_employees_list.contains(employee.getEmpIdent()) ) {
					real_employees = employee.getEmpIdent();
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		try
		{
			readWriteLock.writeLock().lock();
			// An ident outside the module yields the empty ident, so getSelectedSingleEmployee
			// then falls back to the module default.
			selected_single_employee = (real_employees == null)? HREmpIdent.empty(): real_employees;
		}
		finally
		{
			readWriteLock.writeLock().unlock();
		}
	}

	public List<ISelectedEmployeeItem> getSelectedEmployeesList( IModule module, IHRDateRange date_range )
	{
		List<ISelectedEmployeeItem> selected_employees = new ArrayList<>();
		try
		{
			readWriteLock.readLock().lock();
			List<HRPersonInfo> employees = getSortedModulePersons( module, date_range );
			if( employees.size() > 0 ){
				for (HRPersonInfo employee : employees) {
					ISelectedEmployeeItem person_info = employee.getSelectedEmployeeItem();
					// Keeps the sorted module order; the selection only filters it.
					if (selected_employees_list.contains(person_info.getEmpIdent())) {
						selected_employees.add(person_info);
					}
				}
			}
		}
		finally
		{
			readWriteLock.readLock().unlock();
		}
		return selected_employees;
	}

	/**
	 * get employee cached person info if its valid range intersects the given date range
	 * @param employee
	 * @param date_range
	 * @return HRPersonInfo or null
	 */
	private HRPersonInfo getPersonInfo( IHREmpIdent employee, IHRDateRange date_range ){
		HRPersonInfo result = null;
		if( map_person_info.containsKey(employee) ){
			result = map_person_info.get(employee);
			if( result != null ){
				IHREmpInfo emp_info = result.getEmpInfo();
				// Needs both emp info and a valid range that meets date_range; a null entry stored
				// by initialize also ends here as null.
				if( (emp_info != null) && (emp_info.getValidRange().intersectRange( date_range )) ){
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * get the selected single employee info if foud in list of real employee for module
	 * or if selected employee is not found get the selected module default employee.
	 * If nothing is found return the item of an empty person info
	 * @param module
	 * @param date_range : the date range to check
	 * @return the selected single employee or an empty item
	 */
	public ISelectedEmployeeItem getSelectedSingleEmployee( IModule module, IHRDateRange date_range )
	{
		ISelectedEmployeeItem result = null;
		try {
			readWriteLock.readLock().lock();
			// First choice: the single selection, taken only when it belongs to this module and is
			// valid in the range.
			if(( selected_single_employee != null) && ( module_employees.get(module.getModuleCode()) != null ) &&
			    (module_employees.get(module.getModuleCode()).contains( selected_single_employee )) ){
				HRPersonInfo module_employee = getPersonInfo( selected_single_employee, date_range );
				if( module_employee != null ) {
					result = module_employee.getSelectedEmployeeItem();
				}
			}
			// Second choice: the module default, under the same date check.
			if( (result == null) && (module_default_employees.containsKey(module.getModuleCode())) ){
				IHREmpIdent module_default_employee = module_default_employees.get(module.getModuleCode());
				if( module_default_employee != null ){
					HRPersonInfo person_info = getPersonInfo( module_default_employee, date_range );
					if( person_info != null ) {
						result = person_info.getSelectedEmployeeItem();
					}
				}
			}
			// Never returns null; when neither choice applies, the item of an empty person info is
			// returned.
			return (result == null)? HRPersonInfo.empty().getSelectedEmployeeItem(): result;
		}
		finally {
			readWriteLock.readLock().unlock();
		}
	}
	public List<ISelectedEmployeeItem> getFilteredEmployees( IModule module, IHRDateRange employee_date_range, int filter )
	{
		List<ISelectedEmployeeItem> filtered_employees = new ArrayList<>();
		// 1 lists all selectable module employees, 2 the multi selection, and 3 the single
		// selection as a one-element immutable list. Any other value yields an empty list.
		switch (filter) {
			case 1:
				filtered_employees = listSelectableEmployees(module, employee_date_range);
				break;
			case 2:
				filtered_employees = getSelectedEmployeesList(module, employee_date_range);
				break;
			case 3:
				filtered_employees = Collections.singletonList(getSelectedSingleEmployee( module, employee_date_range ));
				break;
		}
		return filtered_employees;
	}
	/**
	 * Orders by hire date, then company id, then employee id; for example, two people hired the
	 * same day in companies 01 and 02 put 01 first.
	 */
	public static class SelectedEmployeeItemComparator implements Comparator<HRPersonInfo>
	{
		@Override
		public int compare(HRPersonInfo i1, HRPersonInfo i2)
		{
			int result = i1.getEmpInfo().getHireDate().compareTo( i2.getEmpInfo().getHireDate() );
			if( result == 0 ){
				result = i1.getEmpInfo().getEmpIdent().getCompanyId().compareTo( i2.getEmpInfo().getEmpIdent().getCompanyId() );
			}
			if( result == 0 ){
				result = i1.getEmpInfo().getEmpIdent().getEmpId().compareTo( i2.getEmpInfo().getEmpIdent().getEmpId() );
			}
			return result;
		}
	}

}
