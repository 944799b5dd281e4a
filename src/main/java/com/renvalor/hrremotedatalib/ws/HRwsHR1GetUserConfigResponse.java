/*
 * Reads the HR1 configuration answer; its nested response supplies the error and API level.
 */
package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;

/**
 * Answer of the HR1 user configuration download (HrWsHr1GetConfig.GetConfigResponse, in one
 * chunk).
 */
public class HRwsHR1GetUserConfigResponse extends HRWebServiceResponseProtobufDifferential<HrWsHr1GetConfig.GetConfigResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHr1GetConfig.GetConfigResponse payload)
	{
		return payload.getResponse();
	}

	/**
	 * The whole configuration comes in a single answer, so it never asks for a resync and always
	 * ends the data.
	 */
	@Override
	public boolean isServerResyncRequest()
	{
		return false;
	}

	@Override
	public boolean isEndOfData()
	{
		return true;
	}
}
