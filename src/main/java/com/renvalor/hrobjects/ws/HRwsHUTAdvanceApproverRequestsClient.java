/*
 * Sends the approver actions the task's user took on planning requests, then marks them as no
 * longer pending. LoadWebserviceParameters turns the task's user name into ws_user_id.
 * addSendParameters iterates that user's pending rows into pOPERATIONS and copies each row into
 * sent. processResponse reloads each copy and stores it as unchanged, so each step reads the field
 * the previous one filled.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue: when the queue runs it, the approver actions on planning
 * request rows that the task's user took on the device (HRRequestWorkflowActionHUT rows still to
 * send) go as pOPERATIONS, a JSON array of {reqSource, reqNumber, rowId, action}; an OK answer
 * makes them unchanged rows again.
 */
public class HRwsHUTAdvanceApproverRequestsClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "usws_hutadvanceapproverrequests";
	public static final String P_OPERATIONS = "pOPERATIONS";

	private int ws_user_id;
	private final List<HRRequestWorkflowActionHUT> sent = new ArrayList<>();

	public HRwsHUTAdvanceApproverRequestsClient()
	{
		super(HRWebApplication.HUT, SERVLET_NAME);
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		HRUser user = HRUser.getUserByName(task.getUserName(), new errorInfo());
		// Lookup errors go to a throwaway errorInfo, so they don't fail the task; an unknown user
		// leaves the id at 0.
		ws_user_id = user == null ? 0 : user.getUserId();
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		// Cleared so that a repeated send doesn't mark rows of an earlier call.
		sent.clear();
		JSONArray operations = new JSONArray();
		HRRequestWorkflowActionHUT row = new HRRequestWorkflowActionHUT();
		DbIteratorContainer iterator = new DbIteratorContainer();
		try
		{
			while (ei.isAllOk() && row.iterateWebService(ws_user_id, iterator, ei))
			{
				operations.put(new JSONObject().put("reqSource", row.getReqSource().getAppCode()).put("reqNumber", row.getReqNumber())
						.put("rowId", row.getRowId()).put("action", row.getLocalAction()));
				// The iterator refills the same row object at each step, so sent needs its own
				// copy of every row.
				HRRequestWorkflowActionHUT copy = new HRRequestWorkflowActionHUT();
				copy.emptyValues();
				copy.cloneValues(row);
				sent.add(copy);
			}
		}
		catch (Exception e)
		{
			ei.addError(e);
		}
		// Runs even after an exception, because the catch above only records it and goes on.
		iterator.getStmtIterate().close(ei);
		// Nothing is sent when an error occurred or when no row is pending.
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		parameters.put(P_OPERATIONS, operations.toString());
		return true;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		for (HRRequestWorkflowActionHUT row : sent)
		{
			// Rows that can no longer be read by their key are left as they are.
			if (row.getByPrimaryKey(ei))
			{
				row.setLocalModified(DbBidirectionalDao.LOCAL_UNCHANGED);
				row.doReplace(ei);
			}
		}
	}
}
