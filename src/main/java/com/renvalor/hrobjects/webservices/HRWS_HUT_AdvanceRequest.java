package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HUT.IHUTPlanningRequestAdvanceDataProvider;

/**
 * Queued send of an operator's answer to a planning request row (accept or reject, asked from a
 * notification): the row's key and the operation, as named parameters.
 */
public class HRWS_HUT_AdvanceRequest extends HRWebServiceMobileQueueAble
{
	public static final String SERVLET_NAME = "usws_hutadvancerequest";
	public static final String P_SHIFT_COMPANY_ID = "pSHIFT_COMPANY_ID";
	public static final String P_REQ_NUMBER = "pREQ_NUMBER";
	public static final String P_REQ_ROW_NR = "pREQ_ROW_NR";
	public static final String P_OPERATION = "pOPERATION";

	private IHUTPlanningRequestAdvanceDataProvider data;
	private Operation operation;

	public HRWS_HUT_AdvanceRequest()
	{
		super(HRWebApplication.HUT, SERVLET_NAME);
	}

	/** Operation on a planning request, asked from a notification. */
	public enum Operation
	{
		Accept,
		Reject
	}

	public void PrepareCall(IHUTPlanningRequestAdvanceDataProvider data, Operation operation, errorInfo ei)
	{
		// Both are kept by reference and read only when the parameters are pushed.
		this.data = data;
		this.operation = operation;
		PrepareCall(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		// With no data, only the base parameters are sent.
		if (data != null)
		{
			// The shift company id is sent as it is; the request number and row number are sent as
			// decimal text.
			PushParameter(P_SHIFT_COMPANY_ID, data.getShiftCompanyId());
			PushParameter(P_REQ_NUMBER, String.valueOf(data.getReqNumber()));
			PushParameter(P_REQ_ROW_NR, String.valueOf(data.getReqRowNr()));
			// Sent by enum name, Accept or Reject, so renaming a constant changes what the server
			// receives.
			PushParameter(P_OPERATION, operation.name());
		}
	}
}
