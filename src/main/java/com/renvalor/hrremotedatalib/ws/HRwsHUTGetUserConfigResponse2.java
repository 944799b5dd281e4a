package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;

/**
 * Answer of the HUT user config download (HrWsHutGetConfig.HUTGetConfigResponse, in one chunk),
 * with the dates and the sections (bit mask) the call asked for, which the parser stores.
 */
public class HRwsHUTGetUserConfigResponse2 extends HRWebServiceResponseProtobufDifferential<HrWsHutGetConfig.HUTGetConfigResponse>
{
	/**
	 * The request values are kept here, so the parser stores the data under what was asked.
	 */
	private final IHRDateRange dates;
	private final BitMask bitMask;

	public HRwsHUTGetUserConfigResponse2(IHRDateRange dates, BitMask bitMask)
	{
		this.dates = dates;
		this.bitMask = bitMask;
	}

	public IHRDateRange getDates()
	{
		return dates;
	}

	public BitMask getBitMask()
	{
		return bitMask;
	}

	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHutGetConfig.HUTGetConfigResponse payload)
	{
		return payload.getResponse();
	}

	@Override
	public boolean isServerResyncRequest()
	{
		// A single chunk: never a resync request.
		return false;
	}

	@Override
	public boolean isEndOfData()
	{
		// The first and only chunk is always the last.
		return true;
	}
}
