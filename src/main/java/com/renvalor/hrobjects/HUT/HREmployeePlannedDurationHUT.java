/*
 * Maps the minutes planned for an employee over a date period to and from
 * hut_employee_planned_durations. A row is filled in two steps: setEmpIdentFromProto sets the
 * company and employee, and fromProto sets the period and minutes, so both calls are needed before
 * writing. The key is company, employee and start date, written once in KEY and shared by the
 * delete, update, select and exists statements. The bind methods keep the placeholder order of
 * those strings.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hut.HutPlanning;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * Object mapping for Table <b>(hut_employee_planned_durations)</b>: the working time planned for a
 * managed employee over a period (minutes).
 */
public class HREmployeePlannedDurationHUT extends DbSyncableDao
{
	/**
	 * Together with employee_id and start_date, this forms the primary key; end_date and minutes
	 * are the data an update can change.
	 */
	protected String company_id;
	protected String employee_id;
	protected IHRDate start_date;
	protected IHRDate end_date;
	protected int minutes;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setEmpIdentFromProto( HrEmployee.HREmployeeIdent proto )
	{
		// Ids are trimmed so the same employee always gives the same key.
		company_id = proto.getCompanyId().trim();
		employee_id = proto.getEmployeeId().trim();
	}

	public void fromProto( HutPlanning.PlannedDuration proto )
	{
		// Dates arrive as protobuf values and are converted here; this sets no key owner.
		start_date = ProtobufConverters.parse( proto.getStartDate() );
		end_date = ProtobufConverters.parse( proto.getEndDate() );
		minutes = proto.getMinutes();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		// The empty date is the minimum date, not null, so binds always get a value.
		start_date = HRvalues.DateTime.getMinDate();
		end_date = HRvalues.DateTime.getMinDate();
		minutes = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeePlannedDurationHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Six binds from position 1, in COLUMNS order, matching the six placeholders of the insert
		// and replace strings.
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( start_date, ++i, info );
		stmt.bind( end_date, ++i, info );
		stmt.bind( minutes, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Fills the three placeholders of KEY: company, employee, start date.
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( start_date, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The update sets end_date, minutes and sync_stamp at positions 1 to 3, then the key fills
		// its where clause at 4 to 6, so changing one order means changing the other.
		stmt.bind( end_date, ++i, info );
		stmt.bind( minutes, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( start_date, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// The same key, numbered from 0 for queries.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( start_date, 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// The read order must follow COLUMNS, since values are taken by index.
		company_id = qry.getValue( i++, company_id );
		employee_id = qry.getValue( i++, employee_id );
		start_date = qry.getValue( i++, start_date );
		end_date = qry.getValue( i++, end_date );
		minutes = qry.getValue( i++, minutes );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_employee_planned_durations"; }

	private static final String COLUMNS = "company_id, employee_id, start_date, end_date, minutes, sync_stamp";

	/**
	 * Start date is part of the key, so a period with a new start date is a different row, while a
	 * changed end date updates the existing one.
	 */
	private static final String KEY = "company_id = ? and employee_id = ? and start_date = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set end_date = ?, minutes = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Rows come grouped by employee and sorted by start date.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, start_date"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
