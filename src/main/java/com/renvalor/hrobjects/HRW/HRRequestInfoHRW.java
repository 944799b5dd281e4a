package com.renvalor.hrobjects.HRW;

/**
 * Table <b>(hrw_request_infos)</b>: attendance data of the HRW requests (key req_number, req_source).
 */
public class HRRequestInfoHRW
{
	public static String getTableNameSTATIC() { return "hrw_request_infos"; }
}
