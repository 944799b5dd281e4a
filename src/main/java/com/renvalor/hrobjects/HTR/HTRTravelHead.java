/*
 * Holds the head of a travel in htr_travel_head: start and end date, description, status and a
 * document id, keyed by the travel alone with no extra row key. Server rows arrive through
 * processProtoArray and the fromProto overloads, and toProto packs the row for sending. Local
 * edits go through the setters and CreateLocalDraft. Database access is shared with
 * HTRTravelRowDao, which gets the column names from the empty ROW_KEY and from DATA. bindData and
 * getRowValues must follow DATA's order.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * The head of a travel: its employee, number, dates, description, status and summary document. Table htr_travel_head; its send errors are in HTRTravelHeadSE.
 */
public class HTRTravelHead extends HTRTravelRowDao
{
	/**
	 * Both dates start as HRDate.zero() and are reset to it by emptyValues.
	 */
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	protected String description = "";
	protected int status = 0;
	protected int dms_id = 0;

	@Override
	protected DbDao factoryNew() { return new HTRTravelHead(); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelHeadSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	public IHRDate getStartDate() { return start_date; }

	public IHRDate getEndDate() { return end_date; }

	public String getDescription() { return description; }

	public int getStatus() { return status; }

	public int getDmsId() { return dms_id; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		description = "";
		status = 0;
		dms_id = 0;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		super.cloneValues(source);
		HTRTravelHead other = (HTRTravelHead) source;
		// The date objects are shared with the source, not copied.
		start_date = other.start_date;
		end_date = other.end_date;
		description = other.description;
		status = other.status;
		dms_id = other.dms_id;
	}

	public void fromProto(HrHtrDataTravel.HTRTravelHeadRecord rec)
	{
		// The whole travel key goes to the base overload, because a head has no row number of its
		// own.
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey());
		start_date = ProtobufConverters.parse(rec.getData().getStartDate());
		end_date = ProtobufConverters.parse(rec.getData().getEndDate());
		description = rec.getData().getDescription().trim();
		status = rec.getData().getStatus();
		dms_id = rec.getData().getDmsId();
	}

	/** The head of the travel of a workflow record. */
	public void fromProto(HrHtrDataTravel.HTRWorkflowTravelRecord rec)
	{
		// Takes only the head part of the workflow record's data.
		fromProto(rec.getData().getHead());
	}

	@Override
	public GeneratedMessageV3 toProto()
	{
		return HrHtrDataTravel.HTRTravelHeadRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(ProtobufConverters.buildCrcHex(server_crc))
				.setKey(getTravelIdent())
				.setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder()
						.setStartDate(ProtobufConverters.parse(start_date))
						.setEndDate(ProtobufConverters.parse(end_date))
						.setDescription(description)
						.setStatus(status)
						.setDmsId(dms_id))
				.build();
	}

	/** Sets the description of a travel of the user, to be sent. */
	public void setDescription(String value)
	{
		description = StringUtilities.emptyOrTrim(value);
		// Only a row with no pending local change is switched to an update mark; a row already
		// marked keeps its mark unchanged.
		if (local_modified == LOCAL_UNCHANGED)
			setLocalStatusUpdate();
	}

	/** A new draft travel over the dates, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, IHRDateRange dates, errorInfo error)
	{
		// Clearing first keeps no value of a previously loaded travel; the key and dates are then
		// set before the base CreateLocalDraft sees the row.
		emptyValues();
		setTravelKey(travel);
		// A null dates argument throws NullPointerException here.
		start_date = dates.getStartDate();
		end_date = dates.getEndDate();
		CreateLocalDraft(error);
	}

	/** Sets the status of the travel (IHRRequest.RequestStatus app code), to be sent. */
	public void setStatus(int value)
	{
		status = value;
		// Unlike setDescription, this marks the row for update whatever its current local state.
		setLocalStatusUpdate();
	}

	/** Sets the dates of the travel, to be sent. */
	public void setDates(IHRDate start, IHRDate end)
	{
		start_date = start;
		end_date = end;
		setLocalStatusUpdate();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelHeadRecord> recs, String username, DbSyncContext sync, Context context, int apiLevel, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelHeadRecord rec : recs)
		{
			// The object is reused, so each record is cleared before it is filled.
			emptyValues();
			fromProto(rec);
			if (sync != null)
				sync.setSyncStamp(this);
			doReplace(info);
			// The loop stops at the first failed replace; earlier heads stay stored and an empty
			// list stores nothing.
			if (!info.isAllOk())
				break;
		}
	}

	/**
	 * Empty because the travel key alone identifies a head row.
	 */
	private static final String[] ROW_KEY = {};

	/**
	 * The order here must match bindData and getRowValues.
	 */
	private static final String[] DATA = {"start_date", "end_date", "description", "status", "dms_id"};

	@Override
	protected String[] getRowKeyColumns() { return ROW_KEY; }

	@Override
	protected String[] getDataColumns() { return DATA; }

	@Override
	protected int bindRowKey( DbStatement stmt, int a_next, errorInfo info )
	{
		// No key column, so the next index is returned unchanged and the data binds start at the
		// same position.
		return a_next;
	}

	@Override
	protected int bindData( DbStatement stmt, int a_next, errorInfo info )
	{
		// Example: with a_next 3, the five columns take positions 3 to 7 and 8 is returned.
		stmt.bind( start_date, a_next, info );
		stmt.bind( end_date, a_next + 1, info );
		stmt.bind( description, a_next + 2, info );
		stmt.bind( status, a_next + 3, info );
		stmt.bind( dms_id, a_next + 4, info );
		return a_next + 5;
	}

	/**
	 * Nothing to set, since ROW_KEY is empty.
	 */
	@Override
	protected void setRowKeyParameters( DbBaseQuery stmt, int a_next )
	{
	}

	@Override
	protected void getRowValues( DbBaseQuery qry, int a_next )
	{
		// The data columns start directly at a_next because no row key columns come before them.
		start_date = qry.getValue( a_next, start_date );
		end_date = qry.getValue( a_next + 1, end_date );
		description = qry.getValue( a_next + 2, description ).trim();
		status = qry.getValue( a_next + 3, status );
		dms_id = qry.getValue( a_next + 4, dms_id );
	}

	public static String getTableNameSTATIC() { return "htr_travel_head"; }

	/**
	 * Built by the base selectString from the table name and the two column arrays, so changing
	 * DATA changes this text as well.
	 */
	public static String getSelectStringSTATIC() { return selectString(getTableNameSTATIC(), ROW_KEY, DATA); }
}
