package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Link between a received notification (its linked object id) and the company communication it
 * published (App database, table <b>published_communication_notification_links</b>).
 */
public class PublishedCommunicationNotificationLink
{
	private String linkedObjectId = "";
	private String itemId = "";
	private int userId;

	public static String getTableNameSTATIC()
	{
		return "published_communication_notification_links";
	}

	public void setLinkedObjectId(String linkedObjectId)
	{
		// A null id is stored as an empty string, so the bind never receives null.
		this.linkedObjectId = linkedObjectId == null ? "" : linkedObjectId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId == null ? "" : itemId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	/** Writes the link, replacing the one of the same notification. */
	public boolean doReplace(errorInfo err)
	{
		DbContext db = DbSelector.get(DbID.App);
		if (db == null)
			return false;
		DbStatement stmt = db.createStatement();
		// A row that clashes with this one on a unique key is replaced instead of failing the
		// insert.
		stmt.setSqlString("insert or replace into " + getTableNameSTATIC() + " (linked_object_id, user_id, item_id) values (?, ?, ?)");
		// Positions follow the column list: linked_object_id, user_id, item_id.
		stmt.bind(linkedObjectId, 1, err).bind(userId, 2, err).bind(itemId, 3, err);
		stmt.executeInsert(err);
		// Success is read from err, which also collects any bind failure.
		return err.isAllOk();
	}
}
