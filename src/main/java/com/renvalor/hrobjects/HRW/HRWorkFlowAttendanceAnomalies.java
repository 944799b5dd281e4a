package com.renvalor.hrobjects.HRW;

/**
 * Table <b>(hrw_attendance_anomalies)</b>: the anomalies of the attendance days, as the timeline of the workflow shows them.
 */
public class HRWorkFlowAttendanceAnomalies
{
	/**
	 * Only the table name is given here. This class reads and writes no rows.
	 */
	public static String getTableNameSTATIC() { return "hrw_attendance_anomalies"; }
}
