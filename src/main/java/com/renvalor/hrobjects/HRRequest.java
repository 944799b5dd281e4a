package com.renvalor.hrobjects;

/**
 * Table <b>(requests)</b>: requests of the workflows (key req_number, req_source; employee company_id, emp_id; period start_date, end_date).
 */
public class HRRequest
{
	/**
	 * The bare table name with no surrounding spaces; callers add them.
	 */
	public static String getTableNameSTATIC() { return "requests"; }
}
