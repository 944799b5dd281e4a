package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Link between a received notification (its linked object id) and the planning period it
 * published (App database, table <b>published_period_notification_links</b>).
 */
public class PublishedPeriodNotificationLink
{
	private String linkedObjectId = "";
	private IHRDate dateStart;
	private IHRDate dateEnd;

	public static String getTableNameSTATIC()
	{
		return "published_period_notification_links";
	}

	public void setLinkedObjectId(String linkedObjectId)
	{
		// A null is stored as "".
		this.linkedObjectId = linkedObjectId == null ? "" : linkedObjectId;
	}

	public void setDateStart(IHRDate dateStart)
	{
		this.dateStart = dateStart;
	}

	public void setDateEnd(IHRDate dateEnd)
	{
		this.dateEnd = dateEnd;
	}

	/** Writes the link, replacing the one of the same notification. */
	public boolean doReplace(errorInfo err)
	{
		DbContext db = DbSelector.get(DbID.App);
		// Returns false without touching err when the App database is missing.
		if (db == null)
			return false;
		DbStatement stmt = db.createStatement();
		stmt.setSqlString("insert or replace into " + getTableNameSTATIC() + " (linked_object_id, date_start, date_end) values (?, ?, ?)");
		// Success depends on err after the binds and the insert.
		stmt.bind(linkedObjectId, 1, err).bind(dateStart, 2, err).bind(dateEnd, 3, err);
		stmt.executeInsert(err);
		return err.isAllOk();
	}
}
