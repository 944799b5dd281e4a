/*
 * STAND-IN for the HR portal's ERM document servlets, which can't be had here. Served through
 * HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_fwbmohandleuserdocs: the download of a personal document (pSTR2 its id) asked with the
 *    encoded PIN (pSTR1): answers "contenuto" (base64 of the document the test stored), or error
 *    36 for a PIN other than the one the test set, 35 while the test keeps the PIN locked;
 *  - usws_fwbmomarkpersonaldocuments, usws_fwbmomarkusernotifications,
 *    usws_fwbmomarkcompanycommunications, usws_fwbmoarchivecompanycommunications: the user's marks
 *    (pOPERATIONS), kept and answered OK;
 *  - usws_fwbmosendcheckanswers: the user's health checks (pOPERATIONS), kept and answered with a
 *    SendCheckAnswersResponse ("payload") that accepts every record, or refuses each with the
 *    reason the test set (refuseCheckAnswers);
 *  - usws_fwbmogetpositions: the company's stamping positions the test added ("positions":
 *    [{id, title, latitude, longitude, radius}]).
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.erm.CheckFormData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HrPortalErm
{
	public static final String SERVLET_DOCUMENTS = "usws_fwbmohandleuserdocs";
	public static final String SERVLET_MARK_DOCUMENTS = "usws_fwbmomarkpersonaldocuments";
	public static final String SERVLET_MARK_NOTIFICATIONS = "usws_fwbmomarkusernotifications";
	public static final String SERVLET_MARK_COMMUNICATIONS = "usws_fwbmomarkcompanycommunications";
	public static final String SERVLET_ARCHIVE_COMMUNICATIONS = "usws_fwbmoarchivecompanycommunications";
	public static final String SERVLET_CHECK_ANSWERS = "usws_fwbmosendcheckanswers";
	public static final String SERVLET_POSITIONS = "usws_fwbmogetpositions";
	public static final int ERROR_PIN_LOCKED = 35;
	public static final int ERROR_WRONG_PIN = 36;

	private final Map<String, byte[]> documents = new HashMap<>();
	private final JSONArray positions = new JSONArray();
	private String encodedPin = "";
	private String checkRefusal;
	private boolean pinLocked;
	private HrPortalStandIn portal;

	public HrPortalErm install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_DOCUMENTS, this::document);
		portal.queue.accept(SERVLET_MARK_DOCUMENTS);
		portal.queue.accept(SERVLET_MARK_NOTIFICATIONS);
		portal.queue.accept(SERVLET_MARK_COMMUNICATIONS);
		portal.queue.accept(SERVLET_ARCHIVE_COMMUNICATIONS);
		portal.queue.accept(SERVLET_CHECK_ANSWERS, this::checkAnswers);
		portal.queue.accept(SERVLET_POSITIONS, (p, envelope) -> envelope.put("positions", positions));
		return this;
	}

	public void addDocument(String id, byte[] content)
	{
		documents.put(id, content);
	}

	public void addPosition(String id, String title, double latitude, double longitude, double radius) throws Exception
	{
		positions.put(new JSONObject().put("id", id).put("title", title).put("latitude", latitude).put("longitude", longitude).put("radius", radius));
	}

	/** The PIN as the app encodes it for the wire. */
	public void setEncodedPin(String encodedPin)
	{
		this.encodedPin = encodedPin;
	}

	public void setPinLocked(boolean locked)
	{
		pinLocked = locked;
	}

	/** Health checks sent from now on are refused with this reason (null: accepted). */
	public void refuseCheckAnswers(String reason)
	{
		checkRefusal = reason;
	}

	/** The parameters of each call of a servlet, in order. */
	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
	}

	private void document(Map<String, String> p, JSONObject envelope) throws Exception
	{
		if (pinLocked)
			envelope.put("error_code", ERROR_PIN_LOCKED).put("error_desc", "PIN locked");
		else if (!encodedPin.equals(p.get("pSTR1")))
			envelope.put("error_code", ERROR_WRONG_PIN).put("error_desc", "wrong PIN");
		else
		{
			byte[] content = documents.get(p.get("pSTR2"));
			envelope.put("contenuto", content == null ? "" : Base64.getEncoder().encodeToString(content));
		}
	}

	private void checkAnswers(Map<String, String> p, JSONObject envelope) throws Exception
	{
		CheckFormData.SendCheckAnswersResponse.Builder response = CheckFormData.SendCheckAnswersResponse.newBuilder();
		if (checkRefusal != null)
			for (CheckFormData.CheckAnswerRecord record : CheckFormData.SendCheckAnswersParameter.parseFrom(Base64.getDecoder().decode(p.get("pOPERATIONS"))).getRecordsList())
				response.addErrors(WebServiceResponses.RecordErrorResponse.newBuilder().setRowUid(record.getRowUid()).setAccepted(false).setErrorDescription(checkRefusal));
		envelope.put("payload", Base64.getEncoder().encodeToString(response.build().toByteArray()));
	}
}
