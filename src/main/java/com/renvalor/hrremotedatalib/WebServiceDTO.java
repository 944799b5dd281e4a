package com.renvalor.hrremotedatalib;

import com.renvalor.commonobjects.json.JSONObjectExt;

/**
 * Data of a web-service answer, filled from its JSON (or protobuf) form; api_level is the
 * "APIlevel" of the answer, which tells which fields are present.
 */
public class WebServiceDTO
{
	public static final String JSON_API_LEVEL = "APIlevel";

	/**
	 * Stays 0 until getApiLevel runs, and when the answer has no APIlevel.
	 */
	public int api_level;

	/**
	 * Reads (and keeps) the APIlevel of the answer; 0 when absent.
	 */
	protected int getApiLevel(JSONObjectExt json)
	{
		api_level = json.optInt(JSON_API_LEVEL, 0);
		return api_level;
	}
}
