/*
 * Keeps the hotels of a travel in htr_travel_hotel. HTRTravelService handles all the columns, the
 * binding and the shared service key and data. This class adds the table name, the hotel kind used
 * to tag attachments, and the conversion to and from HTRTravelHotelRecord. Records from the server
 * go through processProtoArray, which hands each one to processProto to be replaced and to have
 * its attachments stored.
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
 * A hotel booked for a travel. Table htr_travel_hotel; its send errors are in HTRTravelHotelSE.
 */
public class HTRTravelHotel extends HTRTravelService
{
	public HTRTravelHotel(HTRTravelServiceMgr owner)
	{
		super(owner);
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelHotel(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelHotelSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public int getServiceKind() { return IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_HOTEL; }

	public void fromProto(HrHtrDataTravel.HTRTravelHotelRecord rec)
	{
		// Spreads the record's row uid, crc, key and data into the shared service fields; no field
		// here is hotel-only.
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey(), rec.getData());
	}

	@Override
	public GeneratedMessageV3 toProto()
	{
		// The key is rebuilt from the travel key plus month and row_nr, and server_crc goes back
		// as hex text, as fromProto parsed it.
		return HrHtrDataTravel.HTRTravelHotelRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(ProtobufConverters.buildCrcHex(server_crc))
				.setKey(getServiceIdent())
				.setData(getServiceData())
				.build();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelHotelRecord> recs, String username, Context context, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelHotelRecord rec : recs)
		{
			processProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey(), rec.getData(), context, sync, info);
			// info is shared by every record, so the loop ends at the first record whose replace
			// or attachments leave it not all ok, and later records are not handled.
			if (!info.isAllOk())
				break;
		}
	}

	public static String getTableNameSTATIC() { return "htr_travel_hotel"; }
}
