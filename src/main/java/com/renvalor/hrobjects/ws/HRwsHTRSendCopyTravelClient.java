package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCopyDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendCopyTravelResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

/**
 * Queued copy of a travel: PrepareCall takes the key of the travel to copy (pTRAVEL, base64 of
 * HTRTravelIdent); the answer, the new travel as the server made it, is stored by
 * HRwsHTRSendCopyTravelParser.
 */
public class HRwsHTRSendCopyTravelClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "hftr_fwsmosendcopytravel";

	/**
	 * Empty until LoadWebserviceParameters copies the task's user name. processResponse hands it
	 * to the parser.
	 */
	private String ws_username = "";

	public HRwsHTRSendCopyTravelClient()
	{
		super(HRWebApplication.HTR, SERVLET_NAME);
	}

	/**
	 * @param data the HrHtrData.HTRTravelIdent of the travel to copy
	 */
	@Override
	public void PrepareCall(Object data, errorInfo ei)
	{
		super.PrepareCall(data, ei);
		// data must be an HrHtrData.HTRTravelIdent; any other type throws ClassCastException here.
		addParameterInjector(new ParameterInjectorProtobuf("pTRAVEL", (HrHtrData.HTRTravelIdent) data));
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		ws_username = task.getUserName();
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHTRSendCopyTravelResponse response = new HRwsHTRSendCopyTravelResponse();
		response.setRawResponse(body);
		response.writePayload(HrWsHtrSendCopyDataTravel.SendCopyTravelResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei) throws Exception
	{
		// The parser gets 0 as its first argument, the task's user name and no progress publisher.
		// It writes through this client's sync context.
		new HRwsHTRSendCopyTravelParser(0, ws_username).parseResponse((HRwsHTRSendCopyTravelResponse) response, getSyncx(), null, ei);
	}
}
