package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

/**
 * Sends the attendance workflow requests written on the device (local drafts), one array per kind
 * of request ("pREQUESTS": {"justification_requests": [...], "changeshift_requests": [...]}); the
 * portal answers each with the request as it stored it (its number and status, with the
 * local_req_number it answers), which replaces the draft.
 */
public class HRWS_HRW_SendRequest extends HRWebServiceMobileQueueAble
{
	public static final String PAYLOAD_PARAMETER = "pREQUESTS";

	public HRWS_HRW_SendRequest()
	{
		super(HRWebApplication.HRW, "usws_fwbmohrwsendrequests");
	}

	private static HRRequestHRW[] kinds()
	{
		// A fresh pair on each call; the payload and the answer use the same kinds in the same
		// order.
		return new HRRequestHRW[] { new HRRequest_Justification(), new HRRequest_ChangeShift() };
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		errorInfo ei = new errorInfo();
		JSONObjectExt payload = new JSONObjectExt();
		int count = 0;
		for (HRRequestHRW kind : kinds())
		{
			JSONArray array = new JSONArray();
			// Only LocalDraft requests are sent. A listing error does not stop the loop; it is
			// thrown once every kind has been read.
			for (HRRequestHRW request : kind.listByStatus(IHRRequest.RequestStatus.LocalDraft, ei))
				array.put(request.toWebServiceValues());
			// Each kind's array is put even when empty, so the payload always holds both tags.
			payload.put(kind.getJSONArrayTag(), array);
			count += array.length();
		}
		if (!ei.isAllOk())
			throw new Exception(ei.toString());
		// count totals both arrays, e.g. 2 justifications and 0 shift changes give 2.
		if (count == 0)
			SkipExecution();
		PushParameter(PAYLOAD_PARAMETER, payload.toString());
	}

	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		JSONObjectExt payload = ((ZWebServiceResponseJSON) getResponseObject()).getPayload();
		// Uses the queue run's sync context when there is one, otherwise a new one.
		DbSyncContext sync = getSyncx() != null ? getSyncx() : DbSyncContext.create();
		// Answers are read in the same kind order as the payload; after the first error the
		// remaining kinds are skipped.
		for (HRRequestHRW kind : kinds())
			if (ei.isAllOk())
				kind.processDataFromWebServiceResponse(payload, (short) 0, sync, ei);
	}
}
