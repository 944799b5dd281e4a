package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue: when the queue runs it, the approver's actions (and the employee's
 * cancels) on travel requests
 * that the task's user took on the device (HTRTravelWorkflow rows still to send) go as pOPERATIONS,
 * a JSON array of {companyId, employeeId, year, travelNr, action, notes}; an OK answer makes them
 * unchanged rows again.
 */
public class HRwsHTRAdvanceRequestsTravelClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "hftr_fwsmoadvancerequeststravel";
	public static final String P_OPERATIONS = "pOPERATIONS";
	/** The action of an operation: the approver approves or rejects, the employee cancels. */
	public static final int ACTION_APPROVE = 1;
	public static final int ACTION_REJECT = 2;
	public static final int ACTION_CANCEL = 3;

	private int ws_user_id;
	private final List<HTRTravelWorkflow> sent = new ArrayList<>();

	public HRwsHTRAdvanceRequestsTravelClient()
	{
		super(HRWebApplication.HTR, SERVLET_NAME);
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		// The lookup gets its own errorInfo, so an unknown user does not fail the send. In that
		// case the id is 0.
		HRUser user = HRUser.getUserByName(task.getUserName(), new errorInfo());
		ws_user_id = user == null ? 0 : user.getUserId();
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		sent.clear();
		JSONArray operations = new JSONArray();
		HTRTravelWorkflow row = new HTRTravelWorkflow();
		DbIteratorContainer iterator = new DbIteratorContainer();
		try
		{
			while (ei.isAllOk() && row.iterateWebService(iterator, ei))
			{
				// Only rows of the task's user are sent. With id 0 (user not found), only rows
				// whose user id is 0 match.
				if (row.getUserId() != ws_user_id)
					continue;
				operations.put(new JSONObject().put("companyId", row.getTravelCompanyId()).put("employeeId", row.getTravelEmployeeId())
						.put("year", row.getTravelYear()).put("travelNr", row.getTravelNr())
						.put("action", row.getLocalAction()).put("notes", row.getLocalNotes()));
				// A separate key object holds the primary key columns, because row is the same
				// object reused on every iteration. Storing row itself would leave only the last
				// values.
				HTRTravelWorkflow key = new HTRTravelWorkflow();
				key.emptyValues();
				key.setTravelCompanyId(row.getTravelCompanyId());
				key.setTravelEmployeeId(row.getTravelEmployeeId());
				key.setTravelYear(row.getTravelYear());
				key.setTravelNr(row.getTravelNr());
				key.setUserId(row.getUserId());
				sent.add(key);
			}
		}
		catch (Exception e)
		{
			ei.addError(e);
		}
		// Reached even after an exception, because the catch does not return, so the statement is
		// always closed.
		iterator.getStmtIterate().close(ei);
		// On an error or when no row matched the user, this returns false and no pOPERATIONS is
		// set.
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		parameters.put(P_OPERATIONS, operations.toString());
		return true;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		for (HTRTravelWorkflow row : sent)
		{
			// The row is reloaded by key, so its current values are written back with only the
			// modified flag changed. A row gone in the meantime is skipped.
			if (row.getByPrimaryKey(ei))
			{
				row.setLocalModified(DbBidirectionalDao.LOCAL_UNCHANGED);
				row.doReplace(ei);
			}
		}
	}
}
