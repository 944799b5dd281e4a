/*
 * STAND-IN for the HR portal's HRW (attendance workflow) servlets, which can't be had here. Served
 * through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_fwbmohrwgettimecards: the timecards download; answers the base64 protobuf
 *    HRWGetTimecardsResponse ("payload") with the stamps and justifications the test added, in one
 *    chunk (end_of_data), asking a server resync when the test set it;
 *  - usws_fwbmohrwgetreasons: the reasons download; answers the base64 protobuf
 *    HRWGetReasonsResponse with the justification reasons and causes the test added, in one chunk.
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.commonprotobuf.DateTimeTypes;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse;

import java.util.List;
import java.util.Map;

public class HrPortalHrw
{
	public static final String SERVLET_TIMECARDS = "usws_fwbmohrwgettimecards";
	public static final String SERVLET_REASONS = "usws_fwbmohrwgetreasons";

	private final HRWGetTimecardsResponse.Payload.Builder timecards = HRWGetTimecardsResponse.Payload.newBuilder();
	private final HRWGetReasonsResponse.Payload.Builder reasons = HRWGetReasonsResponse.Payload.newBuilder();
	private boolean serverResync;
	private HrPortalStandIn portal;

	public HrPortalHrw install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_TIMECARDS, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(
				HRWGetTimecardsResponse.newBuilder().setData(timecards).setServerResync(serverResync).setEndOfData(true)
						.build().toByteArray())));
		portal.queue.accept(SERVLET_REASONS, (p, envelope) -> envelope.put("payload", java.util.Base64.getEncoder().encodeToString(
				HRWGetReasonsResponse.newBuilder().setData(reasons).setServerResync(serverResync).setEndOfData(true)
						.build().toByteArray())));
		return this;
	}

	public void addJustificationReason(String companyId, String employeeId, String reasonId, String description)
	{
		reasons.addJustificationReasons(HRWGetReasonsResponse.Payload.EmployeeReason.newBuilder().setEmployee(employee(companyId, employeeId))
				.setReasonId(reasonId).setDescription(description));
	}

	public void addCause(String reasonId, String causeId, String description)
	{
		reasons.addCauses(HRWGetReasonsResponse.Payload.ReasonItem.newBuilder().setReasonId(reasonId).setItemId(causeId).setDescription(description));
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

	/** The timecards and reasons added so far are no longer sent. */
	public void clear()
	{
		timecards.clear();
		reasons.clear();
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
