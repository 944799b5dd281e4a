/*
 * Sends the read marks of company communications through the HR queue in steps. doEnqueueCall
 * prepares and queues a task, and LoadWebserviceParameters later takes the task's user.
 * addSendParameters packs that user's rows with local_action into one protobuf payload and keeps
 * their item ids in sent. processResponse then clears the local change of exactly those ids. The
 * archiving subclass reuses every step with another servlet and action.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrprotobuf.erm.HrCompanyCommunication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory): when the queue runs it, the company
 * communications the task's user read on the device (local_action 1) are sent as pOPERATIONS
 * (CompanyCommunicationsParameter); an OK answer makes them unchanged rows again.
 */
public class HRwsERMMarkCompanyCommunicationsClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "usws_fwbmomarkcompanycommunications";
	public static final String PAYLOAD_PARAMETER = "pOPERATIONS";

	/**
	 * Selects which local marks are sent: 1 here, 2 in the archiving subclass.
	 */
	private final int local_action;
	private int ws_user_id;
	private String ws_username = "";
	/**
	 * Item ids put into the last payload. processResponse resets only these, so rows marked after
	 * the payload was built, and not in it, stay pending.
	 */
	private final List<String> sent = new ArrayList<>();

	public HRwsERMMarkCompanyCommunicationsClient()
	{
		this(SERVLET_NAME, HRUserCompanyCommunication.LOCAL_ACTION_MARK_AS_READ);
	}

	/**
	 * Lets a subclass reuse the whole send with its own servlet name and local action.
	 */
	protected HRwsERMMarkCompanyCommunicationsClient(String servletName, int localAction)
	{
		super(HRWebApplication.ERM, servletName);
		local_action = localAction;
	}

	/**
	 * Queues the send of the marks made locally (the client collects them itself); errors are
	 * logged.
	 */
	public static void doEnqueueCall()
	{
		errorInfo ei = new errorInfo();
		HRwsERMMarkCompanyCommunicationsClient client = new HRwsERMMarkCompanyCommunicationsClient();
		client.PrepareCall(null, ei);
		client.QueueWebserviceTask(ei);
		if (!ei.isAllOk())
			Logger.LogError("LOG_TAG_WS", "HRwsERMMarkCompanyCommunicationsClient: " + ei.toString());
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		ws_username = task.getUserName();
		// The lookup gets its own errorInfo, so an unknown user does not put an error into ei; it
		// just leaves ws_user_id at 0.
		HRUser user = HRUser.getUserByName(ws_username, new errorInfo());
		ws_user_id = user == null ? 0 : user.getUserId();
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		// Emptied first so a rebuilt payload never carries the ids of an earlier one.
		sent.clear();
		HrCompanyCommunication.CompanyCommunicationsParameter.Builder communications = HrCompanyCommunication.CompanyCommunicationsParameter.newBuilder();
		HRUserCompanyCommunication row = new HRUserCompanyCommunication();
		row.setWebServiceUser(ws_user_id, ws_username);
		DbIteratorContainer iterator = new DbIteratorContainer();
		while (ei.isAllOk() && row.iterateWebService(local_action, iterator, ei))
		{
			communications.addCommunications(row.getKeyProto());
			sent.add(row.getItemId());
		}
		// The statement is closed after the loop, also when the loop stopped on an error.
		iterator.getStmtIterate().close(ei);
		// False means there is no payload: either reading failed, or the user has no marked row,
		// e.g. nothing read since the last send.
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		ParameterInjectorProtobuf payload = new ParameterInjectorProtobuf(PAYLOAD_PARAMETER, communications.build());
		parameters.put(payload.getName(), payload.getValue());
		return true;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		for (String itemId : sent)
		{
			HRUserCompanyCommunication row = new HRUserCompanyCommunication();
			row.setUserId(ws_user_id);
			row.setItemId(itemId);
			if (row.getByPrimaryKey(ei))
			{
				row.setLocalModified(0);
				row.doReplace(ei);
			}
		}
	}
}
