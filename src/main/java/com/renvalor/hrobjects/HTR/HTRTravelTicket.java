/*
 * Keeps the tickets of a travel in htr_travel_ticket. HTRTravelService handles the columns, the
 * binding, the service key and data, and the attachments. This class adds the table name, the
 * ticket kind that tags its attachments, and the conversion to and from HTRTravelTicketRecord.
 * Server records reach processProto through processProtoArray, one at a time.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * A ticket booked for a travel. Table htr_travel_ticket; its send errors are in HTRTravelTicketSE.
 */
public class HTRTravelTicket extends HTRTravelService
{
	public HTRTravelTicket(HTRTravelServiceMgr owner)
	{
		super(owner);
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelTicket(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelTicketSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public int getServiceKind() { return IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_TICKET; }

	public void fromProto(HrHtrDataTravel.HTRTravelTicketRecord rec)
	{
		// The row uid, crc, key and data of the record go to the shared service fields; a ticket
		// has no fields of its own.
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey(), rec.getData());
	}

	@Override
	public GeneratedMessageV3 toProto()
	{
		// The key is made from the travel key plus month and row_nr, and the stored server_crc is
		// sent back as hex text.
		return HrHtrDataTravel.HTRTravelTicketRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(ProtobufConverters.buildCrcHex(server_crc))
				.setKey(getServiceIdent())
				.setData(getServiceData())
				.build();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelTicketRecord> recs, String username, Context context, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelTicketRecord rec : recs)
		{
			processProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey(), rec.getData(), context, sync, info);
			// All records share info, so after the first one that leaves it not all ok the loop
			// stops and the remaining records stay unstored.
			if (!info.isAllOk())
				break;
		}
	}

	public static String getTableNameSTATIC() { return "htr_travel_ticket"; }
}
