package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.enums.HRvalues;

/**
 * The query of the audit dashboard's lists (reportings, actions): the user's rows within the dates
 * (all dates when null), filtered by each value that is not empty: company, type, customer, site,
 * area, status and a text the description contains; newest first.
 */
final class HRAuditListQuery
{
	private HRAuditListQuery()
	{
	}

	/** Opens the query on the table's select string; the caller iterates and closes it. */
	static DbIteratorContainer open( String selectString, String dateColumn, int user_id, IHRDateRange dates, String company_id, String type_id,
			String customer_id, String site_id, String area_id, String status, String text, errorInfo err )
	{
		DbIteratorContainer iterator = new DbIteratorContainer();
		// Each optional filter is "(? = '' or column = ?)" with the same value bound to both
		// marks, so an empty value switches that filter off. All dates are inclusive, and rows
		// come back newest first.
		iterator.setQryString( selectString + "where user_id = ? and " + dateColumn + " >= ? and " + dateColumn + " <= ?"
				+ " and (? = '' or company_id = ?) and (? = '' or type_id = ?) and (? = '' or customer_id = ?)"
				+ " and (? = '' or site_id = ?) and (? = '' or area_id = ?) and (? = '' or status = ?)"
				+ " and (? = '' or instr(description, ?) > 0) order by " + dateColumn + " desc" );
		DbQuery qry = iterator.getStmtIterate();
		// The indexes are zero-based here. When dates is null, the min and max dates stand in for
		// the bounds, so every row of the user matches.
		qry.setParameter( user_id, 0 )
				.setParameter( dates != null ? dates.getStartDate() : HRvalues.DateTime.getMinDate(), 1 )
				.setParameter( dates != null ? dates.getEndDate() : HRvalues.DateTime.getMaxDate(), 2 );
		// Seven values with two marks each fill indexes 3 to 16. For example, company_id "C1" goes
		// to 3 and 4, and text goes to 15 and 16. Null becomes "" so that its filter is off.
		int i = 3;
		for ( String value : new String[] { company_id, type_id, customer_id, site_id, area_id, status, text } )
		{
			qry.setParameter( value == null ? "" : value, i++ );
			qry.setParameter( value == null ? "" : value, i++ );
		}
		qry.open( err );
		return iterator;
	}
}
