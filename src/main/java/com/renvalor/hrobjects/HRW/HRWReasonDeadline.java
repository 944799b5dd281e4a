package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;

/**
 * Table <b>(hrw_reason_deadlines)</b>: deadlines of a reason. A row's item_id names a state of the
 * deadline (WARNING, URGENT, EXPIRED) and its description the days after an item's day at which
 * the item of the reason reaches it.
 */
public class HRWReasonDeadline extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_deadlines"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonDeadline(); }

	/** Days from today until an item of the reason on the day reaches the state (0 or less once reached); Integer.MAX_VALUE when the reason has none. */
	public static int daysTo(String reasonId, IHRDate day, String state)
	{
		// Stays Integer.MAX_VALUE when there is no row or the query fails to open.
		int days = Integer.MAX_VALUE;
		// A private errorInfo is used, so query errors never reach the caller.
		errorInfo info = new errorInfo();
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString("select description from " + getTableNameSTATIC() + " where reason_id = ? and item_id = ?");
		qry.setParameter(reasonId, 0);
		qry.setParameter(state, 1);
		if (qry.open(info))
		{
			if (qry.ReadNext(info) == DbQuery.QueryStatus.Ready)
				days = HRDate.today().daysTo(day.addDays(Integer.parseInt(qry.getValue(0, "").trim())));
			qry.close(info);
		}
		return days;
	}
}
