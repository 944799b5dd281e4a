package com.renvalor.hrobjects;

/**
 * Table <b>(requests_se)</b>: requests written on the device and not yet confirmed by the server (key req_number, req_source).
 */
public class HRRequestSE
{
	/**
	 * The bare table name with no surrounding spaces; callers add them.
	 */
	public static String getTableNameSTATIC() { return "requests_se"; }
}
