/*
 * Builds every SQL string and binds every statement for a travel table from four column lists: the
 * fixed travel key, the subclass's row key and data columns, and the fixed tail. Statements take
 * 1-based placeholders through DbStatement, while queries take 0-based parameters and values
 * through DbBaseQuery. Each bind helper returns the next free placeholder, so the pieces can be
 * chained in whatever order a statement lists its columns. Subclasses only supply the column
 * arrays and the matching bind and read hooks, which must follow the order of those arrays.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * What the travel tables (head, route, advances, accounting references, services) share: the travel key
 * company_id, employee_id, year, travel_nr first, then the table's own key and data columns, then row_uid,
 * local_modified, server_crc, sync_stamp. A subclass names its own columns, binds and reads them.
 */
public abstract class HTRTravelRowDao extends HRBidirectionalQueuableDaoUID
{
	protected String company_id = "";
	protected String employee_id = "";
	protected int year = 0;
	protected int travel_nr = 0;

	private static final String[] TRAVEL_KEY = {"company_id", "employee_id", "year", "travel_nr"};

	private static final String[] TAIL = {"row_uid", "local_modified", "server_crc", "sync_stamp"};

	/** The key columns after the travel's (none for the head). */
	protected abstract String[] getRowKeyColumns();

	/** The data columns. */
	protected abstract String[] getDataColumns();

	/** Binds the key columns after the travel's from placeholder a_next; returns the next placeholder. */
	protected abstract int bindRowKey(DbStatement stmt, int a_next, errorInfo info);

	/** Binds the data columns from placeholder a_next; returns the next placeholder. */
	protected abstract int bindData(DbStatement stmt, int a_next, errorInfo info);

	/** Sets the key parameters after the travel's from index a_next. */
	protected abstract void setRowKeyParameters(DbBaseQuery stmt, int a_next);

	/** Reads the row key and data columns from index a_next. */
	protected abstract void getRowValues(DbBaseQuery qry, int a_next);

	/** The columns joined, each one followed by the suffix. */
	private static String join(String separator, String suffix, String[]... columns)
	{
		// Flattens the arrays in order, so an empty row key array adds no column and no extra
		// separator; suffix " = ?" with separator " and " turns year and travel_nr into "year = ?
		// and travel_nr = ?".
		List<String> all = new ArrayList<>();
		for (String[] part : columns)
			for (String column : part)
				all.add(column + suffix);
		return StringUtilities.join(separator, all);
	}

	protected static String selectString(String table, String[] rowKeyColumns, String[] dataColumns)
	{
		// The trailing space lets callers append "where ..." or "order by ..." directly.
		return "select " + join(", ", "", TRAVEL_KEY, rowKeyColumns, dataColumns, TAIL) + " from " + table + " ";
	}

	@Override
	public String getSelectString() { return selectString(getTableName(), getRowKeyColumns(), getDataColumns()); }

	public String getCompanyId() { return company_id; }

	public String getEmployeeId() { return employee_id; }

	public int getYear() { return year; }

	public int getTravelNr() { return travel_nr; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		year = 0;
		travel_nr = 0;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		// Copies the travel key and row_uid, local_modified and server_crc from a source that must
		// be a HTRTravelRowDao; it does not call the superclass version.
		HTRTravelRowDao other = (HTRTravelRowDao) source;
		company_id = other.company_id;
		employee_id = other.employee_id;
		year = other.year;
		travel_nr = other.travel_nr;
		row_uid = other.row_uid;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}

	protected void setTravelKey(HrHtrData.HTRTravelIdent ident)
	{
		// The ids are trimmed, as getDbValues trims them when reading rows.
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

	/** Reads what every travel record has: its row uid, crc and travel. */
	protected void fromProto(GeneratedMessageV3 rec, String rowUid, String crc, HrHtrData.HTRTravelIdent travel)
	{
		// super.fromProto runs first; the crc arrives as hex text and is stored in server_crc
		// through parseCrcHex.
		super.fromProto(rec);
		row_uid = rowUid.trim();
		server_crc = ProtobufConverters.parseCrcHex(crc.trim());
		setTravelKey(travel);
	}

	private int bindTravelKey(DbStatement stmt, int a_next, errorInfo info)
	{
		// The travel key goes at a_next to a_next + 3 and the subclass row key after it, so the
		// returned placeholder points past the whole primary key.
		stmt.bind( company_id, a_next, info );
		stmt.bind( employee_id, a_next + 1, info );
		stmt.bind( year, a_next + 2, info );
		stmt.bind( travel_nr, a_next + 3, info );
		return bindRowKey(stmt, a_next + 4, info);
	}

	private int bindTail(DbStatement stmt, int a_next, errorInfo info)
	{
		stmt.bind( row_uid, a_next, info );
		stmt.bind( local_modified, a_next + 1, info );
		stmt.bind( server_crc, a_next + 2, info );
		stmt.bind( sync_stamp, a_next + 3, info );
		return a_next + 4;
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Binds in the column order of the insert and replace strings; for a route the travel key
		// takes 1 to 4, row_nr 5, the data 6 to 9 and the tail 10 to 13.
		bindTail(stmt, bindData(stmt, bindTravelKey(stmt, 1, info), info), info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// The key starts at 1 to match the delete string, whose where clause is keyCondition
		// alone.
		bindTravelKey(stmt, 1, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The update string has data and tail in its set clause and the key in its where clause,
		// so the binds go data, tail, key; for a route: data 1 to 4, tail 5 to 8, key 9 to 13.
		bindTravelKey(stmt, bindTail(stmt, bindData(stmt, 1, info), info), info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike statement placeholders, so the row key starts at
		// 4.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( year, 2 );
		stmt.setParameter( travel_nr, 3 );
		setRowKeyParameters(stmt, 4);
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string has no placeholders, so nothing is bound.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		company_id = qry.getValue( 0, company_id ).trim();
		employee_id = qry.getValue( 1, employee_id ).trim();
		year = qry.getValue( 2, year );
		travel_nr = qry.getValue( 3, travel_nr );
		getRowValues(qry, 4);
		// Index of row_uid: the 4 travel key columns plus the subclass's key and data counts; this
		// holds only if getRowValues reads exactly those columns, as for a route, where 4 + 1 + 4
		// = 9.
		int next = 4 + getRowKeyColumns().length + getDataColumns().length;
		row_uid = qry.getValue( next, row_uid ).trim();
		local_modified = qry.getValue( next + 1, local_modified );
		server_crc = qry.getValue( next + 2, server_crc );
		sync_stamp = qry.getValue( next + 3, sync_stamp );
	}

	private String columns()
	{
		return join(", ", "", TRAVEL_KEY, getRowKeyColumns(), getDataColumns(), TAIL);
	}

	private String marks()
	{
		// Each column name is made of word characters, so each one becomes a single ? while the
		// commas stay, and the marks always match the columns in number.
		return columns().replaceAll("\\w+", "?");
	}

	private String keyCondition()
	{
		// For a route this gives "company_id = ? and employee_id = ? and year = ? and travel_nr =
		// ? and row_nr = ?".
		return join(" and ", " = ?", TRAVEL_KEY, getRowKeyColumns());
	}

	@Override
	protected String getInsertString() { return "insert into " + getTableName() + "(" + columns() + ") values(" + marks() + ")"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableName() + "(" + columns() + ") values(" + marks() + ")"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableName() + " where " + keyCondition(); }

	/**
	 * The tail, row_uid included, is written again on every update.
	 */
	@Override
	protected String getUpdateString() { return "update " + getTableName() + " set " + join(", ", " = ?", getDataColumns(), TAIL) + " where " + keyCondition(); }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectString() + "where " + keyCondition(); }

	/**
	 * Ordered by the full primary key.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectString() + "order by " + join(", ", "", TRAVEL_KEY, getRowKeyColumns()); }

	/**
	 * Uses the same placeholders as keyCondition.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " where " + keyCondition() + " limit 1)"; }
}
