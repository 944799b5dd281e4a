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
 * An advance payment asked for a travel. Table htr_travel_advance; its send errors are in HTRTravelAdvanceSE.
 */
public class HTRTravelAdvance extends HRBidirectionalQueuableDaoUID
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;
	protected int row_nr = 0;
	protected double amount = 0.0d;
	protected String currency_id = "";
	protected double domestic_amount = 0.0d;

	protected IHTRTravelBO owner;

	public HTRTravelAdvance(IHTRTravelBO owner)
	{
		this.owner = owner;
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelAdvance(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelAdvanceSE(); }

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
		amount = 0.0d;
		currency_id = "";
		domestic_amount = 0.0d;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		HTRTravelAdvance other = (HTRTravelAdvance) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		row_nr = other.row_nr;
		amount = other.amount;
		currency_id = other.currency_id;
		domestic_amount = other.domestic_amount;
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

	public void fromProto(HrHtrDataTravel.HTRTravelAdvanceRecord rec)
	{
		super.fromProto(rec);
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		setTravelKey(rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		amount = rec.getAmount().getAmount();
		currency_id = rec.getAmount().getCurrencyId().trim();
		domestic_amount = rec.getAmount().getDomesticAmount();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelAdvanceRecord> recs, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelAdvanceRecord rec : recs)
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
		stmt.bind( amount, 6, info );
		stmt.bind( currency_id, 7, info );
		stmt.bind( domestic_amount, 8, info );
		stmt.bind( row_uid, 9, info );
		stmt.bind( local_modified, 10, info );
		stmt.bind( server_crc, 11, info );
		stmt.bind( sync_stamp, 12, info );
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
		stmt.bind( amount, 1, info );
		stmt.bind( currency_id, 2, info );
		stmt.bind( domestic_amount, 3, info );
		stmt.bind( row_uid, 4, info );
		stmt.bind( local_modified, 5, info );
		stmt.bind( server_crc, 6, info );
		stmt.bind( sync_stamp, 7, info );
		stmt.bind( company_id, 8, info );
		stmt.bind( employee_id, 9, info );
		stmt.bind( year, 10, info );
		stmt.bind( travel_nr, 11, info );
		stmt.bind( row_nr, 12, info );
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
		amount = qry.getValue( 5, amount );
		currency_id = qry.getValue( 6, currency_id ).trim();
		domestic_amount = qry.getValue( 7, domestic_amount );
		row_uid = qry.getValue( 8, row_uid ).trim();
		local_modified = qry.getValue( 9, local_modified );
		server_crc = qry.getValue( 10, server_crc );
		sync_stamp = qry.getValue( 11, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_travel_advance"; }

	public static String getSelectStringSTATIC() { return "select company_id, employee_id, year, travel_nr, row_nr, amount, currency_id, domestic_amount, row_uid, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, amount, currency_id, domestic_amount, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, year, travel_nr, row_nr, amount, currency_id, domestic_amount, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set amount = ?, currency_id = ?, domestic_amount = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, year, travel_nr, row_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ? limit 1)"; }
}
