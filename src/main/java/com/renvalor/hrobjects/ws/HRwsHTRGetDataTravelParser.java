/*
 * Writes one chunk of a travel download through each travel DAO's processProtoArray, heads first
 * and workflow rights last. Every step after the heads runs only if info still reports no error,
 * so one failure skips the rest of the chunk. The user name given at construction goes to heads,
 * tickets, hotels and car rentals, the user id to the workflow step.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataTravel;

/**
 * Stores the travels of a download: heads, routes, tickets, hotels, car rentals, advances and
 * accounting references, in that order (as HRwsHTRSendCopyTravelParser does for a copy), then the
 * rights of the user on them (HTRTravelWorkflow).
 */
public class HRwsHTRGetDataTravelParser extends HRWebServiceParserDifferentialProtobuf<HRwsHTRGetDataTravelResponse> {

	private final String username;
	private final int user_id;

	public HRwsHTRGetDataTravelParser(HRDownloadQueueTaskIdent ti, int user_id, String username) {
		super(ti);
		this.user_id = user_id;
		this.username = username;
	}

	@Override
	protected void internalParseResponse(HRwsHTRGetDataTravelResponse response, DbSyncContext sync,
										 IProgressPublisher progressPublisher, errorInfo info) throws Exception {
		HrWsHtrGetDataTravel.GetDataTravelResponse payload = response.getPayload();
		// Heads also receive the API level of the answer and a null argument where the other calls
		// pass nothing comparable.
		new HTRTravelHead().processProtoArray(payload.getTravelHeadersList(), username, sync, null, response.APIlevel(), info);
		if (info.isAllOk())
			new HTRTravelRoute().processProtoArray(payload.getTravelRoutesList(), sync, info);
		if (info.isAllOk())
			new HTRTravelTicket(null).processProtoArray(payload.getTravelTicketsList(), username, null, sync, info);
		if (info.isAllOk())
			new HTRTravelHotel(null).processProtoArray(payload.getTravelHotelsList(), username, null, sync, info);
		if (info.isAllOk())
			new HTRTravelCarRental(null).processProtoArray(payload.getTravelCarRentalsList(), username, null, sync, info);
		if (info.isAllOk())
			new HTRTravelAdvance(null).processProtoArray(payload.getTravelAdvancesList(), sync, info);
		if (info.isAllOk())
			new HTRTravelAccountingReference(null).processProtoArray(payload.getTravelAccrefsList(), sync, info);
		// The workflow rows are written for the user id passed to the constructor, with an empty
		// string as the other text argument.
		if (info.isAllOk())
			new HTRTravelWorkflow().processProtoArray(payload.getTravelWorkflowsList(), user_id, "", sync, null, info);
	}
}
