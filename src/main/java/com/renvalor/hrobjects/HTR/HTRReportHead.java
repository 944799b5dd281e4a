/*
 * Maps one row of htr_report_head to fields and back, and lists an employee's report heads. The
 * bind methods write the fields into a DbStatement in the placeholder order of the matching SQL
 * string. getDbValues reads a result row back in the column order of getSelectStringSTATIC, and
 * fromProto fills the same fields from a downloaded record. The static list methods share doList,
 * which runs one filtered select for the employee's company and id and collects each returned row.
 * The SQL strings, the bind methods and getDbValues must change together, because a column added
 * to one and not the others shifts every later position.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(htr_report_head)</b>: the head of an expense report of an employee: its number, reference month and state.
 */
public class HTRReportHead extends HRBidirectionalQueuableDaoUID
{
	/**
	 * Part of the report key with report_year and report_nr; fromProto reads all three from
	 * rec.getKey().
	 */
	protected String report_company_id = "";
	protected int report_year;
	protected int report_nr;
	protected String employee_id = "";
	/**
	 * The month starts as a new HRYearMonth and the two dates as HRDate.zero(); emptyValues
	 * restores these same values.
	 */
	protected IHRYearMonth reference_month = new HRYearMonth();
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	/**
	 * Raw status code; this class gives meaning only to STATUS_DRAFT (0), through isEditable.
	 */
	protected int status;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getReportCompanyId() { return report_company_id; }

	public void setReportCompanyId( String value ) { this.report_company_id = StringUtilities.emptyOrTrim( value ); }

	public int getReportYear() { return report_year; }

	public void setReportYear( int value ) { this.report_year = value; }

	public int getReportNr() { return report_nr; }

	public void setReportNr( int value ) { this.report_nr = value; }

	public String getEmployeeId() { return employee_id; }

	public void setEmployeeId( String value ) { this.employee_id = StringUtilities.emptyOrTrim( value ); }

	public void setReferenceMonth( IHRYearMonth value ) { this.reference_month = value; }

	public IHRDate getStartDate() { return start_date; }

	public void setStartDate( IHRDate value ) { this.start_date = value; }

	public IHRDate getEndDate() { return end_date; }

	public void setEndDate( IHRDate value ) { this.end_date = value; }

	public int getStatus() { return status; }

	public void setStatus( int value ) { this.status = value; }

	@Override
	public void emptyValues()
	{
		// Resets the inherited columns first, then sets each own field back to the value of its
		// initializer.
		super.emptyValues();
		report_company_id = "";
		report_year = 0;
		report_nr = 0;
		employee_id = "";
		reference_month = new HRYearMonth();
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		status = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HTRReportHead(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions start at 1 and follow the column list of getInsertString and getReplaceString:
		// row_uid, then the data columns, then the three sync columns. The method returns true
		// whatever the binds report, so bind errors are left in info.
		stmt.bind( row_uid, 1, info );
		stmt.bind( report_company_id, 2, info );
		stmt.bind( report_year, 3, info );
		stmt.bind( report_nr, 4, info );
		stmt.bind( employee_id, 5, info );
		stmt.bind( reference_month, 6, info );
		stmt.bind( start_date, 7, info );
		stmt.bind( end_date, 8, info );
		stmt.bind( status, 9, info );
		stmt.bind( local_modified, 10, info );
		stmt.bind( server_crc, 11, info );
		stmt.bind( sync_stamp, 12, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Fills the single row_uid placeholder that getDeleteString ends with.
		stmt.bind( row_uid, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows getUpdateString: the eleven set columns take positions 1 to 11, and row_uid goes
		// last at 12 because its placeholder sits in the where clause after them.
		stmt.bind( report_company_id, 1, info );
		stmt.bind( report_year, 2, info );
		stmt.bind( report_nr, 3, info );
		stmt.bind( employee_id, 4, info );
		stmt.bind( reference_month, 5, info );
		stmt.bind( start_date, 6, info );
		stmt.bind( end_date, 7, info );
		stmt.bind( status, 8, info );
		stmt.bind( local_modified, 9, info );
		stmt.bind( server_crc, 10, info );
		stmt.bind( sync_stamp, 11, info );
		stmt.bind( row_uid, 12, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike DbStatement.bind, which counts from 1; row_uid
		// fills the one placeholder of getSelectByPrimaryKeyString.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// getFullIteratorString has no placeholders, so there is nothing to bind.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes count from 0 in the column order of getSelectStringSTATIC, so row_uid is at 0
		// and sync_stamp at 11; text columns are trimmed after reading.
		row_uid = qry.getValue( 0, row_uid ).trim();
		report_company_id = qry.getValue( 1, report_company_id ).trim();
		report_year = qry.getValue( 2, report_year );
		report_nr = qry.getValue( 3, report_nr );
		employee_id = qry.getValue( 4, employee_id ).trim();
		reference_month = qry.getValue( 5, reference_month );
		start_date = qry.getValue( 6, start_date );
		end_date = qry.getValue( 7, end_date );
		status = qry.getValue( 8, status );
		local_modified = qry.getValue( 9, local_modified );
		server_crc = qry.getValue( 10, server_crc );
		sync_stamp = qry.getValue( 11, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_report_head"; }

	/**
	 * Ends with a space so a where or order by clause can be appended directly, as doList and
	 * getSelectByPrimaryKeyString do.
	 */
	public static String getSelectStringSTATIC() { return "select row_uid, report_company_id, report_year, report_nr, employee_id, reference_month, start_date, end_date, status, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, report_company_id, report_year, report_nr, employee_id, reference_month, start_date, end_date, status, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Same columns in the same order as getInsertString, so the order in bindAllColumns fits both.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, report_company_id, report_year, report_nr, employee_id, reference_month, start_date, end_date, status, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set report_company_id = ?, report_year = ?, report_nr = ?, employee_id = ?, reference_month = ?, start_date = ?, end_date = ?, status = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	/**
	 * Rows come back sorted by row_uid, not by report year or number.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	/**
	 * Returns one boolean row; limit 1 lets the lookup stop at the first row_uid match.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// The cast throws ClassCastException if source is another DAO type. Fields are assigned,
		// not copied, so the two heads share the same month and date objects.
		HTRReportHead other = (HTRReportHead) source;
		row_uid = other.row_uid;
		report_company_id = other.report_company_id;
		report_year = other.report_year;
		report_nr = other.report_nr;
		employee_id = other.employee_id;
		reference_month = other.reference_month;
		start_date = other.start_date;
		end_date = other.end_date;
		status = other.status;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}

	/** Reads a report head as the server sent it. */
	public void fromProto( HrWsHtrGetDataExpense.HTRReportHeadRecord rec )
	{
		// Runs the inherited conversion before the fields of this table are set.
		super.fromProto( rec );
		row_uid = rec.getRowUid().trim();
		// The record carries the checksum as hex text, which is trimmed before it is parsed into
		// server_crc.
		server_crc = ProtobufConverters.parseCrcHex( rec.getCrc().trim() );
		report_company_id = rec.getKey().getCompanyId().trim();
		report_year = rec.getKey().getYear();
		report_nr = rec.getKey().getReportNr();
		employee_id = rec.getEmployeeId().trim();
		reference_month = ProtobufConverters.parse( rec.getReferenceMonth() );
		start_date = ProtobufConverters.parse( rec.getStartDate() );
		end_date = ProtobufConverters.parse( rec.getEndDate() );
		// Taken as sent, with no check against STATUS_DRAFT or any other code.
		status = rec.getStatus();
	}

	/** Status of a report still being written by the employee (not sent for approval). */
	public static final int STATUS_DRAFT = 0;

	/**
	 * True only for status 0; every other code makes this return false.
	 */
	public boolean isEditable() { return status == STATUS_DRAFT; }

	/**
	 * Returns the same field as getReportNr.
	 */
	public int getReportNumber() { return report_nr; }

	public IHRYearMonth getReferenceMonth() { return reference_month; }

	/**
	 * Runs the base select for the employee's company and employee id, skips rows whose
	 * local_modified is 3, and appends where after that. where must start with a space and hold at
	 * most one placeholder, which date fills at query index 2 only when date is not null; with an
	 * empty where, date must be null. Rows are collected until the iterator returns null or error
	 * stops being all-ok. The statement is closed in both cases, so on error the list holds the
	 * rows read up to that point.
	 */
	private static List<HTRReportHead> doList( String where, IHREmpIdent emp, IHRDate date, errorInfo error )
	{
		List<HTRReportHead> list = new ArrayList<>();
		DbIteratorContainer cnt = new DbIteratorContainer();
		cnt.getStmtIterate().setSqlString( getSelectStringSTATIC() + "where report_company_id = ? and employee_id = ? and local_modified <> 3" + where );
		cnt.getStmtIterate().setParameter( emp.getCompanyId(), 0 );
		cnt.getStmtIterate().setParameter( emp.getEmpId(), 1 );
		if ( date != null )
			cnt.getStmtIterate().setParameter( date, 2 );
		cnt.getStmtIterate().open( error );
		// Only a template for the first iterateOnNew call; each turn of the loop replaces row with
		// the next returned head before adding it.
		HTRReportHead row = new HTRReportHead();
		while ( error.isAllOk() && ( row = (HTRReportHead) row.iterateOnNew( cnt, error ) ) != null )
			list.add( row );
		cnt.getStmtIterate().close( error );
		return list;
	}

	/** The months that already have a report of the employee. */
	public static List<IHRYearMonth> getValidYearMonthList( IHREmpIdent emp, errorInfo error )
	{
		// Adds one entry per report head, so a month with two reports appears twice. The order is
		// whatever the select returns, since it has no order by.
		List<IHRYearMonth> months = new ArrayList<>();
		for ( HTRReportHead head : doList( "", emp, null, error ) )
			months.add( head.reference_month );
		return months;
	}

	/** The reports of the employee that end on or after the date. */
	public static List<HTRReportHead> getReportsFromDate( IHREmpIdent emp, IHRDate date, errorInfo error )
	{
		// The comparison is inclusive, so a report whose end_date equals date is returned.
		return doList( " and end_date >= ?", emp, date, error );
	}

	/** Whether a report of the employee covers the date. */
	public static boolean hasValidReportByDate( IHREmpIdent emp, IHRDate date, errorInfo error )
	{
		// BETWEEN includes both ends, so a report that starts or ends on date counts. A single
		// match is enough to make the result true.
		return !doList( " and ? between start_date and end_date", emp, date, error ).isEmpty();
	}
}
