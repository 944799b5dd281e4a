/*
 * STAND-IN for the document store (DMS) of the company's HR portal, which can't be had here: the
 * servlet the app downloads its documents from, kept apart from HrPortalStandIn and served by it.
 * Tests seed documents with addDocument; the answer carries each asked document (base64) or an
 * error for an unknown id. It also receives the attachments the app uploads (acceptUploads), keeps
 * them under a new id and answers that id.
 */
package com.renvalor.teststubs.hrportal;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DMS servlet usws_fwbmogetdmsdocs (client: hrobjects.webservices.HRWS_ERM_GetDmsDocs):
 * parameter pDOCUMENTS = {"documents":[{"vf_code_id":id}...]}; answer "documents":
 * [{"vf_code_id", "found":true, "data":base64, "ext"}] or [{"vf_code_id", "found":false,
 * "error_code", "error_message"}] beside the common envelope.
 */
public class HrPortalDms
{
	public static final String SERVLET_GET_DOCS = "usws_fwbmogetdmsdocs";
	public static final int ERROR_DOCUMENT_NOT_FOUND = 404;
	/** upload servlet (client: hrobjects.ws.HRwsHAUSendAttachmentsClient), pDOCUMENT = {dms_id, title, ext, data} */
	public static final String SERVLET_SEND_ATTACHMENTS = "usws_hausendattachments";
	private static final int FIRST_UPLOAD_ID = 9001;

	/** id -> {extension, bytes} */
	private final Map<Integer, Object[]> documents = Collections.synchronizedMap(new LinkedHashMap<>());

	/** id given -> the pDOCUMENT uploaded */
	private final Map<Integer, JSONObject> uploads = Collections.synchronizedMap(new LinkedHashMap<>());

	/** The portal receives uploads on SERVLET_SEND_ATTACHMENTS (authenticated, kept by its queue part). */
	public void acceptUploads(HrPortalStandIn portal)
	{
		portal.queue.accept(SERVLET_SEND_ATTACHMENTS, (p, ok) -> {
			int id = FIRST_UPLOAD_ID + uploads.size();
			uploads.put(id, new JSONObject(p.get("pDOCUMENT")));
			ok.put("vf_code_id", id);
		});
	}

	/** The upload kept under the id given, or null. */
	public JSONObject getUpload(int id)
	{
		return uploads.get(id);
	}

	public void addDocument(int id, String extension, byte[] content)
	{
		documents.put(id, new Object[]{extension, content.clone()});
	}

	/** The documents asked in pDOCUMENTS, added to the OK envelope given. */
	public JSONObject getDocs(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		JSONArray asked = new JSONObject(p.get("pDOCUMENTS")).getJSONArray("documents");
		JSONArray answer = new JSONArray();
		for (int i = 0; i < asked.length(); i++)
		{
			int id = asked.getJSONObject(i).getInt("vf_code_id");
			Object[] doc = documents.get(id);
			JSONObject d = new JSONObject().put("vf_code_id", id).put("found", doc != null);
			if (doc != null)
				d.put("data", Base64.getEncoder().encodeToString((byte[]) doc[1])).put("ext", doc[0]);
			else
				d.put("error_code", ERROR_DOCUMENT_NOT_FOUND).put("error_message", "document " + id + " not found");
			answer.put(d);
		}
		return okEnvelope.put("documents", answer);
	}
}
