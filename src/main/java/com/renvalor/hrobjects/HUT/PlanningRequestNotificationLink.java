/*
 * Writes one link row, from a notification to the planning request it concerns, into the App
 * database. The setters fill the fields, and doReplace writes them all with a single insert or
 * replace statement.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * Link between a received notification (its linked object id) and the planning request it is
 * about (App database, table <b>planning_request_notification_links</b>).
 */
public class PlanningRequestNotificationLink
{
	private String linkedObjectId = "";
	/**
	 * This default is used whenever setReqSource is never called.
	 */
	private IHRRequest.RequestSource reqSource = IHRRequest.RequestSource.Planning_Received;
	private int reqNumber;
	private int reqRowNr;

	public static String getTableNameSTATIC()
	{
		return "planning_request_notification_links";
	}

	public void setLinkedObjectId(String linkedObjectId)
	{
		this.linkedObjectId = linkedObjectId == null ? "" : linkedObjectId;
	}

	public void setReqSource(IHRRequest.RequestSource reqSource)
	{
		// There is no null check here, and doReplace calls getAppCode on this value, so it must
		// not be null.
		this.reqSource = reqSource;
	}

	public void setReqNumber(int reqNumber)
	{
		this.reqNumber = reqNumber;
	}

	public void setReqRowNr(int reqRowNr)
	{
		this.reqRowNr = reqRowNr;
	}

	/** Writes the link, replacing the one of the same notification. */
	public boolean doReplace(errorInfo err)
	{
		DbContext db = DbSelector.get(DbID.App);
		// Without the App database, false is returned and nothing is written.
		if (db == null)
			return false;
		DbStatement stmt = db.createStatement();
		stmt.setSqlString("insert or replace into " + getTableNameSTATIC() + " (linked_object_id, req_source, req_number, req_row_nr) values (?, ?, ?, ?)");
		// The source is stored as its app code rather than as the enum, at position 2.
		stmt.bind(linkedObjectId, 1, err).bind(reqSource.getAppCode(), 2, err).bind(reqNumber, 3, err).bind(reqRowNr, 4, err);
		stmt.executeInsert(err);
		return err.isAllOk();
	}
}
