package com.renvalor.hrobjects.HTR;

import android.content.Context;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * A ticket booked for a travel. Table htr_travel_ticket; its send errors are in HTRTravelTicketSE.
 */
public class HTRTravelTicket extends HRBidirectionalQueuableDaoUID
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

	public HTRTravelTicket(HTRTravelServiceMgr owner)
	{
		this.owner = owner;
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelTicket(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelTicketSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public String getEmployeeId() { return employee_id; }

	public int getYear() { return year; }

	public int getTravelNr() { return travel_nr; }

	public int getMonth() { return month; }

	public int getRowNr() { return row_nr; }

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
		HTRTravelTicket other = (HTRTravelTicket) source;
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

	public void fromProto(HrHtrDataTravel.HTRTravelTicketRecord rec)
	{
		super.fromProto(rec);
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		setTravelKey(rec.getKey().getTravel());
		month = rec.getKey().getMonth();
		row_nr = rec.getKey().getRowNr();
		start_date = ProtobufConverters.parse(rec.getData().getStartDate());
		end_date = ProtobufConverters.parse(rec.getData().getEndDate());
		description = rec.getData().getDescription().trim();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelTicketRecord> recs, String username, Context context, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelTicketRecord rec : recs)
		{
			emptyValues();
			fromProto(rec);
			if (sync != null)
				sync.setSyncStamp(this);
			doReplace(info);
			// the service's attachments (DMS documents)
			if (info.isAllOk())
				new HTRTravelServiceAttachmentInfo(owner).processProtoArray(rec.getData().getAttachmentsList(), rec.getKey().getTravel(), "",
						IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_TICKET, month, row_nr, context, sync, info);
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

	public static String getTableNameSTATIC() { return "htr_travel_ticket"; }

	public static String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, month, row_nr, start_date, end_date, description, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set start_date = ?, end_date = ?, description = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, year, travel_nr, month, row_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ? limit 1)"; }
}
