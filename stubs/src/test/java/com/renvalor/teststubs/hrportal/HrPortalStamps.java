/*
 * STAND-IN for the HR portal's stamp servlets (usws_fwbmosendstamps of ERM, hgtl_fwsmosendstamps
 * of GTL), which can't be had here: it keeps the stamps received in pSTAMPS {"stamps":[...]} and
 * answers, as the app's HRWS_ERM_SendStamps reads it, with the stamps it took: from API level 2
 * "rows" [{row_id, type, geofence_id}] (type "88" for a stamp outside every geofence zone the test
 * set, geofence_id the zone it falls in), below that "row_id" [ids]. Stamps of an employee the test
 * refused are kept out of the answer. The GTL servlet always answers with "row_id", as
 * HRWS_GTL_SendStamps reads it. hgtl_fwsmogetbadgeperson answers the person of a badge tag or QR
 * code (pTAG) that the test gave (addBadge) as "person", and error 3 for an unknown one.
 * hgtl_fwsmogetconfig (invented) answers the GTL configuration of the calling user: its employees
 * ("employees", with the keys HRWebAppUserInfoParser reads for GTL), the entities the test gave
 * (addEntity, "entities") and the production settings it set ("production_settings": key ->
 * boolean, the keys HRModuleConfigStamps reads). Served through HrPortalQueue (install).
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HrPortalStamps
{
	public static final String SERVLET_ERM = "usws_fwbmosendstamps";
	public static final String SERVLET_GTL = "hgtl_fwsmosendstamps";
	public static final String SERVLET_BADGE_PERSON = "hgtl_fwsmogetbadgeperson";
	public static final String SERVLET_CONFIG = "hgtl_fwsmogetconfig";
	public static final int ERROR_UNKNOWN_BADGE = 3;
	public static final String TYPE_OUT_OF_ZONE = "88";
	public static final String TYPE_TAKEN = "1";

	private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
	/** geofence zones: id, latitude, longitude, radius in metres */
	private final List<Object[]> zones = new ArrayList<>();
	private final Set<String> refusedEmployees = new HashSet<>();
	/** badge tag or QR code -> person */
	private final Map<String, JSONObject> badges = new java.util.concurrent.ConcurrentHashMap<>();
	private final JSONArray entities = new JSONArray();
	private final JSONObject productionSettings = new JSONObject();
	private int apiLevel = HrPortalStandIn.API_LEVEL;

	/** Serves the stamp servlets through the portal's queue handler. */
	public HrPortalStamps install(HrPortalStandIn portal)
	{
		portal.queue.accept(SERVLET_ERM, (p, envelope) -> answer(p, envelope, apiLevel < 2));
		portal.queue.accept(SERVLET_GTL, (p, envelope) -> answer(p, envelope, true));
		portal.queue.accept(SERVLET_BADGE_PERSON, (p, envelope) -> {
			JSONObject person = badges.get(p.get("pTAG"));
			if (person == null)
				envelope.put("error_code", ERROR_UNKNOWN_BADGE).put("error_desc", "unknown badge " + p.get("pTAG"));
			else
				envelope.put("person", person);
		});
		portal.queue.accept(SERVLET_CONFIG, (p, envelope) -> {
			HrPortalStandIn.User u = portal.findUser(p.get("pUSERNAME"));
			JSONArray employees = new JSONArray();
			for (String[] e : u.employees)
				employees.put(new JSONObject().put("userid", u.userId).put("idsubcomp", u.subjectCompanyId).put("idsubject", u.subjectId)
						.put("anname", u.firstName).put("ansurnam", u.lastName).put("idcompany", e[0]).put("idemploy", e[1])
						.put("dtassumpt", e[2].substring(0, 4) + "-" + e[2].substring(4, 6) + "-" + e[2].substring(6)).put("default", Boolean.parseBoolean(e[3])));
			envelope.put("employees", employees).put("entities", entities).put("production_settings", productionSettings);
		});
		return this;
	}

	public void addZone(String geofenceId, double latitude, double longitude, double radiusMetres)
	{
		zones.add(new Object[]{geofenceId, latitude, longitude, radiusMetres});
	}

	public void addBadge(String tag, String companyId, String employeeId, String subjectId, String firstName, String lastName) throws Exception
	{
		badges.put(tag, new JSONObject().put("company_id", companyId).put("employee_id", employeeId).put("company_desc", companyId)
				.put("subject_company_id", companyId).put("subject_id", subjectId).put("first_name", firstName).put("last_name", lastName));
	}

	/** An entity value of the company (entity_type: 0 for the first entity of the tuple). */
	public void addEntity(String companyId, int entityType, String value, String description) throws Exception
	{
		entities.put(new JSONObject().put("idcompany", companyId).put("entity_type", entityType).put("entity_value", value).put("description", description));
	}

	/** A production setting of the GTL configuration, e.g. "production_notes". */
	public void setProductionSetting(String key, boolean value) throws Exception
	{
		productionSettings.put(key, value);
	}

	public void refuseEmployee(String companyId, String employeeId)
	{
		refusedEmployees.add(companyId + "/" + employeeId);
	}

	public void setApiLevel(int apiLevel)
	{
		this.apiLevel = apiLevel;
	}

	/** The stamps received, in order, as the app sent them. */
	public List<JSONObject> getReceived()
	{
		return new ArrayList<>(received);
	}

	private void answer(Map<String, String> p, JSONObject envelope, boolean echoRowIds) throws Exception
	{
		JSONArray stamps = new JSONObject(p.get("pSTAMPS")).getJSONArray("stamps");
		JSONArray rows = new JSONArray();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < stamps.length(); i++)
		{
			JSONObject s = stamps.getJSONObject(i);
			received.add(s);
			if (refusedEmployees.contains(s.optString("IDCOMPANY") + "/" + s.optString("IDEMPLOY")))
				continue;
			String zone = zoneOf(s);
			rows.put(new JSONObject().put("row_id", s.getLong("row_id"))
					.put("type", zones.isEmpty() || zone != null ? TYPE_TAKEN : TYPE_OUT_OF_ZONE)
					.put("geofence_id", zone == null ? JSONObject.NULL : zone));
			ids.put(s.getLong("row_id"));
		}
		envelope.put("APIlevel", apiLevel);
		if (echoRowIds)
			envelope.put("row_id", ids);
		else
			envelope.put("rows", rows);
	}

	/** The zone the stamp's position falls in, null when none (or no position). */
	private String zoneOf(JSONObject s)
	{
		if (!s.has("latitude"))
			return null;
		double lat = s.optDouble("latitude"), lon = s.optDouble("longitude");
		for (Object[] z : zones)
			if (metres(lat, lon, (Double) z[1], (Double) z[2]) <= (Double) z[3])
				return (String) z[0];
		return null;
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
