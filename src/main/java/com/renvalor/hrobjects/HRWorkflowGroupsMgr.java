package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;

import java.util.ArrayList;
import java.util.List;

/**
 * Workflow groups managed by a user (an approver), read from the table
 * <b>user_managed_wf_groups</b> (user_id, wf_module_id, company_id, process_id, group_id,
 * approv_level, start_date, end_date). The employees of each group are in
 * <b>employee_wf_groups</b> (company_id, emp_id, wf_module_id, process_id, group_id, start_date,
 * end_date).
 */
public class HRWorkflowGroupsMgr
{
	public static final String TABLE_USER_MANAGED_GROUPS = "user_managed_wf_groups";
	public static final String TABLE_EMPLOYEE_GROUPS = "employee_wf_groups";

	/**
	 * One managed group with its validity.
	 */
	private static class ManagedGroup
	{
		HRWorkflowGroupIdent ident;
		String companyId;
		IHRDate startDate;
		IHRDate endDate;
	}

	/**
	 * Set by initialize and used by getManagedEmployees and getApprovLevel.
	 */
	private int userId;
	private final List<ManagedGroup> groups = new ArrayList<>();

	/**
	 * Loads the groups managed by the user in the given workflow modules. On error no group is
	 * kept.
	 */
	public void initialize( int user_id, List<IHRRequest.WorkflowModule> wf_modules, errorInfo info )
	{
		this.userId = user_id;
		groups.clear();
		// The user id is stored and the list emptied before the early return, so groups of a
		// previous initialize never remain.
		if( !info.isAllOk() || wf_modules == null || wf_modules.isEmpty() )
			return;

		List<String> codes = new ArrayList<>();
		for( IHRRequest.WorkflowModule module : wf_modules )
			codes.add( module.getHRcode() );

		DbQuery qry = DbSelector.get( DbID.App ).createQuery();
		qry.setSqlString( "select wf_module_id, company_id, process_id, group_id, start_date, end_date from " + TABLE_USER_MANAGED_GROUPS +
								  " where user_id = ? and wf_module_id in (" + StringUtilities.join( ",", codes, true ) + ")" +
								  " order by wf_module_id, company_id, process_id, group_id" );
		qry.setParameter( user_id, 0 );
		if( qry.open( info ) )
		{
			while( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready && info.isAllOk() )
			{
				ManagedGroup group = new ManagedGroup();
				// The module code is trimmed before the lookup; the process and group ids are
				// trimmed by HRWorkflowGroupIdent.
				group.ident = new HRWorkflowGroupIdent( IHRRequest.WorkflowModule.fromHRcode( qry.getValue( 0, "" ).trim() ),
														qry.getValue( 2, "" ), qry.getValue( 3, "" ) );
				group.companyId = qry.getValue( 1, "" ).trim();
				// Null dates become the extreme dates, so a missing start or end leaves that side
				// of the validity open.
				group.startDate = qry.getValue( 4, HRvalues.DateTime.getMinDate() );
				group.endDate = qry.getValue( 5, HRvalues.DateTime.getMaxDate() );
				groups.add( group );
			}
			qry.close( info );
		}
		// An error part way through drops the groups already read, so the list is either complete
		// or empty.
		if( !info.isAllOk() )
			groups.clear();
	}

	/**
	 * @param wf_module workflow module; null for any module
	 * @return true when the user manages at least one group of the module
	 */
	public boolean hasManagedGroups( IHRRequest.WorkflowModule wf_module )
	{
		for( ManagedGroup group : groups )
			if( wf_module == null || group.ident.getWorkflowModuleId() == wf_module )
				return true;
		return false;
	}

	/**
	 * @param wf_module workflow module; null for any module
	 * @return the ids of the companies of the managed groups of the module, without duplicates
	 */
	public List<String> getCompanyIds( IHRRequest.WorkflowModule wf_module )
	{
		List<String> result = new ArrayList<>();
		for( ManagedGroup group : groups )
			if( ( wf_module == null || group.ident.getWorkflowModuleId() == wf_module ) && !result.contains( group.companyId ) )
				result.add( group.companyId );
		return result;
	}

	/**
	 * @param wf_module workflow module; null for any module
	 * @param period    only groups valid on some day of the period are listed; null for all
	 * @return the managed groups
	 */
	public HRWorkflowGroupInfoList getManagedGroups( IHRRequest.WorkflowModule wf_module, IHRDateRange period )
	{
		HRWorkflowGroupInfoList result = new HRWorkflowGroupInfoList();
		for( ManagedGroup group : groups )
		{
			if( wf_module != null && group.ident.getWorkflowModuleId() != wf_module )
				continue;
			// A missing end of the period leaves that side open.
			if( period != null && period.getStartDate() != null && group.endDate.before( period.getStartDate() ) )
				continue;
			// The bounds are inclusive: a group ending on the first day of the period, or starting
			// on its last day, is kept.
			if( period != null && period.getEndDate() != null && group.startDate.after( period.getEndDate() ) )
				continue;
			result.add( group.ident );
		}
		return result;
	}

	/**
	 * Employees of the groups of the module that the user manages, belonging to a group on some
	 * day of the period, without duplicates.
	 */
	public HREmpIdentList getManagedEmployees( IHRRequest.WorkflowModule wf_module, IHRDateRange period )
	{
		// Queries the database directly rather than the groups loaded by initialize. Errors go to
		// a local errorInfo, so the caller receives only the employees read before any error.
		HREmpIdentList result = new HREmpIdentList();
		errorInfo info = new errorInfo();
		DbQuery qry = DbSelector.get( DbID.App ).createQuery();
		qry.setSqlString( "select distinct x.company_id, x.emp_id from " + TABLE_USER_MANAGED_GROUPS + " e" +
								  " join " + TABLE_EMPLOYEE_GROUPS + " x on x.wf_module_id = e.wf_module_id and x.process_id = e.process_id and x.group_id = e.group_id" +
								  " where e.user_id = ? and e.wf_module_id = ? and x.end_date >= ? and x.start_date <= ?" +
								  " and e.end_date >= ? and e.start_date <= ?" +
								  " order by x.company_id, x.emp_id" );
		// wf_module and both dates of the period must be non-null. The indexes follow the
		// placeholders: user, module, then the employee's and the group's validity, each checked
		// against the period.
		qry.setParameter( userId, 0 );
		qry.setParameter( wf_module.getHRcode(), 1 );
		qry.setParameter( period.getStartDate(), 2 );
		qry.setParameter( period.getEndDate(), 3 );
		qry.setParameter( period.getStartDate(), 4 );
		qry.setParameter( period.getEndDate(), 5 );
		if( qry.open( info ) )
		{
			while( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready && info.isAllOk() )
				result.getEmpIdents().add( new HREmpIdent( qry.getValue( 0, "" ).trim(), qry.getValue( 1, "" ).trim() ) );
			qry.close( info );
		}
		return result;
	}

	/**
	 * Approval level of the user for a request of the employee: the highest level among the
	 * groups of the company that the user manages and the employee belongs to on the date.
	 *
	 * @return the level, or 0 when the user manages no group of the employee
	 */
	public int getApprovLevel( IHREmpIdent emp_ident, IHRRequest.WorkflowModule wf_module, String company_id, IHRDate date )
	{
		// Errors stay in this local errorInfo; the caller only sees a 0 level.
		errorInfo info = new errorInfo();
		DbSelect qry = DbSelector.get( DbID.App ).createSelect();
		qry.setSqlString( "select max(e.approv_level) from " + TABLE_USER_MANAGED_GROUPS + " e" +
								  " join " + TABLE_EMPLOYEE_GROUPS + " x on x.wf_module_id = e.wf_module_id and x.process_id = e.process_id and x.group_id = e.group_id" +
								  " where e.user_id = ? and e.wf_module_id = ? and e.company_id = ?" +
								  " and x.company_id = ? and x.emp_id = ?" +
								  " and ? between e.start_date and e.end_date and ? between x.start_date and x.end_date" );
		int i = 0;
		qry.setParameter( userId, i++ )
		   .setParameter( wf_module.getHRcode(), i++ )
		   .setParameter( StringUtilities.emptyOrTrim( company_id ), i++ )
		   .setParameter( emp_ident.getCompanyId(), i++ )
		   .setParameter( emp_ident.getEmpId(), i++ )
		   .setParameter( date, i++ )
		   .setParameter( date, i++ );
		int level = 0;
		if( qry.select( info ) )
		{
			level = qry.getValue( 0, 0 );
			qry.close( info );
		}
		// Any error, including one raised on close, gives 0.
		return info.isAllOk() ? level : 0;
	}
}
