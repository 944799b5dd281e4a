package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;

/**
 * The company cars assigned to a user (table <b>hcf_car_fleet_user_assigned</b>).
 */
public class HRCarFleetUserAssigned
{
	public static String getTableNameSTATIC() { return "hcf_car_fleet_user_assigned"; }

	/**
	 * @return true when a car is assigned to the user on the given day
	 */
	public static boolean hasAssignedCar( int user_id, IHRDate date )
	{
		// A local errorInfo is used, so a database error is not passed to the caller and reads as
		// "no car".
		errorInfo info = new errorInfo();
		boolean found = false;
		DbQuery qry = DbSelector.get( DbID.App ).createQuery();
		// The same day is bound to both bounds, so a car counts when start_date <= date <=
		// end_date. Limit 1 stops at the first match.
		qry.setSqlString( "select 1 from " + getTableNameSTATIC() + " where user_id = ? and start_date <= ? and end_date >= ? limit 1" );
		qry.setParameter( user_id, 0 );
		qry.setParameter( date, 1 );
		qry.setParameter( date, 2 );
		if( qry.open( info ) )
		{
			// Any row at all means a car is assigned. The query is closed only when it opened.
			found = qry.ReadNext( info ) == DbQuery.QueryStatus.Ready;
			qry.close( info );
		}
		return found && info.isAllOk();
	}
}
