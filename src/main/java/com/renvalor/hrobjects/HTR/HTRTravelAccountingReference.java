package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.List;

/**
 * An accounting reference (cost share) of a travel. Table htr_travel_acc_ref; its send errors are in HTRTravelAccountingReferenceSE.
 */
public class HTRTravelAccountingReference extends HRBidirectionalQueuableDaoUID
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;
	protected int row_nr = 0;
	protected String description = "";
	protected double percentage = 0.0d;

	protected IHTRTravelBO owner;

	public HTRTravelAccountingReference(IHTRTravelBO owner)
	{
		this.owner = owner;
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelAccountingReference(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelAccountingReferenceSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		year = 0;
		travel_nr = 0;
		row_nr = 0;
		description = "";
		percentage = 0.0d;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		HTRTravelAccountingReference other = (HTRTravelAccountingReference) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		row_nr = other.row_nr;
		description = other.description;
		percentage = other.percentage;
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

	public void fromProto(HrHtrDataTravel.HTRTravelAccountingReferenceRecord rec)
	{
		super.fromProto(rec);
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		setTravelKey(rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		description = rec.getDescription().trim();
		percentage = rec.getPercentage();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelAccountingReferenceRecord> recs, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelAccountingReferenceRecord rec : recs)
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
		stmt.bind( description, 6, info );
		stmt.bind( percentage, 7, info );
		stmt.bind( row_uid, 8, info );
		stmt.bind( local_modified, 9, info );
		stmt.bind( server_crc, 10, info );
		stmt.bind( sync_stamp, 11, info );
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
		stmt.bind( description, 1, info );
		stmt.bind( percentage, 2, info );
		stmt.bind( row_uid, 3, info );
		stmt.bind( local_modified, 4, info );
		stmt.bind( server_crc, 5, info );
		stmt.bind( sync_stamp, 6, info );
		stmt.bind( company_id, 7, info );
		stmt.bind( employee_id, 8, info );
		stmt.bind( year, 9, info );
		stmt.bind( travel_nr, 10, info );
		stmt.bind( row_nr, 11, info );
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
		description = qry.getValue( 5, description ).trim();
		percentage = qry.getValue( 6, percentage );
		row_uid = qry.getValue( 7, row_uid ).trim();
		local_modified = qry.getValue( 8, local_modified );
		server_crc = qry.getValue( 9, server_crc );
		sync_stamp = qry.getValue( 10, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_travel_acc_ref"; }

	public static String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, row_nr, description, percentage, row_uid, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, description, percentage, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, description, percentage, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, percentage = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, year, travel_nr, row_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ? limit 1)"; }
}
