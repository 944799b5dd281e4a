package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.IHRRequestIdentList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table <b>(hrw_request_wf_infos)</b>: the steps of the workflow of a request as the portal
 * describes them (key req_number, req_source, step): the action, who did it, when, and the notes.
 */
public class HRRequestWorkFlowInfo extends HRWSyncTable
{
	/**
	 * The table name is kept in one static method so the delete in processWebServiceResponse and
	 * the instance override use the same name.
	 */
	public static String getTableNameSTATIC() { return "hrw_request_wf_infos"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "req_number", "req_source", "step", "action_desc", "user_desc", "action_date", "notes" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRRequestWorkFlowInfo(); }

	/**
	 * Throws NumberFormatException if the stored step is not a whole number. The index of each
	 * getter follows the order of getColumns.
	 */
	public int getStep() { return Integer.parseInt(values[2].toString()); }

	public String getActionDescription() { return values[3].toString(); }

	public String getUserDescription() { return values[4].toString(); }

	/** ISO 8601 date-time of the action. */
	public String getActionDate() { return values[5].toString(); }

	public String getNotes() { return values[6].toString(); }

	/** The steps held of the requests, request by request in step order. */
	public static List<HRRequestWorkFlowInfo> list(IHRRequestIdentList idents, errorInfo info)
	{
		List<HRRequestWorkFlowInfo> list = new ArrayList<>();
		for (IHRRequestIdent ident : idents.getIdents())
		{
			DbQuery qry = DbSelector.get().createQuery();
			// One query per request. Requests come in the order of the idents, and each request's
			// steps come in step order.
			qry.setSqlString(new HRRequestWorkFlowInfo().getSelectString() + " where req_number = ? and req_source = ? order by step");
			qry.setParameter(ident.getReqNumber(), 0);
			qry.setParameter(ident.getReqSource().getAppCode(), 1);
			if (qry.open(info))
			{
				while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
				{
					HRRequestWorkFlowInfo step = new HRRequestWorkFlowInfo();
					step.getDbValues(qry);
					list.add(step);
				}
				qry.close(info);
			}
		}
		// On an error the rows read so far are dropped and the caller gets null.
		return info.isAllOk() ? list : null;
	}

	/**
	 * Stores the portal's answer: "requests": [{req_number, req_source, "steps": [{step,
	 * action_desc, user_desc, action_date, notes}]}]; the steps of each request replace those held.
	 */
	public static void processWebServiceResponse(JSONObjectExt payload, DbSyncContext sync, errorInfo info) throws JSONException
	{
		JSONArray requests = payload.getJSONArray("requests");
		// Stops at the first error. Requests stored before it stay stored.
		for (int i = 0; i < requests.length() && info.isAllOk(); i++)
		{
			JSONObject request = requests.getJSONObject(i);
			String number = request.getString("req_number");
			int source = request.getInt("req_source");
			// The held steps are deleted first, so steps the portal no longer sends disappear. A
			// request with an empty "steps" array ends up with none.
			execute("delete from " + getTableNameSTATIC() + " where req_number = ? and req_source = ?", info, number, source);
			JSONArray steps = request.getJSONArray("steps");
			for (int j = 0; j < steps.length() && info.isAllOk(); j++)
			{
				JSONObject step = steps.getJSONObject(j);
				// Notes are optional and become "" when missing. The other fields are required:
				// getString and getInt throw JSONException when they are absent.
				new HRRequestWorkFlowInfo().store(sync, info, number, source, step.getInt("step"), step.getString("action_desc"),
						step.getString("user_desc"), step.getString("action_date"), step.optString("notes"));
			}
		}
	}
}
