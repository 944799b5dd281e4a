package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.List;

import org.json.JSONArray;

/**
 * ERM call that downloads DMS documents: sends the ids of the pending documents asked for
 * (DmsDao.getWebServiceDownloadList: [{vf_code_id}]) and stores the answer's documents
 * ([{vf_code_id, found, data (base64), ext, error_code, error_message}]) with
 * DmsDao.processWebServiceDownload_HRWS_ERM_GetDmsDocs, encrypted where the entry asks for it.
 */
public class HRWS_ERM_GetDmsDocs extends HRWebServiceMobile
{
	public static final String SERVLET_NAME = "usws_fwbmogetdmsdocs";
	public static final String PAYLOAD_PARAMETER = "pDOCUMENTS";
	public static final String JSON_DOCUMENTS = "documents";

	private List<Integer> ids;
	private String requestOriginator = "";

	public HRWS_ERM_GetDmsDocs()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	/**
	 * Keeps the ids and prepares the call; the ids become the download list only when the
	 * parameters are pushed.
	 */
	public void PrepareCall(List<Integer> ids, String requestOriginator, errorInfo ei)
	{
		// The list is kept by reference, so changes made to it before the push are what gets sent.
		this.ids = ids;
		this.requestOriginator = requestOriginator == null ? "" : requestOriginator;
		PrepareCall(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		errorInfo ei = new errorInfo();
		// With no ids the DAO is not queried and the list stays empty; a DAO error aborts the
		// push, carrying the error text.
		JSONArray list = ids == null || ids.isEmpty() ? new JSONArray() : new DmsDao().getWebServiceDownloadList(ids, requestOriginator, ei);
		if (!ei.isAllOk())
			throw new Exception(ei.toString());
		// no pending document among the ids: nothing to ask
		if (list.length() == 0)
			SkipExecution();
		JSONObjectExt payload = new JSONObjectExt();
		payload.put(JSON_DOCUMENTS, list);
		// The payload text is kept in p_payload as well as being pushed as pDOCUMENTS.
		p_payload = payload.toString();
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		JSONArray documents = ((ZWebServiceResponseJSON) getResponseObject()).getPayload().getJSONArray(JSON_DOCUMENTS);
		// ServletName goes with the documents so the DAO knows which call delivered them.
		new DmsDao().processWebServiceDownload_HRWS_ERM_GetDmsDocs(documents, ServletName, ei);
	}
}
