/*
 * Holds one point of a travel's route in htr_travel_route, keyed by the travel key plus row_nr,
 * with date, country, city and time of day as data. A row is built locally through
 * CreateLocalDraft and the setters, each of which marks it as locally updated, or filled from
 * server records by fromProto and processProtoArray. HTRTravelRowDao builds all the SQL from
 * ROW_KEY and DATA and calls the bind and read hooks here, so those arrays, bindData and
 * getRowValues must keep the same column order.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.error.errorInfo;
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
 * A point of the route of a travel. Table htr_travel_route; its send errors are in HTRTravelRouteSE.
 */
public class HTRTravelRoute extends HTRTravelRowDao
{
	/**
	 * Zero dates and times and empty ids mean the value is unset; emptyValues restores exactly
	 * these defaults.
	 */
	protected int row_nr = 0;
	protected IHRDate route_date = HRDate.zero();
	protected String country_id = "";
	protected String city_id = "";
	protected IHRTime route_time = HRTime.zero();

	@Override
	protected DbDao factoryNew() { return new HTRTravelRoute(); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelRouteSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	public int getRowNr() { return row_nr; }

	public IHRDate getRouteDate() { return route_date; }

	public String getCountryId() { return country_id; }

	public String getCityId() { return city_id; }

	public IHRTime getRouteTime() { return route_time; }

	/** A new point of the route of the travel, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, int row_nr, IHRDate date, errorInfo error)
	{
		// The reset comes first so nothing from an earlier use of this object survives; time and
		// place stay zero and empty until their setters run.
		emptyValues();
		setTravelKey(travel);
		this.row_nr = row_nr;
		route_date = date;
		CreateLocalDraft(error);
	}

	/** Sets the date of the point, to be sent. */
	public void setRouteDate(IHRDate value)
	{
		route_date = value;
		setLocalStatusUpdate();
	}

	/** Sets the time of the point, to be sent. */
	public void setRouteTime(IHRTime value)
	{
		route_time = value;
		setLocalStatusUpdate();
	}

	/** Sets the place of the point, to be sent. */
	public void setPlace(String country_id, String city_id)
	{
		// Trimmed the same way fromProto and getRowValues trim these columns.
		this.country_id = StringUtilities.emptyOrTrim(country_id);
		this.city_id = StringUtilities.emptyOrTrim(city_id);
		setLocalStatusUpdate();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_nr = 0;
		route_date = HRDate.zero();
		country_id = "";
		city_id = "";
		route_time = HRTime.zero();
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		super.cloneValues(source);
		// The cast requires a route as source; the base part copies the travel key, row_uid,
		// local_modified and server_crc.
		HTRTravelRoute other = (HTRTravelRoute) source;
		row_nr = other.row_nr;
		route_date = other.route_date;
		country_id = other.country_id;
		city_id = other.city_id;
		route_time = other.route_time;
	}

	public void fromProto(HrHtrDataTravel.HTRTravelRouteRecord rec)
	{
		// The base overload sets row uid, crc and travel key; row_nr comes from the row key and
		// the rest from the record's data.
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		route_date = ProtobufConverters.parse(rec.getData().getDate());
		country_id = rec.getData().getCountryId().trim();
		city_id = rec.getData().getCityId().trim();
		// Time of day travels as milliseconds of the day, and toProto sends back
		// route_time.getMillisOfDay().
		route_time = new HRTime(rec.getData().getTimeOfDay());
	}

	@Override
	public GeneratedMessageV3 toProto()
	{
		return HrHtrDataTravel.HTRTravelRouteRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(ProtobufConverters.buildCrcHex(server_crc))
				.setKey(HrHtrDataTravel.HTRTravelRowIdent.newBuilder().setTravel(getTravelIdent()).setRowNr(row_nr))
				.setData(HrHtrDataTravel.HTRTravelRouteData.newBuilder()
						.setDate(ProtobufConverters.parse(route_date))
						.setCountryId(country_id)
						.setCityId(city_id)
						.setTimeOfDay(route_time.getMillisOfDay()))
				.build();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelRouteRecord> recs, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelRouteRecord rec : recs)
		{
			// Reset before each record so no field carries over from the previous record in the
			// list.
			emptyValues();
			fromProto(rec);
			// With a null sync no stamp is set on the row.
			if (sync != null)
				sync.setSyncStamp(this);
			// The loop ends at the first record after which info is not all ok, and the records
			// after it are not stored.
			doReplace(info);
			if (!info.isAllOk())
				break;
		}
	}

	private static final String[] ROW_KEY = {"row_nr"};

	private static final String[] DATA = {"route_date", "country_id", "city_id", "route_time"};

	@Override
	protected String[] getRowKeyColumns() { return ROW_KEY; }

	@Override
	protected String[] getDataColumns() { return DATA; }

	@Override
	protected int bindRowKey( DbStatement stmt, int a_next, errorInfo info )
	{
		// One key column, so the next free placeholder is a_next + 1; after the travel key at 1 to
		// 4, row_nr takes 5.
		stmt.bind( row_nr, a_next, info );
		return a_next + 1;
	}

	@Override
	protected int bindData( DbStatement stmt, int a_next, errorInfo info )
	{
		// The order must match DATA, because the insert, replace and update strings list the
		// columns in that order.
		stmt.bind( route_date, a_next, info );
		stmt.bind( country_id, a_next + 1, info );
		stmt.bind( city_id, a_next + 2, info );
		stmt.bind( route_time, a_next + 3, info );
		return a_next + 4;
	}

	@Override
	protected void setRowKeyParameters( DbBaseQuery stmt, int a_next )
	{
		stmt.setParameter( row_nr, a_next );
	}

	@Override
	protected void getRowValues( DbBaseQuery qry, int a_next )
	{
		// Reads row_nr and then the four data columns, five in all, which matches the 4 + 1 + 4
		// the base class uses to find row_uid at index 9.
		row_nr = qry.getValue( a_next, row_nr );
		route_date = qry.getValue( a_next + 1, route_date );
		country_id = qry.getValue( a_next + 2, country_id ).trim();
		city_id = qry.getValue( a_next + 3, city_id ).trim();
		route_time = qry.getValue( a_next + 4, route_time );
	}

	public static String getTableNameSTATIC() { return "htr_travel_route"; }
}
