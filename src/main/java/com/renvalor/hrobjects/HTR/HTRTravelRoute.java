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
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * A point of the route of a travel. Table htr_travel_route; its send errors are in HTRTravelRouteSE.
 */
public class HTRTravelRoute extends HRBidirectionalQueuableDaoUID
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;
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

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public int getRowNr() { return row_nr; }

	public IHRDate getRouteDate() { return route_date; }

	public String getCountryId() { return country_id; }

	public String getCityId() { return city_id; }

	public IHRTime getRouteTime() { return route_time; }

	/** A new point of the route of the travel, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, int row_nr, IHRDate date, errorInfo error)
	{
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
		this.country_id = StringUtilities.emptyOrTrim(country_id);
		this.city_id = StringUtilities.emptyOrTrim(city_id);
		setLocalStatusUpdate();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		year = 0;
		travel_nr = 0;
		row_nr = 0;
		route_date = HRDate.zero();
		country_id = "";
		city_id = "";
		route_time = HRTime.zero();
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		HTRTravelRoute other = (HTRTravelRoute) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		row_nr = other.row_nr;
		route_date = other.route_date;
		country_id = other.country_id;
		city_id = other.city_id;
		route_time = other.route_time;
		row_uid = other.row_uid;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}


	private void setTravelKey(HrHtrData.HTRTravelIdent ident)
	{
		company_id = ident.getEmployee().getCompanyId().trim();
		employee_id = ident.getEmployee().getEmployeeId().trim();
		year = ident.getYear();
		travel_nr = ident.getTravelNr();
	}

	public HrHtrData.HTRTravelIdent getTravelIdent()
	{
		return HrHtrData.HTRTravelIdent.newBuilder()
				.setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(company_id).setEmployeeId(employee_id))
				.setYear(year)
				.setTravelNr(travel_nr)
				.build();
	}

	public void fromProto(HrHtrDataTravel.HTRTravelRouteRecord rec)
	{
		super.fromProto(rec);
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		setTravelKey(rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		route_date = ProtobufConverters.parse(rec.getData().getDate());
		country_id = rec.getData().getCountryId().trim();
		city_id = rec.getData().getCityId().trim();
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
			emptyValues();
			fromProto(rec);
			if (sync != null)
				sync.setSyncStamp(this);
			doReplace(info);
			if (!info.isAllOk())
				break;
		}
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( year, 3, info );
		stmt.bind( travel_nr, 4, info );
		stmt.bind( row_nr, 5, info );
		stmt.bind( route_date, 6, info );
		stmt.bind( country_id, 7, info );
		stmt.bind( city_id, 8, info );
		stmt.bind( route_time, 9, info );
		stmt.bind( row_uid, 10, info );
		stmt.bind( local_modified, 11, info );
		stmt.bind( server_crc, 12, info );
		stmt.bind( sync_stamp, 13, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( year, 3, info );
		stmt.bind( travel_nr, 4, info );
		stmt.bind( row_nr, 5, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( route_date, 1, info );
		stmt.bind( country_id, 2, info );
		stmt.bind( city_id, 3, info );
		stmt.bind( route_time, 4, info );
		stmt.bind( row_uid, 5, info );
		stmt.bind( local_modified, 6, info );
		stmt.bind( server_crc, 7, info );
		stmt.bind( sync_stamp, 8, info );
		stmt.bind( company_id, 9, info );
		stmt.bind( employee_id, 10, info );
		stmt.bind( year, 11, info );
		stmt.bind( travel_nr, 12, info );
		stmt.bind( row_nr, 13, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( year, 2 );
		stmt.setParameter( travel_nr, 3 );
		stmt.setParameter( row_nr, 4 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		company_id = qry.getValue( 0, company_id ).trim();
		employee_id = qry.getValue( 1, employee_id ).trim();
		year = qry.getValue( 2, year );
		travel_nr = qry.getValue( 3, travel_nr );
		row_nr = qry.getValue( 4, row_nr );
		route_date = qry.getValue( 5, route_date );
		country_id = qry.getValue( 6, country_id ).trim();
		city_id = qry.getValue( 7, city_id ).trim();
		route_time = qry.getValue( 8, route_time );
		row_uid = qry.getValue( 9, row_uid ).trim();
		local_modified = qry.getValue( 10, local_modified );
		server_crc = qry.getValue( 11, server_crc );
		sync_stamp = qry.getValue( 12, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_travel_route"; }

	public static String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, row_nr, route_date, country_id, city_id, route_time, row_uid, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, route_date, country_id, city_id, route_time, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, route_date, country_id, city_id, route_time, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set route_date = ?, country_id = ?, city_id = ?, route_time = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, year, travel_nr, row_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ? limit 1)"; }
}
