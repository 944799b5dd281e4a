/*
 * STAND-IN for the HR portal's servlets of the smaller modules (HM3 canteen, HUT, HR1, HAU), which
 * can't be had here. Served through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_hm3getreservations: the user's canteen reservations ("reservationsList") and the
 *    dishes of their menus ("dishesList"), as the test added them.
 *  - usws_hutgetuserconfig: the HUT user config (HrWsHutGetConfig.HUTGetConfigResponse, base64 in
 *    "payload") the test set; usws_hutadvancerequest and usws_hutadvanceapproverrequests keep the
 *    accepts/rejects of planning requests and answer OK; usws_hutgetrequests answers the planning
 *    request rows the test added ("requestsList": req_source, req_number, row_id).
 *  - usws_hr1getuserconfig: the HR1 user config (HrWsHr1GetConfig.GetConfigResponse, base64 in
 *    "payload") the test set.
 *  - hau_fwsmogetconfig (invented): the caller's HAU profile ("user_profile": user_id and the
 *    company the test set), the reporting types the test added and, of the surveys, actions and
 *    reportings it added, those dated within pSTARTDATE..pENDDATE (ISO 8601).
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class HrPortalModules
{
	public static final String SERVLET_HM3_RESERVATIONS = "usws_hm3getreservations";
	public static final String SERVLET_HUT_USER_CONFIG = "usws_hutgetuserconfig";
	public static final String SERVLET_HUT_ADVANCE_REQUEST = "usws_hutadvancerequest";
	public static final String SERVLET_HUT_ADVANCE_APPROVER_REQUESTS = "usws_hutadvanceapproverrequests";
	public static final String SERVLET_HR1_USER_CONFIG = "usws_hr1getuserconfig";
	public static final String SERVLET_HUT_REQUESTS = "usws_hutgetrequests";
	public static final String SERVLET_HAU_CONFIG = "hau_fwsmogetconfig";

	private final JSONArray reservations = new JSONArray();
	private final JSONArray dishes = new JSONArray();
	private final JSONArray hutRequests = new JSONArray();
	/** HAU rows by list: reporting_types, surveys, actions, reportings */
	private final JSONObject audit = new JSONObject();
	private String auditCompanyId = "";
	private HrPortalStandIn portal;
	private HrWsHr1GetConfig.GetConfigResponse hr1Config = HrWsHr1GetConfig.GetConfigResponse.getDefaultInstance();
	private HrWsHutGetConfig.HUTGetConfigResponse.Payload hutConfig = HrWsHutGetConfig.HUTGetConfigResponse.Payload.getDefaultInstance();

	public HrPortalModules install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_HM3_RESERVATIONS, this::reservations);
		portal.queue.accept(SERVLET_HUT_USER_CONFIG, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(
				HrWsHutGetConfig.HUTGetConfigResponse.newBuilder().setData(hutConfig).build().toByteArray())));
		portal.queue.accept(SERVLET_HUT_ADVANCE_REQUEST);
		portal.queue.accept(SERVLET_HR1_USER_CONFIG, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(hr1Config.toByteArray())));
		portal.queue.accept(SERVLET_HUT_ADVANCE_APPROVER_REQUESTS);
		portal.queue.accept(SERVLET_HUT_REQUESTS, (p, envelope) -> envelope.put("requestsList", new JSONArray(hutRequests.toString())));
		portal.queue.accept(SERVLET_HAU_CONFIG, this::auditConfig);
		return this;
	}

	/** A reservation; menuDate yyyymmdd. */
	public void addReservation(String reservationId, String menuDate, String canteenId, String canteenDescription) throws Exception
	{
		reservations.put(new JSONObject().put("reservationId", reservationId).put("menuDate", menuDate)
				.put("canteenId", canteenId).put("canteenDescription", canteenDescription));
	}

	public void addDish(String reservationId, String dishId, String typeId, String typeDescription, String description) throws Exception
	{
		dishes.put(new JSONObject().put("reservationId", reservationId).put("dishId", dishId).put("typeId", typeId)
				.put("typeDescription", typeDescription).put("dishDescription", description));
	}

	/** The HUT user config the portal answers with (every call, whatever sections it asks). */
	public void setHutConfig(HrWsHutGetConfig.HUTGetConfigResponse.Payload config)
	{
		hutConfig = config;
	}

	/** A planning request row awaiting the user (reqSource: IHRRequest.RequestSource app code). */
	public void addHutRequest(int reqSource, int reqNumber, int rowId) throws Exception
	{
		hutRequests.put(new JSONObject().put("req_source", reqSource).put("req_number", reqNumber).put("row_id", rowId));
	}

	/** The HR1 user config the portal answers with. */
	public void setHr1Config(HrWsHr1GetConfig.GetConfigResponse config)
	{
		hr1Config = config;
	}

	/** The company of the users' HAU profile. */
	public void setAuditCompany(String companyId)
	{
		auditCompanyId = companyId;
	}

	/**
	 * A row of a HAU list (reporting_types, surveys, actions, reportings) with the keys the app
	 * reads; the date of a survey, action or reporting is its survey_date, action_date or
	 * reporting_date.
	 */
	public void addAuditRow(String list, JSONObject row) throws Exception
	{
		if (!audit.has(list))
			audit.put(list, new JSONArray());
		audit.getJSONArray(list).put(row);
	}

	/** The parameters of each call of a servlet, in order. */
	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
	}

	private void reservations(Map<String, String> p, JSONObject envelope) throws Exception
	{
		envelope.put("reservationsList", new JSONArray(reservations.toString())).put("dishesList", new JSONArray(dishes.toString()));
	}

	private void auditConfig(Map<String, String> p, JSONObject envelope) throws Exception
	{
		envelope.put("user_profile", new JSONObject().put("user_id", portal.findUser(p.get("pUSERNAME")).userId).put("company_id", auditCompanyId));
		envelope.put("reporting_types", audit.optJSONArray("reporting_types"));
		for (String list : new String[]{"surveys", "actions", "reportings"})
		{
			JSONArray rows = new JSONArray();
			JSONArray held = audit.has(list) ? audit.getJSONArray(list) : new JSONArray();
			for (int i = 0; i < held.length(); i++)
			{
				String date = held.getJSONObject(i).getString(list.substring(0, list.length() - 1) + "_date");
				if (date.compareTo(p.get("pSTARTDATE")) >= 0 && date.compareTo(p.get("pENDDATE")) <= 0)
					rows.put(held.getJSONObject(i));
			}
			envelope.put(list, rows);
		}
	}
}
