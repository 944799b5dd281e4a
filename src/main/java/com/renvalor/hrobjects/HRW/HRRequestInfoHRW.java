/*
 * Stores the additional informations of one request, keyed by the request and the info id.
 * SetKeyForParent must run first: it puts the parent's number and source into values[0] and
 * values[1], which ReplaceFromWebServiceValues and ReplaceFromProto pass to store as the key of
 * each row, stopping at the first error.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table <b>(hrw_request_infos)</b>: the additional informations of the HRW requests (key
 * req_number, req_source, info_id) with their values.
 */
public class HRRequestInfoHRW extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_request_infos"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "req_number", "req_source", "info_id", "value" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRRequestInfoHRW(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Resets the key and value to "", 0, "", "", so the key read by the Replace methods is
		// empty until SetKeyForParent sets it.
		values = new Object[] { "", 0, "", "" };
	}

	/** The informations that follow belong to the request. */
	@Override
	public boolean SetKeyForParent(DbDao parent)
	{
		HRRequestHRW request = (HRRequestHRW) parent;
		values[0] = request.getReqNumber();
		// Stores the source's app code, as the requests table does.
		values[1] = request.req_source.getAppCode();
		return true;
	}

	/** The request's "additional_infos" ({info_id, value}) of the portal's answer, if any. */
	public void ReplaceFromWebServiceValues(JSONObjectExt fromData, DbSyncContext sync, errorInfo info) throws JSONException
	{
		JSONArray infos = fromData.optJSONArray("additional_infos");
		for (int i = 0; infos != null && i < infos.length() && info.isAllOk(); i++)
		{
			JSONObject item = infos.getJSONObject(i);
			// info_id and value are required on each item, and getString throws JSONException when
			// one is missing.
			store(sync, info, values[0], values[1], item.getString("info_id"), item.getString("value"));
		}
	}

	public void ReplaceFromProto(List<HrHrwData.RequestAdditionalInfo> infos, DbSyncContext sync, errorInfo info)
	{
		for (HrHrwData.RequestAdditionalInfo item : infos)
		{
			if (!info.isAllOk())
				return;
			// Both values are trimmed before they are stored.
			store(sync, info, values[0], values[1], item.getInfoId().trim(), item.getValue().trim());
		}
	}
}
