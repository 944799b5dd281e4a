/*
 * Sends pending stamps to the GTL servlet and stores the server's verdict on each.
 * PushCallParameters keeps production stamps, or every stamp when the backward feature is on, and
 * notes each row id in records as not yet accepted. ProcessData marks the echoed ids and writes
 * every noted row back as sent or not accepted, so it relies on a preceding push by the same
 * instance.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the production stamps still to send (and the attendance stamps too when the feature
 * backwardSendAttendanceStamps leaves them to this service instead of HRWS_ERM_SendStamps) as
 * pSTAMPS {"stamps":[...]}. The server echoes the row_id of each stamp it took in "row_id": those
 * become sent, the others not accepted.
 */
public class HRWS_GTL_SendStamps extends HRWebServiceMobileQueueAble
{
	public static final String SERVLET_NAME = "hgtl_fwsmosendstamps";
	public static final String PAYLOAD_PARAMETER = "pSTAMPS";
	private static final String JSON_STAMPS = "stamps";
	private static final String JSON_ROWS_ECHO = "row_id";

	/**
	 * Maps the local row id of each stamp in the payload to whether the server echoed it; the push
	 * fills it and ProcessData reads it.
	 */
	private final HashMap<Long, Boolean> records = new HashMap<>();

	public HRWS_GTL_SendStamps()
	{
		super(HRWebApplication.GTL, SERVLET_NAME);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		boolean backward = AppConfiguration.getModel().getFeature(HRMobile.Feature.BACKWARD_SEND_ATTENDANCE_STAMPS).isEnabled();
		// Emptied first so that a reused instance never carries rows from an earlier call into
		// this call's verdicts.
		records.clear();
		errorInfo ei = new errorInfo();
		JSONArray a = new JSONArray();
		DbIteratorContainer dic = new DbIteratorContainer();
		HRStampData s = new HRStampData();
		// Stops at the end of the rows or when an error is set; an error then aborts the push just
		// below.
		while (s.iterateWebService(dic, ei) && ei.isAllOk())
		{
			if (s.getStampType() == IHRStamp.StampType.Production || backward)
			{
				a.put(s.serializeToWebServiceGTL());
				records.put(s.getLocalRowId(), false);
			}
		}
		if (!ei.isAllOk())
			throw new Exception(ei.toString());
		// If no stamp qualified, there is nothing to send and the call is skipped.
		if (records.isEmpty())
			SkipExecution();
		JSONObjectExt payload = new JSONObjectExt();
		payload.put(JSON_STAMPS, a);
		PushParameter(PAYLOAD_PARAMETER, payload.toString());
	}

	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		JSONObjectExt respJSON = ((ZWebServiceResponseJSON) getResponseObject()).getPayload();
		JSONArray echoed = respJSON.optJSONArray(JSON_ROWS_ECHO);
		if (echoed != null)
			for (int i = 0; i < echoed.length(); i++)
			{
				long localRowId = echoed.getLong(i);
				// An echoed id that was never sent fails the whole answer before any row is
				// updated.
				if (!records.containsKey(localRowId))
				{
					ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + localRowId));
					return;
				}
				records.put(localRowId, true);
			}
		HRStampData s = new HRStampData();
		// Example: with records {10=false, 11=false} and an echo of [11], row 11 becomes sent and
		// row 10 not accepted.
		for (Map.Entry<Long, Boolean> entry : records.entrySet())
		{
			s.emptyValues();
			s.setLocalRowId(entry.getKey());
			// A row that is no longer found, or a read error, stops the loop; rows already handled
			// keep their new state.
			if (!s.getByRowId(ei) || !ei.isAllOk())
			{
				if (ei.isAllOk())
					ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + entry.getKey() + " not found in table " + s.getTableName()));
				return;
			}
			s.setLocalModified(entry.getValue() ? HRStampData.LOCAL_MODIFIED_SENT : HRStampData.LOCAL_MODIFIED_NOT_ACCEPTED);
			s.doReplace(ei);
		}
	}
}
