/*
 * Sends the workflow advances stored in the action table, then replaces the local requests with
 * the portal's answer. PushCallParameters reads every stored action in action_id order into the
 * payload and remembers their ids in sentActions. ProcessData hands the response to each request
 * kind and then deletes exactly the remembered actions. An action stored after the push is not in
 * sentActions, so it stays for a later call.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRRequestWorkFlowActionSE;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the advances of workflow requests made on the device (HRRequestHRW.enqueueAdvance:
 * approve, reject, cancel, approver's notes) as "pADVANCES": {"advances": [{req_number,
 * req_source, advance, notes}]}; the portal answers with the requests as they now stand (one array
 * per kind), which replace those held, and the advances sent are dropped.
 */
public class HRWS_HRW_AdvanceRequest extends HRWebServiceMobileQueueAble
{
	public static final String PAYLOAD_PARAMETER = "pADVANCES";

	/**
	 * Rebuilt by each push, so it lists only the rows in the current payload.
	 */
	private final List<Long> sentActions = new ArrayList<>();

	public HRWS_HRW_AdvanceRequest()
	{
		super(HRWebApplication.HRW, "usws_fwbmohrwadvancerequests");
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		errorInfo ei = new errorInfo();
		JSONArray advances = new JSONArray();
		sentActions.clear();
		DbQuery qry = DbSelector.get().createQuery();
		// Column 2, action_id, only orders the rows and fills sentActions; it is not sent.
		qry.setSqlString("select req_number, req_source, action_id, advance, notes from " + HRRequestWorkFlowActionSE.getTableNameSTATIC() + " order by action_id");
		if (qry.open(ei))
		{
			while (qry.ReadNext(ei) == DbQuery.QueryStatus.Ready && ei.isAllOk())
			{
				advances.put(new JSONObject().put("req_number", qry.getValue(0, "")).put("req_source", qry.getValue(1, 0))
						.put("advance", qry.getValue(3, 0)).put("notes", qry.getValue(4, "")));
				sentActions.add(qry.getValue(2, 0L));
			}
			qry.close(ei);
		}
		// A read error aborts the push with an exception, so a partial list never goes out.
		if (!ei.isAllOk())
			throw new Exception(ei.toString());
		if (advances.length() == 0)
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, new JSONObject().put("advances", advances).toString());
	}

	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		JSONObjectExt payload = ((ZWebServiceResponseJSON) getResponseObject()).getPayload();
		// Uses the caller's sync context when one is set, otherwise a new one.
		DbSyncContext sync = getSyncx() != null ? getSyncx() : DbSyncContext.create();
		// Justification requests are read before change-shift ones; once an error is set, the
		// later kinds are left unread.
		for (HRRequestHRW kind : new HRRequestHRW[] { new HRRequest_Justification(), new HRRequest_ChangeShift() })
			if (ei.isAllOk())
				kind.processDataFromWebServiceResponse(payload, (short) 0, sync, ei);
		// Deletion comes only after the answer was applied; on an error, the remaining actions
		// stay in the table.
		for (Long action : sentActions)
		{
			if (!ei.isAllOk())
				return;
			DbStatement stmt = DbSelector.get().createStatement();
			stmt.setSqlString("delete from " + HRRequestWorkFlowActionSE.getTableNameSTATIC() + " where action_id = ?");
			stmt.bind(action, 1, ei);
			stmt.executeUpdateDelete(ei);
		}
	}
}
