/*
 * STAND-IN for the HR portal's HRW overtimes download (usws_fwbmohrwgetovertimes), which can't be
 * had here. Served through HrPortalQueue (install), so every call is authenticated and kept: it
 * answers the overtimes the test added whose day is in pSTARTDATE..pENDDATE (ISO dates), as
 * "overtimes": [{company_id, employee_id, date, time_start, time_end, reason_id, link_id}].
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HrPortalHrwOvertimes
{
	public static final String SERVLET_OVERTIMES = "usws_fwbmohrwgetovertimes";

	private final List<JSONObject> overtimes = new ArrayList<>();

	public HrPortalHrwOvertimes install(HrPortalStandIn portal)
	{
		portal.queue.accept(SERVLET_OVERTIMES, (p, envelope) -> {
			JSONArray answer = new JSONArray();
			for (JSONObject overtime : overtimes)
				if (overtime.getString("date").compareTo(p.get("pSTARTDATE")) >= 0 && overtime.getString("date").compareTo(p.get("pENDDATE")) <= 0)
					answer.put(overtime);
			envelope.put("overtimes", answer);
		});
		return this;
	}

	/** An overtime of an employee's day (ISO date, times HH:mm), of the kind reasonId, not linked to any request. */
	public void addOvertime(String companyId, String employeeId, String date, String start, String end, String reasonId) throws Exception
	{
		overtimes.add(new JSONObject().put("company_id", companyId).put("employee_id", employeeId).put("date", date)
				.put("time_start", start).put("time_end", end).put("reason_id", reasonId).put("link_id", 0));
	}
}
