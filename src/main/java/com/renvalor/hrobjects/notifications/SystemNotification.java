package com.renvalor.hrobjects.notifications;

import android.app.NotificationManager;
import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRUser;

/**
 * Notifications received by the device for a user (App database, table
 * <b>system_notifications</b>: id, user_id, type, tag, linked_object_id, status, silent_status).
 * A notification stays Received until the app dispatches it; the Android notification shown for
 * it is identified by tag and id.
 */
public class SystemNotification
{
	private static final String LOG_TAG = "SystemNotification";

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
		NotificationManager manager = context != null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;

		DbQuery qry = db.createQuery();
		qry.setSqlString("select id, tag from " + getTableNameSTATIC() + " where user_id = ? and status = ?");
		qry.setParameter(user.getUserId(), 0).setParameter(Status.Received.getCode(), 1);
		if (qry.open(err))
		{
			while (qry.ReadNext(err) == DbQuery.QueryStatus.Ready && err.isAllOk())
			{
				int id = qry.getValue(0, 0);
				String tag = qry.getValue(1, "");
				if (manager != null)
					manager.cancel(tag.isEmpty() ? null : tag, id);
			}
			qry.close(err);
		}

		if (err.isAllOk())
		{
			DbStatement upd = db.createStatement();
			upd.setSqlString("update " + getTableNameSTATIC() + " set status = ? where user_id = ? and status = ?");
			upd.bind(Status.Dismissed.getCode(), 1, err)
			   .bind(user.getUserId(), 2, err)
			   .bind(Status.Received.getCode(), 3, err);
			upd.executeUpdateDelete(err);
		}
		Logger.Log(LOG_TAG, err, context);
	}
}
