/*
 * STAND-IN for the HR portal's HRW (attendance workflow) servlets, which can't be had here. Served
 * through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_fwbmohrwgettimecards: the timecards download; answers the base64 protobuf
 *    HRWGetTimecardsResponse ("payload") with the stamps and justifications the test added, in one
 *    chunk (end_of_data), asking a server resync when the test set it;
 *  - usws_fwbmohrwgetreasons: the reasons download; answers the base64 protobuf
 *    HRWGetReasonsResponse with the justification reasons, causes and deadlines the test added, in
 *    one chunk;
 *  - usws_fwbmohrwsendrequests: the send of the requests written on the device ("pREQUESTS", one
 *    array per kind); stores each as pending with a new number ("R1", "R2", ...) and answers it in
 *    the portal's form, with the description of its reason and shift (as the test named them) and
 *    the local_req_number it answers;
 *  - usws_fwbmohrwgetrequests: the requests download; answers the requests stored so far whose
 *    period meets pSTARTDATE..pENDDATE, one array per kind (the user's; the approver's targets in
 *    pTARGETS are kept with the call, not used to filter);
 *  - usws_fwbmohrwadvancerequests: the advances of requests ("pADVANCES": approve 0, reject 1,
 *    cancel 2/3, approver's notes 4); sets the stored request's status (approved 4, rejected 5) or
 *    notes and answers the requests advanced, one array per kind;
 *  - usws_fwbmohrwgetworkflowinfo: the workflow steps of the requests named in pREQUESTS, as the
 *    test added them ("requests": [{req_number, req_source, steps}]);
 *  - usws_fwbmohrwgetconfig: the HRW configuration of the period pSTARTDATE..pENDDATE: the "user",
 *    "companies", "employees", "managed_groups" and "managed_employees" the test set (setConfig),
 *    empty arrays when none.
 *  - usws_fwbmohrwgettotalizers (invented): the totalizers of the period pSTARTDATE..pENDDATE: the
 *    "totalizers" and the "values" of that period the test added (addTotalizer, addTotalizerValue).
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.commonprotobuf.DateTimeTypes;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class HrPortalHrw
{
	public static final String SERVLET_TIMECARDS = "usws_fwbmohrwgettimecards";
	public static final String SERVLET_REASONS = "usws_fwbmohrwgetreasons";
	public static final String SERVLET_SEND_REQUESTS = "usws_fwbmohrwsendrequests";
	public static final String SERVLET_REQUESTS = "usws_fwbmohrwgetrequests";
	public static final String SERVLET_ADVANCE_REQUESTS = "usws_fwbmohrwadvancerequests";
	public static final String SERVLET_WORKFLOW_INFO = "usws_fwbmohrwgetworkflowinfo";
	public static final String SERVLET_CONFIG = "usws_fwbmohrwgetconfig";
	public static final String SERVLET_TOTALIZERS = "usws_fwbmohrwgettotalizers";
	public static final int STATUS_PENDING = 3;

	private final HRWGetTimecardsResponse.Payload.Builder timecards = HRWGetTimecardsResponse.Payload.newBuilder();
	private final HRWGetReasonsResponse.Payload.Builder reasons = HRWGetReasonsResponse.Payload.newBuilder();
	private boolean serverResync;
	private final Map<String, String> descriptions = new java.util.HashMap<>();
	private final List<JSONObject> requests = new java.util.ArrayList<>();
	private final Map<String, JSONArray> steps = new java.util.HashMap<>();
	private HrPortalStandIn portal;
	private JSONObject config = new JSONObject();
	private final JSONArray totalizers = new JSONArray();
	private final List<JSONObject> totalizerValues = new java.util.ArrayList<>();

	public HrPortalHrw install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_TIMECARDS, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(
				HRWGetTimecardsResponse.newBuilder().setData(timecards).setServerResync(serverResync).setEndOfData(true)
						.build().toByteArray())));
		portal.queue.accept(SERVLET_REASONS, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(
				HRWGetReasonsResponse.newBuilder().setData(reasons).setServerResync(serverResync).setEndOfData(true)
						.build().toByteArray())));
		portal.queue.accept(SERVLET_SEND_REQUESTS, (p, envelope) -> {
			JSONObject sent = new JSONObject(p.get("pREQUESTS"));
			for (String kind : new String[] { "justification_requests", "changeshift_requests" })
			{
				JSONArray answer = new JSONArray();
				JSONArray array = sent.optJSONArray(kind);
				for (int i = 0; array != null && i < array.length(); i++)
				{
					JSONObject request = new JSONObject(array.getJSONObject(i).toString());
					request.put("req_number", "R" + (requests.size() + 1)).put("status", STATUS_PENDING)
							.put("reason_desc", descriptions.getOrDefault(request.getString("reason_id"), ""))
							.put("shift_desc", descriptions.getOrDefault(request.optString("shift_id"), ""));
					requests.add(request);
					answer.put(request);
				}
				envelope.put(kind, answer);
			}
		});
		portal.queue.accept(SERVLET_REQUESTS, (p, envelope) -> {
			JSONArray justifications = new JSONArray();
			JSONArray changeShifts = new JSONArray();
			for (JSONObject request : requests)
				if (request.getString("end_date").compareTo(p.get("pSTARTDATE")) >= 0 && request.getString("start_date").compareTo(p.get("pENDDATE")) <= 0)
					(request.getInt("req_source") == 2 ? changeShifts : justifications).put(request);
			envelope.put("justification_requests", justifications).put("changeshift_requests", changeShifts);
		});
		portal.queue.accept(SERVLET_ADVANCE_REQUESTS, (p, envelope) -> {
			JSONArray advances = new JSONObject(p.get("pADVANCES")).getJSONArray("advances");
			JSONArray justifications = new JSONArray();
			JSONArray changeShifts = new JSONArray();
			for (int i = 0; i < advances.length(); i++)
			{
				JSONObject advance = advances.getJSONObject(i);
				for (JSONObject request : requests)
				{
					if (!request.getString("req_number").equals(advance.getString("req_number")))
						continue;
					int kind = advance.getInt("advance");
					if (kind == 4)
						request.put("notes", advance.getString("notes"));
					else
						request.put("status", kind == 0 ? 4 : 5);
					request.remove("local_req_number");
					(request.getInt("req_source") == 2 ? changeShifts : justifications).put(request);
				}
			}
			envelope.put("justification_requests", justifications).put("changeshift_requests", changeShifts);
		});
		portal.queue.accept(SERVLET_WORKFLOW_INFO, (p, envelope) -> {
			JSONArray answer = new JSONArray();
			JSONArray asked = new JSONArray(p.get("pREQUESTS"));
			for (int i = 0; i < asked.length(); i++)
			{
				JSONObject ident = asked.getJSONObject(i);
				JSONArray known = steps.get(ident.getString("req_number"));
				if (known != null)
					answer.put(new JSONObject(ident.toString()).put("steps", known));
			}
			envelope.put("requests", answer);
		});
		portal.queue.accept(SERVLET_CONFIG, (p, envelope) -> {
			for (String key : new String[] { "companies", "employees", "managed_groups", "managed_employees" })
				envelope.put(key, config.has(key) ? config.getJSONArray(key) : new JSONArray());
			if (config.has("user"))
				envelope.put("user", config.getJSONObject("user"));
		});
		portal.queue.accept(SERVLET_TOTALIZERS, (p, envelope) -> {
			JSONArray values = new JSONArray();
			for (JSONObject value : totalizerValues)
				if (value.getString("start_date").equals(p.get("pSTARTDATE")) && value.getString("end_date").equals(p.get("pENDDATE")))
					values.put(value);
			envelope.put("totalizers", totalizers).put("values", values);
		});
		return this;
	}

	/** A totalizer of a company; valueType "H" (minutes) or "G" (days). */
	public void addTotalizer(String companyId, String totalizerId, String description, String valueType) throws Exception
	{
		totalizers.put(new JSONObject().put("company_id", companyId).put("totalizer_id", totalizerId).put("description", description)
				.put("value_type", valueType));
	}

	/** The value of a totalizer of an employee for the period startDate..endDate (ISO yyyy-MM-dd). */
	public void addTotalizerValue(String companyId, String employeeId, String totalizerId, String startDate, String endDate, double value)
			throws Exception
	{
		totalizerValues.add(new JSONObject().put("company_id", companyId).put("employee_id", employeeId).put("totalizer_id", totalizerId)
				.put("start_date", startDate).put("end_date", endDate).put("value", value));
	}

	/** The HRW configuration the config download answers, in the portal's form. */
	public void setConfig(JSONObject config)
	{
		this.config = config;
	}

	/** A request the portal holds (as if sent earlier), in the portal's form. */
	public void addRequest(JSONObject request)
	{
		requests.add(request);
	}

	/** A step of the workflow of a request. */
	public void addStep(String reqNumber, int step, String action, String user, String dateTime) throws Exception
	{
		steps.computeIfAbsent(reqNumber, k -> new JSONArray()).put(new JSONObject().put("step", step).put("action_desc", action)
				.put("user_desc", user).put("action_date", dateTime).put("notes", ""));
	}

	/** The description the answers give to a reason or shift code. */
	public void describe(String code, String description)
	{
		descriptions.put(code, description);
	}

	/** The requests received by the send, as stored (with their new number). */
	public List<JSONObject> getRequests()
	{
		return requests;
	}

	public void addJustificationReason(String companyId, String employeeId, String reasonId, String description)
	{
		reasons.addJustificationReasons(HRWGetReasonsResponse.Payload.EmployeeReason.newBuilder().setEmployee(employee(companyId, employeeId))
				.setReasonId(reasonId).setDescription(description));
	}

	/** A reason the employee may justify overtimes with (overtime_managements); the reason "~~~~OT~~~~" carries the overtime check (G, M, E). */
	public void addOvertimeReason(String companyId, String employeeId, String reasonId, String description)
	{
		reasons.addOvertimeManagements(HRWGetReasonsResponse.Payload.EmployeeReason.newBuilder().setEmployee(employee(companyId, employeeId))
				.setReasonId(reasonId).setDescription(description));
	}

	public void addCause(String reasonId, String causeId, String description)
	{
		reasons.addCauses(HRWGetReasonsResponse.Payload.ReasonItem.newBuilder().setReasonId(reasonId).setItemId(causeId).setDescription(description));
	}

	/** A deadline of a reason: the days after an item's day at which it reaches the state (WARNING, URGENT, EXPIRED). */
	public void addDeadline(String reasonId, String state, int days)
	{
		reasons.addReasonDeadlines(HRWGetReasonsResponse.Payload.ReasonItem.newBuilder().setReasonId(reasonId).setItemId(state)
				.setDescription(String.valueOf(days)));
	}

	private static HrEmployee.HREmployeeIdent employee(String companyId, String employeeId)
	{
		return HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(companyId).setEmployeeId(employeeId).build();
	}

	private static DateTimeTypes.Date day(int julianDays)
	{
		return DateTimeTypes.Date.newBuilder().setJulianDays(julianDays).build();
	}

	public void addStamp(String companyId, String employeeId, int julianDay, String stampId, int minutes)
	{
		timecards.addTimecardStampsHrw(HRWGetTimecardsResponse.Payload.TimecardStamp.newBuilder().setEmployee(employee(companyId, employeeId))
				.setDate(day(julianDay)).setStampId(stampId).setMinutes(minutes));
	}

	public void addJustification(String companyId, String employeeId, int julianDay, String reasonId, String reasonDesc, int minutes)
	{
		timecards.addTimecardJustifications(HRWGetTimecardsResponse.Payload.AttendanceJustification.newBuilder()
				.setEmployee(employee(companyId, employeeId)).setDate(day(julianDay)).setReasonId(reasonId).setReasonDesc(reasonDesc).setMinutes(minutes));
	}

	/** The timecards, reasons, requests and totalizer values added so far are no longer sent. */
	public void clear()
	{
		timecards.clear();
		reasons.clear();
		requests.clear();
		totalizerValues.clear();
	}

	/** The next answers ask the device to drop the timecards it holds. */
	public void setServerResync(boolean resync)
	{
		serverResync = resync;
	}

	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
	}
}
