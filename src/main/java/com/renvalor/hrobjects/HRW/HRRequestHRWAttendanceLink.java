package com.renvalor.hrobjects.HRW;

/**
 * Table <b>(hrw_request_attendance_links)</b>: links of the HRW requests to the attendance days they justify (key req_number, req_source, link_id).
 */
public class HRRequestHRWAttendanceLink
{
	public static String getTableNameSTATIC() { return "hrw_request_attendance_links"; }
}
