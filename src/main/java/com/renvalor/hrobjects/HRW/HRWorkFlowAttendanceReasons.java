package com.renvalor.hrobjects.HRW;

/**
 * Table <b>(hrw_attendance_reasons)</b>: the justifications (reasons) of the attendance days, as the timeline of the workflow shows them.
 */
public class HRWorkFlowAttendanceReasons
{
	/**
	 * Same table name as HRWorkflowAttendanceReason, which stores the rows of this table.
	 */
	public static String getTableNameSTATIC() { return "hrw_attendance_reasons"; }
}
