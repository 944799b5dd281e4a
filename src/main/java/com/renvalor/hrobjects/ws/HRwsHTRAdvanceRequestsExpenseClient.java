package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue: when the queue runs it, the approver's decisions on expense
 * reports taken on the device (HTRReportHead rows still to send, approved or rejected) go as
 * pOPERATIONS, a JSON array of {companyId, year, reportNr, employeeId, action}; an OK answer makes
 * them unchanged rows again.
 */
public class HRwsHTRAdvanceRequestsExpenseClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "hftr_fwsmoadvancerequestsexpense";
	public static final String P_OPERATIONS = "pOPERATIONS";
	/** The action of an operation: the approver approves or rejects. */
	public static final int ACTION_APPROVE = 1;
	public static final int ACTION_REJECT = 2;

	private final List<String> sent = new ArrayList<>();

	public HRwsHTRAdvanceRequestsExpenseClient()
	{
		super(HRWebApplication.HTR, SERVLET_NAME);
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		// Cleared on each run, so processResponse touches only the rows of this send.
		sent.clear();
		JSONArray operations = new JSONArray();
		HTRReportHead row = new HTRReportHead();
		DbIteratorContainer iterator = new DbIteratorContainer();
		try
		{
			// The loop stops at the first error. The statement is closed below in every case.
			while (ei.isAllOk() && row.iterateWebService(iterator, ei))
			{
				boolean approved = row.getStatus() == IHRRequest.RequestStatus.Approved.getAppCode();
				// Only approved or rejected rows are sent. Any other status is skipped and stays
				// among the rows still to send.
				if (!approved && row.getStatus() != IHRRequest.RequestStatus.Rejected.getAppCode())
					continue;
				operations.put(new JSONObject().put("companyId", row.getReportCompanyId()).put("year", row.getReportYear())
						.put("reportNr", row.getReportNr()).put("employeeId", row.getEmployeeId())
						.put("action", approved ? ACTION_APPROVE : ACTION_REJECT));
				// The row UID is kept so the row can be marked once the answer is OK.
				sent.add(row.getRowUID());
			}
		}
		catch (Exception e)
		{
			ei.addError(e);
		}
		// Reached even after an exception, because the catch does not return, so the statement is
		// always closed.
		iterator.getStmtIterate().close(ei);
		// On an error or an empty selection this returns false and no pOPERATIONS is set.
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		parameters.put(P_OPERATIONS, operations.toString());
		return true;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		for (String uid : sent)
		{
			HTRReportHead row = new HTRReportHead();
			// A row that disappeared after the send is skipped.
			if (row.getByRowUid(uid, ei))
			{
				// Marking the row unchanged takes it out of the rows still to send.
				row.setLocalModified(DbBidirectionalDao.LOCAL_UNCHANGED);
				row.doReplace(ei);
			}
		}
	}
}
