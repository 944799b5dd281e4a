package com.renvalor.hrobjects;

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
			qry.setSqlString( "select company_id, emp_id from " + getTableNameSTATIC() +
									  " where wf_module_id = ? and process_id = ? and group_id = ? and end_date >= ? and start_date <= ?" +
									  " order by company_id, emp_id" );
			qry.setParameter( group.getWorkflowModuleId().getHRcode(), 0 );
			qry.setParameter( group.getProcessId(), 1 );
			qry.setParameter( group.getGroupId(), 2 );
			qry.setParameter( period.getStartDate(), 3 );
			qry.setParameter( period.getEndDate(), 4 );
			if( !qry.open( info ) )
				return result;
			while( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready && info.isAllOk() )
			{
				HREmpIdent ident = new HREmpIdent( qry.getValue( 0, "" ).trim(), qry.getValue( 1, "" ).trim() );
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
			if( person != null )
				result.add( person );
		}
		return result;
	}
}
