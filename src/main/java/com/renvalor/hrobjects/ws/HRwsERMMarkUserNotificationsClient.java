/*
 * Sends the notification marks through the HR queue. LoadWebserviceParameters takes the task's
 * user. addSendParameters builds one operation per marked row, with its key and action, and keeps
 * the item numbers in sent. processResponse reloads those rows by user id and item number and
 * clears their local change.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrprotobuf.erm.HrUserNotification;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory): when the queue runs it, the
 * notifications the task's user marked on the device (local_modified > 0) are sent as
 * pOPERATIONS (MarkUserNotificationsParameter: key and action of each); an OK answer makes them
 * unchanged rows again.
 */
public class HRwsERMMarkUserNotificationsClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "usws_fwbmomarkusernotifications";
	public static final String PAYLOAD_PARAMETER = "pOPERATIONS";

	private int ws_user_id;
	private String ws_username = "";
	/**
	 * Numbers of the notifications in the last payload; only these are reset after the answer.
	 */
	private final List<Integer> sent = new ArrayList<>();

	public HRwsERMMarkUserNotificationsClient()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		ws_username = task.getUserName();
		HRUser user = HRUser.getUserByName(ws_username, new errorInfo());
		// A user that is not found gives id 0, and its lookup error does not reach ei.
		ws_user_id = user == null ? 0 : user.getUserId();
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		sent.clear();
		HrUserNotification.MarkUserNotificationsParameter.Builder operations = HrUserNotification.MarkUserNotificationsParameter.newBuilder();
		HRUserNotification row = new HRUserNotification();
		row.setWebServiceUser(ws_user_id, ws_username);
		DbIteratorContainer iterator = new DbIteratorContainer();
		while (ei.isAllOk() && row.iterateWebService(iterator, ei))
		{
			// The action is taken from each row, so one payload can carry different marks on
			// different notifications.
			operations.addOperations(HrUserNotification.HRUserNotificationOperation.newBuilder()
					.setKey(row.getKeyProto())
					.setAction(row.getDocumentActionProto()));
			sent.add(row.getItemNr());
		}
		iterator.getStmtIterate().close(ei);
		// No payload is built when reading failed or nothing is marked; the iterator was closed in
		// either case.
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		ParameterInjectorProtobuf payload = new ParameterInjectorProtobuf(PAYLOAD_PARAMETER, operations.build());
		parameters.put(payload.getName(), payload.getValue());
		return true;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		for (int itemNr : sent)
		{
			HRUserNotification row = new HRUserNotification();
			row.setUserId(ws_user_id);
			row.setItemNr(itemNr);
			// A row removed since the send is skipped; the rest get local_modified 0 and are
			// written back.
			if (row.getByPrimaryKey(ei))
			{
				row.setLocalModified(0);
				row.doReplace(ei);
			}
		}
	}
}
