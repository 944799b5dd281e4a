/*
 * Writes one link row, from a notification to the planning calendar change it announced, into the
 * App database. The setters fill the fields and turn null strings into empty ones. doReplace then
 * issues a single insert or replace with all five values.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Link between a received notification (its linked object id) and the change of the operator's
 * planning calendar it announced (App database, table
 * <b>planning_calendar_change_notification_links</b>).
 */
public class PlanningCalendarChangeNotificationLink
{
	private String linkedObjectId = "";
	private String operationsToken = "";
	private int acknowledgementType;
	private IHRDate dateStart;
	private IHRDate dateEnd;

	public static String getTableNameSTATIC()
	{
		return "planning_calendar_change_notification_links";
	}

	public void setLinkedObjectId(String linkedObjectId)
	{
		this.linkedObjectId = linkedObjectId == null ? "" : linkedObjectId;
	}

	public void setOperationsToken(String operationsToken)
	{
		this.operationsToken = operationsToken == null ? "" : operationsToken;
	}

	public void setAcknowledgementType(int acknowledgementType)
	{
		this.acknowledgementType = acknowledgementType;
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
		// When the App database is not available, false is returned without running a statement or
		// touching err.
		if (db == null)
			return false;
		DbStatement stmt = db.createStatement();
		stmt.setSqlString("insert or replace into " + getTableNameSTATIC()
				+ " (linked_object_id, operations_token, acknowledgement_type, date_start, date_end) values (?, ?, ?, ?, ?)");
		// The binds are chained in the column order of the statement, positions 1 to 5.
		stmt.bind(linkedObjectId, 1, err).bind(operationsToken, 2, err).bind(acknowledgementType, 3, err)
			.bind(dateStart, 4, err).bind(dateEnd, 5, err);
		stmt.executeInsert(err);
		// The result is read from err after the binds and the insert, so an error reported by any
		// of them gives false.
		return err.isAllOk();
	}
}
