/*
 * Holds what every kind of travel service row shares. Its key is month and row_nr after the travel
 * key, and its data are start date, end date and description; this class binds and reads them and
 * builds their protobuf key and data. Server records go through processProto, which stores the row
 * and then its attachments, tagged with getServiceKind, month and row_nr. The object also acts as
 * its own business and UI object, and it asks the owning HTRTravelServiceMgr whether a service may
 * be changed.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceUI;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * A service booked for a travel (ticket, hotel, car rental): the columns, key and protobuf data
 * the three tables share. A subclass names its table, its kind of attachment and its record type.
 */
public abstract class HTRTravelService extends HTRTravelRowDao implements IHTRTravelServiceBO, IHTRTravelServiceUI
{
	protected int month = 0;
	protected int row_nr = 0;
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	protected String description = "";

	/**
	 * The manager behind this row: factoryNew passes it to new instances, and the attachment
	 * handling and canChange use it.
	 */
	protected HTRTravelServiceMgr owner;

	protected HTRTravelService(HTRTravelServiceMgr owner)
	{
		this.owner = owner;
	}

	/** The kind of the service (IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_*). */
	public abstract int getServiceKind();

	public int getMonth() { return month; }

	public int getRowNr() { return row_nr; }

	public IHRDate getStartDate() { return start_date; }

	public IHRDate getEndDate() { return end_date; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		month = 0;
		row_nr = 0;
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		description = "";
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		super.cloneValues(source);
		HTRTravelService other = (HTRTravelService) source;
		month = other.month;
		row_nr = other.row_nr;
		start_date = other.start_date;
		end_date = other.end_date;
		description = other.description;
	}

	/** A new service of the travel, in the month of its start, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, int row_nr, IHRDate start_date, IHRDate end_date, errorInfo error)
	{
		// The reset comes first so no value from an earlier use survives.
		emptyValues();
		setTravelKey(travel);
		// month is part of the key and is taken from the start date, never from the end date.
		this.month = start_date.getMonth();
		this.row_nr = row_nr;
		this.start_date = start_date;
		this.end_date = end_date;
		CreateLocalDraft(error);
	}

	protected void fromProto(GeneratedMessageV3 rec, String rowUid, String crc, HrHtrDataTravel.HTRTravelServiceIdent key, HrHtrDataTravel.HTRTravelServiceData data)
	{
		// The travel-level overload fills row uid, crc and travel key; month and row_nr come from
		// the service key.
		fromProto(rec, rowUid, crc, key.getTravel());
		month = key.getMonth();
		row_nr = key.getRowNr();
		start_date = ProtobufConverters.parse(data.getStartDate());
		end_date = ProtobufConverters.parse(data.getEndDate());
		description = data.getDescription().trim();
	}

	protected HrHtrDataTravel.HTRTravelServiceIdent getServiceIdent()
	{
		return HrHtrDataTravel.HTRTravelServiceIdent.newBuilder().setTravel(getTravelIdent()).setMonth(month).setRowNr(row_nr).build();
	}

	protected HrHtrDataTravel.HTRTravelServiceData getServiceData()
	{
		return HrHtrDataTravel.HTRTravelServiceData.newBuilder()
				.setStartDate(ProtobufConverters.parse(start_date))
				.setEndDate(ProtobufConverters.parse(end_date))
				.setDescription(description)
				.build();
	}

	/**
	 * Stores a record as the server sent it, with the service's attachments (DMS documents).
	 */
	protected void processProto(GeneratedMessageV3 rec, String rowUid, String crc, HrHtrDataTravel.HTRTravelServiceIdent key, HrHtrDataTravel.HTRTravelServiceData data,
								Context context, DbSyncContext sync, errorInfo info)
	{
		// Reset before filling, so no field is left over from the previous record this object
		// held.
		emptyValues();
		fromProto(rec, rowUid, crc, key, data);
		if (sync != null)
			sync.setSyncStamp(this);
		// Attachments are stored only after the row itself was replaced with info still all ok.
		// They receive the travel key, an empty string, the kind, month and row_nr of this
		// service.
		doReplace(info);
		if (info.isAllOk())
			new HTRTravelServiceAttachmentInfo(owner).processProtoArray(data.getAttachmentsList(), key.getTravel(), "",
					getServiceKind(), month, row_nr, context, sync, info);
	}

	// IHTRTravelServiceBO / IHTRTravelServiceUI

	@Override
	public IHTRTravelServiceUI getServiceUI() { return this; }

	@Override
	public boolean canChange() { return owner.canAddService(); }

	@Override
	public IHRCompanyTravelServiceHTR getService() { return HRCompanyTravelServiceHTR.get(getServiceKind()); }

	@Override
	public String getIntervalDescription(Context context)
	{
		// Empty without a start date; the start date alone when the end date is zero or the same
		// day; otherwise both dates joined by " - ".
		return start_date.isZero() ? "" : end_date.isZero() || end_date.equals(start_date) ? start_date.toString() : start_date + " - " + end_date;
	}

	@Override
	public String getDescription(Context context) { return description; }

	public String getDescription() { return description; }

	/** Changes the description of the service, to be sent. */
	public void setDescription(String value)
	{
		// null becomes an empty string; other values are trimmed, as fromProto and getRowValues
		// trim this column.
		description = value == null ? "" : value.trim();
		setLocalStatusUpdate();
	}

	private static final String[] ROW_KEY = {"month", "row_nr"};

	private static final String[] DATA = {"start_date", "end_date", "description"};

	@Override
	protected String[] getRowKeyColumns() { return ROW_KEY; }

	@Override
	protected String[] getDataColumns() { return DATA; }

	@Override
	protected int bindRowKey( DbStatement stmt, int a_next, errorInfo info )
	{
		// Two key columns, so the next free placeholder is a_next + 2.
		stmt.bind( month, a_next, info );
		stmt.bind( row_nr, a_next + 1, info );
		return a_next + 2;
	}

	@Override
	protected int bindData( DbStatement stmt, int a_next, errorInfo info )
	{
		stmt.bind( start_date, a_next, info );
		stmt.bind( end_date, a_next + 1, info );
		stmt.bind( description, a_next + 2, info );
		return a_next + 3;
	}

	@Override
	protected void setRowKeyParameters( DbBaseQuery stmt, int a_next )
	{
		stmt.setParameter( month, a_next );
		stmt.setParameter( row_nr, a_next + 1 );
	}

	@Override
	protected void getRowValues( DbBaseQuery qry, int a_next )
	{
		// Five columns, key then data, in the order of ROW_KEY and DATA; the base class then finds
		// row_uid at 4 + 2 + 3 = 9.
		month = qry.getValue( a_next, month );
		row_nr = qry.getValue( a_next + 1, row_nr );
		start_date = qry.getValue( a_next + 2, start_date );
		end_date = qry.getValue( a_next + 3, end_date );
		description = qry.getValue( a_next + 4, description ).trim();
	}
}
