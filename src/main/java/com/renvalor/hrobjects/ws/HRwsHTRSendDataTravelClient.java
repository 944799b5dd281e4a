/*
 * Sends the travel data changed on the device and decodes the answer. addSendParameters walks five
 * travel tables in a fixed order, setting the web service user on each and feeding every pending
 * row into one payload; countSendPendingObjects adds the pending rows of the same five tables to
 * the base count. deserialize parses the decoded body into a SendDataTravelResponse.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataTravelResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.Map;

/**
 * Queued two-way send of the travels changed on the device: their heads, route points and services go in one
 * request (HRwsHTRSendDataTravelParameter); the answer is applied by HRwsHTRSendDataTravelParser.
 */
public class HRwsHTRSendDataTravelClient extends HRWebServiceMobileClientQueueableBidirectional
{
	public HRwsHTRSendDataTravelClient()
	{
		super(HRWebApplication.HTR, "hftr_fwsmosenddatatravel", new HTRTravelHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter()
	{
		return new HRwsHTRSendDataTravelParameter();
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser()
	{
		return new HRwsHTRSendDataTravelParser();
	}

	/** The changed heads, route points and services of the user; false when there are none. */
	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		IPayloadParameter payload = factoryPayloadParameter();
		// The order of this array is the order rows reach the payload: heads, routes, tickets,
		// hotels, then car rentals.
		for (HRBidirectionalQueuableDaoUID table : new HRBidirectionalQueuableDaoUID[]{ new HTRTravelHead(), new HTRTravelRoute(), new HTRTravelTicket(null), new HTRTravelHotel(null), new HTRTravelCarRental(null) })
		{
			table.setWebServiceUser(ws_user_id, ws_username);
			DbIteratorContainer iterator = new DbIteratorContainer();
			// The same DAO is refilled by each iteration step and passed to putElement, which
			// reads its current fields before the next row replaces them.
			while (ei.isAllOk() && table.iterateWebService(iterator, ei))
				payload.putElement(table, ei);
			// Each table's statement is closed before the next table starts, also after an error.
			iterator.getStmtIterate().close(ei);
		}
		// An error from any of the five tables also yields false, even if some rows were already
		// added.
		if (!ei.isAllOk() || !payload.hasElements())
			return false;
		try
		{
			// Building the value can throw; the exception is turned into an error item and the
			// send is refused with false.
			parameters.put(payload.getName(), payload.getValue());
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e));
			return false;
		}
		return true;
	}

	@Override
	protected IZWebServiceResponse deserialize(String response) throws Exception
	{
		HRwsHTRSendDataTravelResponse responseObj = new HRwsHTRSendDataTravelResponse();
		responseObj.setRawResponse(response);
		responseObj.writePayload(HrWsHtrSendDataTravel.SendDataTravelResponse.parseFrom(responseObj.decodeAsProtobufByteArray()));
		return responseObj;
	}

	@Override
	public int countSendPendingObjects(errorInfo errorInfo)
	{
		// Example: a base count of 0 with two pending heads and one pending hotel gives 3.
		return super.countSendPendingObjects(errorInfo) + countSendPendingObjects(new HTRTravelHead(), ws_user_id, ws_username, errorInfo)
				+ countSendPendingObjects(new HTRTravelRoute(), ws_user_id, ws_username, errorInfo)
				+ countSendPendingObjects(new HTRTravelTicket(null), ws_user_id, ws_username, errorInfo)
				+ countSendPendingObjects(new HTRTravelHotel(null), ws_user_id, ws_username, errorInfo)
				+ countSendPendingObjects(new HTRTravelCarRental(null), ws_user_id, ws_username, errorInfo);
	}
}
