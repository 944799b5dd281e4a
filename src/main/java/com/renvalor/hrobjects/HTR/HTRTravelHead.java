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
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * The head of a travel: its employee, number, dates, description, status and summary document. Table htr_travel_head; its send errors are in HTRTravelHeadSE.
 */
public class HTRTravelHead extends HRBidirectionalQueuableDaoUID
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;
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

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public String getEmployeeId() { return employee_id; }

	public int getYear() { return year; }

	public int getTravelNr() { return travel_nr; }

	public IHRDate getStartDate() { return start_date; }

	public IHRDate getEndDate() { return end_date; }

	public String getDescription() { return description; }

	public int getStatus() { return status; }

	public int getDmsId() { return dms_id; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		year = 0;
		travel_nr = 0;
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		description = "";
		status = 0;
		dms_id = 0;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		HTRTravelHead other = (HTRTravelHead) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		start_date = other.start_date;
		end_date = other.end_date;
		description = other.description;
		status = other.status;
		dms_id = other.dms_id;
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

	public void fromProto(HrHtrDataTravel.HTRTravelHeadRecord rec)
	{
		super.fromProto(rec);
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		setTravelKey(rec.getKey());
		start_date = ProtobufConverters.parse(rec.getData().getStartDate());
		end_date = ProtobufConverters.parse(rec.getData().getEndDate());
		description = rec.getData().getDescription().trim();
		status = rec.getData().getStatus();
		dms_id = rec.getData().getDmsId();
	}

	/** The head of the travel of a workflow record. */
	public void fromProto(HrHtrDataTravel.HTRWorkflowTravelRecord rec)
	{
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
		if (local_modified == LOCAL_UNCHANGED)
			setLocalStatusUpdate();
	}

	/** A new draft travel over the dates, to be sent. */
	public void CreateLocalDraft(HrHtrData.HTRTravelIdent travel, IHRDateRange dates, errorInfo error)
	{
		emptyValues();
		setTravelKey(travel);
		start_date = dates.getStartDate();
		end_date = dates.getEndDate();
		CreateLocalDraft(error);
	}

	/** Sets the status of the travel (IHRRequest.RequestStatus app code), to be sent. */
	public void setStatus(int value)
	{
		status = value;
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
		stmt.bind( start_date, 5, info );
		stmt.bind( end_date, 6, info );
		stmt.bind( description, 7, info );
		stmt.bind( status, 8, info );
		stmt.bind( dms_id, 9, info );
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
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( start_date, 1, info );
		stmt.bind( end_date, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( status, 4, info );
		stmt.bind( dms_id, 5, info );
		stmt.bind( row_uid, 6, info );
		stmt.bind( local_modified, 7, info );
		stmt.bind( server_crc, 8, info );
		stmt.bind( sync_stamp, 9, info );
		stmt.bind( company_id, 10, info );
		stmt.bind( employee_id, 11, info );
		stmt.bind( year, 12, info );
		stmt.bind( travel_nr, 13, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( year, 2 );
		stmt.setParameter( travel_nr, 3 );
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
		start_date = qry.getValue( 4, start_date );
		end_date = qry.getValue( 5, end_date );
		description = qry.getValue( 6, description ).trim();
		status = qry.getValue( 7, status );
		dms_id = qry.getValue( 8, dms_id );
		row_uid = qry.getValue( 9, row_uid ).trim();
		local_modified = qry.getValue( 10, local_modified );
		server_crc = qry.getValue( 11, server_crc );
		sync_stamp = qry.getValue( 12, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_travel_head"; }

	public static String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, start_date, end_date, description, status, dms_id, row_uid, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, start_date, end_date, description, status, dms_id, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, start_date, end_date, description, status, dms_id, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set start_date = ?, end_date = ?, description = ?, status = ?, dms_id = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, year, travel_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? limit 1)"; }
}
