package com.renvalor.hrobjects;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * Table <b>(employee_wf_groups)</b>: workflow groups of the employees (see HRWorkflowGroupsMgr).
 */
public class HREmployeeWorkflowGroups
{
	public static String getTableNameSTATIC() { return HRWorkflowGroupsMgr.TABLE_EMPLOYEE_GROUPS; }

	/**
	 * Persons of the employees belonging to one of the groups on some day of the period, without
	 * duplicates, ordered by company and employee.
	 */
	public static List<IHRPersonInfo> getPersonInfoForGroups( List<IHRWorkflowGroupIdent> groups, IHRDateRange period, errorInfo info )
	{
		List<IHRPersonInfo> result = new ArrayList<>();
		List<HREmpIdent> idents = new ArrayList<>();
		for( IHRWorkflowGroupIdent group : groups )
		{
			DbQuery qry = DbSelector.get( DbID.App ).createQuery();
			// A row matches when its date range overlaps the period: a group from day 1 to 10
			// matches a period from day 8 to 15.
			qry.setSqlString( "select company_id, emp_id from " + getTableNameSTATIC() +
									  " where wf_module_id = ? and process_id = ? and group_id = ? and end_date >= ? and start_date <= ?" +
									  " order by company_id, emp_id" );
			qry.setParameter( group.getWorkflowModuleId().getHRcode(), 0 );
			qry.setParameter( group.getProcessId(), 1 );
			qry.setParameter( group.getGroupId(), 2 );
			qry.setParameter( period.getStartDate(), 3 );
			qry.setParameter( period.getEndDate(), 4 );
			// On a failed open or read the method returns before building any person, so the list
			// is empty.
			if( !qry.open( info ) )
				return result;
			while( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready && info.isAllOk() )
			{
				// Ids are trimmed so padded values compare equal in contains.
				HREmpIdent ident = new HREmpIdent( qry.getValue( 0, "" ).trim(), qry.getValue( 1, "" ).trim() );
				// An employee in several groups is kept once.
				if( !idents.contains( ident ) )
					idents.add( ident );
			}
			qry.close( info );
			if( !info.isAllOk() )
				return result;
		}
		for( HREmpIdent ident : idents )
		{
			HRPersonInfo person = HRPersonInfo.createByEmployee( ident, info );
			if( !info.isAllOk() )
				break;
			// An employee with no person record is skipped, not reported.
			if( person != null )
				result.add( person );
		}
		return result;
	}

	/**
	 * Registers for the purge at the end of the synchronization the employee's group rows of the
	 * period that it did not write.
	 */
	public static void customSyncTable( IHREmpIdent emp, IHRDateRange period, int user_id, DbSyncContext sync, errorInfo info )
	{
		// The ids are quoted because they are put into the SQL text. The date test is the same
		// overlap as in getPersonInfoForGroups.
		sync.getSyncManager().addSyncTable_CustomWhere( getTableNameSTATIC(),
				"company_id = " + StringUtilities.quoteSimple( emp.getCompanyId() ) + " and emp_id = " + StringUtilities.quoteSimple( emp.getEmpId() ) +
				" and start_date <= " + period.getEndDate().toDbField() + " and end_date >= " + period.getStartDate().toDbField() );
	}
}
