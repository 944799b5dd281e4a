package com.renvalor.hrobjects.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;

/**
 * Notifications received by the device for a user (App database, table
 * <b>system_notifications</b>: id, user_id, type, tag, linked_object_id, status, silent_status).
 * A notification stays Received until the app dispatches it; the Android notification shown for
 * it is identified by tag and id.
 */
public class SystemNotification implements ISystemNotification
{
	private static final String LOG_TAG = "SystemNotification";

	private int id;
	private int userId;
	private String type = "";
	private String tag = "";
	private String linkedObjectId = "";
	private int status;
	private int silentStatus;

	/**
	 * Life cycle of a received notification, stored by code in the status column.
	 */
	public enum Status
	{
		/** received and still to be dispatched */
		Received(0),
		/** dispatched to the user */
		Dispatched(1),
		/** removed without being dispatched */
		Dismissed(2);

		/**
		 * This code is what the status column holds, so changing a value misreads rows already
		 * stored.
		 */
		private final int code;

		Status(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}

	public static String getTableNameSTATIC()
	{
		return "system_notifications";
	}

	/**
	 * Removes from the notification bar the notifications of the user still waiting to be
	 * dispatched and marks them Dismissed, so they are not requested again at the next login.
	 * Errors are only logged.
	 *
	 * @param context any context
	 * @param user    the user; null does nothing
	 */
	public static void dismissReceivedNotifications(Context context, IHRUser user)
	{
		if (user == null)
			return;

		DbContext db = DbSelector.get(DbID.App);
		if (db == null)
			return;

		errorInfo err = new errorInfo();
		// With no context, the rows are still marked Dismissed; only the removal from the
		// notification bar is skipped.
		NotificationManager manager = context != null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;

		DbQuery qry = db.createQuery();
		// The query parameters are indexed from 0 here, while the statement binds below are
		// indexed from 1.
		qry.setSqlString("select id, tag from " + getTableNameSTATIC() + " where user_id = ? and status = ?");
		qry.setParameter(user.getUserId(), 0).setParameter(Status.Received.getCode(), 1);
		if (qry.open(err))
		{
			// Reading stops at the first error. That error then skips the update, so the rows stay
			// Received and the next call tries them again.
			while (qry.ReadNext(err) == DbQuery.QueryStatus.Ready && err.isAllOk())
			{
				int id = qry.getValue(0, 0);
				String tag = qry.getValue(1, "");
				if (manager != null)
					manager.cancel(tag.isEmpty() ? null : tag, id);
			}
			qry.close(err);
		}

		// Rows are marked Dismissed only when every read succeeded.
		if (err.isAllOk())
		{
			DbStatement upd = db.createStatement();
			// This uses the same user and status filter as the select above.
			upd.setSqlString("update " + getTableNameSTATIC() + " set status = ? where user_id = ? and status = ?");
			upd.bind(Status.Dismissed.getCode(), 1, err)
			   .bind(user.getUserId(), 2, err)
			   .bind(Status.Received.getCode(), 3, err);
			upd.executeUpdateDelete(err);
		}
		// Errors end here: the caller gets no result and no errorInfo back.
		Logger.Log(LOG_TAG, err, context);
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setType(String type)
	{
		// Null is stored as "", so the getters and the SQL binds never see null.
		this.type = type != null ? type : "";
	}

	public void setTag(String tag)
	{
		this.tag = tag != null ? tag : "";
	}

	public void setLinkedObjectId(String linkedObjectId)
	{
		this.linkedObjectId = linkedObjectId != null ? linkedObjectId : "";
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setSilentStatus(int silentStatus)
	{
		this.silentStatus = silentStatus;
	}

	public int getStatus()
	{
		return status;
	}

	@Override
	public String getNotificationTag()
	{
		// An empty tag is given as null, the form NotificationManager.cancel takes for a
		// notification posted without a tag.
		return tag.isEmpty() ? null : tag;
	}

	@Override
	public int getNotificationId()
	{
		return id;
	}

	@Override
	public String getLinkedObjectId()
	{
		return linkedObjectId;
	}

	/**
	 * Writes the record, replacing the one with the same id and user.
	 */
	public boolean doReplace(errorInfo err)
	{
		DbContext db = DbSelector.get(DbID.App);
		// When there is no App database, the result is false and err holds no error.
		if (db == null)
			return false;
		DbStatement stmt = db.createStatement();
		stmt.setSqlString("insert or replace into " + getTableNameSTATIC()
				+ " (id, user_id, type, tag, linked_object_id, status, silent_status) values (?, ?, ?, ?, ?, ?, ?)");
		// The bind positions follow the column order of the insert above.
		stmt.bind(id, 1, err).bind(userId, 2, err).bind(type, 3, err).bind(tag, 4, err)
			.bind(linkedObjectId, 5, err).bind(status, 6, err).bind(silentStatus, 7, err);
		stmt.executeInsert(err);
		return err.isAllOk();
	}

	/**
	 * The stored notification an intent of its Android notification refers to (extras
	 * localNotificationId and user_id), or null when the intent names none or it is not stored.
	 */
	public static SystemNotification getNotificationFromIntent(Intent intent, errorInfo err)
	{
		if (intent == null || !intent.hasExtra("localNotificationId"))
			return null;
		DbContext db = DbSelector.get(DbID.App);
		if (db == null)
			return null;
		SystemNotification result = null;
		DbQuery qry = db.createQuery();
		qry.setSqlString("select id, user_id, type, tag, linked_object_id, status, silent_status from " + getTableNameSTATIC() + " where id = ? and user_id = ?");
		// A missing user_id extra reads as 0, so only rows stored for user 0 would match.
		qry.setParameter(intent.getIntExtra("localNotificationId", 0), 0).setParameter(intent.getIntExtra("user_id", 0), 1);
		if (qry.open(err))
		{
			// Only the first matching row is read.
			if (qry.ReadNext(err) == DbQuery.QueryStatus.Ready && err.isAllOk())
			{
				result = new SystemNotification();
				result.id = qry.getValue(0, 0);
				result.userId = qry.getValue(1, 0);
				result.type = qry.getValue(2, "");
				result.tag = qry.getValue(3, "");
				result.linkedObjectId = qry.getValue(4, "");
				result.status = qry.getValue(5, 0);
				result.silentStatus = qry.getValue(6, 0);
			}
			qry.close(err);
		}
		return result;
	}

	/**
	 * A dismissal (extra isUserDismiss) marks the notification Dismissed; a click or an action
	 * marks it Dispatched, and an action that asks for it (extra shouldDismissNotification) also
	 * removes the Android notification.
	 */
	@Override
	public void manageIntent(Context context, Intent intent, errorInfo err)
	{
		// A dismissal takes precedence over the other extras and never calls cancel. Intent must
		// be non-null.
		if (intent.getBooleanExtra("isUserDismiss", false))
			status = Status.Dismissed.getCode();
		else
		{
			status = Status.Dispatched.getCode();
			if (intent.getBooleanExtra("shouldDismissNotification", false))
			{
				// Context must be non-null on this path.
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager != null)
					manager.cancel(getNotificationTag(), id);
			}
		}
		// The whole row is rewritten with the new status. Errors are logged and also left in err
		// for the caller.
		doReplace(err);
		Logger.Log(LOG_TAG, err, context);
	}
}
