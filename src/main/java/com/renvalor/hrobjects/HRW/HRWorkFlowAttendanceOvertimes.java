package com.renvalor.hrobjects.HRW;

/**
 * Table <b>(hrw_attendance_overtimes)</b>: the overtimes of the attendance days, as the timeline of the workflow shows them.
 */
public class HRWorkFlowAttendanceOvertimes
{
	public static String getTableNameSTATIC() { return "hrw_attendance_overtimes"; }
}
