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
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * A service booked for a travel (ticket, hotel, car rental): the columns, key and protobuf data
 * the three tables share. A subclass names its table, its kind of attachment and its record type.
 */
public abstract class HTRTravelService extends HRBidirectionalQueuableDaoUID implements IHTRTravelServiceBO, IHTRTravelServiceUI
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;
	protected int month = 0;
	protected int row_nr = 0;
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	protected String description = "";

	protected HTRTravelServiceMgr owner;

	protected HTRTravelService(HTRTravelServiceMgr owner)
	{
		this.owner = owner;
	}

	/** The kind of the service (IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_*). */
	public abstract int getServiceKind();

	@Override
	public String getSelectString() { return "select company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp from " + getTableName() + " "; }

	public String getCompanyId() { return company_id; }

	public String getEmployeeId() { return employee_id; }

	public int getYear() { return year; }

	public int getTravelNr() { return travel_nr; }

	public int getMonth() { return month; }

	public int getRowNr() { return row_nr; }

	public IHRDate getStartDate() { return start_date; }

	public IHRDate getEndDate() { return end_date; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		year = 0;
		travel_nr = 0;
		month = 0;
		row_nr = 0;
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		description = "";
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		HTRTravelService other = (HTRTravelService) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		month = other.month;
		row_nr = other.row_nr;
		start_date = other.start_date;
		end_date = other.end_date;
		description = other.description;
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

	/** A new service of the travel, in the month of its start, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, int row_nr, IHRDate start_date, IHRDate end_date, errorInfo error)
	{
		emptyValues();
		setTravelKey(travel);
		this.month = start_date.getMonth();
		this.row_nr = row_nr;
		this.start_date = start_date;
		this.end_date = end_date;
		CreateLocalDraft(error);
	}

	protected void fromProto(GeneratedMessageV3 rec, String rowUid, String crc, HrHtrDataTravel.HTRTravelServiceIdent key, HrHtrDataTravel.HTRTravelServiceData data)
	{
		super.fromProto(rec);
		row_uid = rowUid.trim();
		server_crc = ProtobufConverters.parseCrcHex(crc.trim());
		setTravelKey(key.getTravel());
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
		emptyValues();
		fromProto(rec, rowUid, crc, key, data);
		if (sync != null)
			sync.setSyncStamp(this);
		doReplace(info);
		if (info.isAllOk())
			new HTRTravelServiceAttachmentInfo(owner).processProtoArray(data.getAttachmentsList(), key.getTravel(), "",
					getServiceKind(), month, row_nr, context, sync, info);
	}

	// IHTRTravelServiceBO / IHTRTravelServiceUI

	@Override
	public IHTRTravelServiceUI getServiceUI() { return this; }

	@Override
	public IHRCompanyTravelServiceHTR getService() { return HRCompanyTravelServiceHTR.get(getServiceKind()); }

	@Override
	public String getIntervalDescription(Context context)
	{
		return start_date.isZero() ? "" : end_date.isZero() || end_date.equals(start_date) ? start_date.toString() : start_date + " - " + end_date;
	}

	@Override
	public String getDescription(Context context) { return description; }

	public String getDescription() { return description; }

	/** Changes the description of the service, to be sent. */
	public void setDescription(String value)
	{
		description = value == null ? "" : value.trim();
		setLocalStatusUpdate();
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( year, 3, info );
		stmt.bind( travel_nr, 4, info );
		stmt.bind( month, 5, info );
		stmt.bind( row_nr, 6, info );
		stmt.bind( start_date, 7, info );
		stmt.bind( end_date, 8, info );
		stmt.bind( description, 9, info );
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
		stmt.bind( month, 5, info );
		stmt.bind( row_nr, 6, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( start_date, 1, info );
		stmt.bind( end_date, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( row_uid, 4, info );
		stmt.bind( local_modified, 5, info );
		stmt.bind( server_crc, 6, info );
		stmt.bind( sync_stamp, 7, info );
		stmt.bind( company_id, 8, info );
		stmt.bind( employee_id, 9, info );
		stmt.bind( year, 10, info );
		stmt.bind( travel_nr, 11, info );
		stmt.bind( month, 12, info );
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
		stmt.setParameter( month, 4 );
		stmt.setParameter( row_nr, 5 );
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
		month = qry.getValue( 4, month );
		row_nr = qry.getValue( 5, row_nr );
		start_date = qry.getValue( 6, start_date );
		end_date = qry.getValue( 7, end_date );
		description = qry.getValue( 8, description ).trim();
		row_uid = qry.getValue( 9, row_uid ).trim();
		local_modified = qry.getValue( 10, local_modified );
		server_crc = qry.getValue( 11, server_crc );
		sync_stamp = qry.getValue( 12, sync_stamp );
	}

	@Override
	protected String getInsertString() { return "insert into " + getTableName() + "(company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableName() + "(company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableName() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableName() + " set start_date = ?, end_date = ?, description = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectString() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectString() + "order by company_id, employee_id, year, travel_nr, month, row_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ? limit 1)"; }
}
