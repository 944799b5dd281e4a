/*
 * Maps rows of a fixed-amount table, keyed by company, expense type and start date, onto fields,
 * and supplies the SQL and parameter binding that the inherited persistence code runs. Each SQL
 * string has a binding method whose positions must follow its placeholders: statement binds count
 * from 1, query parameters from 0, and row reads take columns by their 0-based place in the select
 * list. The full iterator lists every amount of one company and type, ordered by start date.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(expense_types_fixed_amounts_htr)</b>: the fixed amount of an expense type in a date range.
 */
public abstract class HRExpenseTypeHTRFixedAmountDAO extends DbSyncableDao
{
	/**
	 * Strings start empty and dates null, and emptyValues puts back exactly these defaults.
	 */
	protected String company_id = "";
	protected String type_id = "";
	protected IHRDate start_date = null;
	protected IHRDate end_date = null;
	protected double amount = 0.0d;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getTypeId() { return type_id; }

	public void setTypeId( String value ) { this.type_id = StringUtilities.emptyOrTrim( value ); }

	public IHRDate getStartDate() { return start_date; }

	public void setStartDate( IHRDate value ) { this.start_date = value; }

	public IHRDate getEndDate() { return end_date; }

	public double getAmount() { return amount; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		type_id = "";
		start_date = null;
		end_date = null;
		amount = 0.0d;
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( start_date, 3, info );
		stmt.bind( end_date, 4, info );
		stmt.bind( amount, 5, info );
		stmt.bind( sync_stamp, 6, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( start_date, 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The update string sets end_date, amount and sync_stamp before its where clause, so these
		// fill 1 to 3 and the three key columns fill 4 to 6. Reordering the statement's columns
		// means reordering these binds too.
		stmt.bind( end_date, 1, info );
		stmt.bind( amount, 2, info );
		stmt.bind( sync_stamp, 3, info );
		stmt.bind( company_id, 4, info );
		stmt.bind( type_id, 5, info );
		stmt.bind( start_date, 6, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are 0-based, unlike the 1-based statement binds above; 0, 1 and 2 fill
		// the three key placeholders of the select by primary key.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		stmt.setParameter( start_date, 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Only company and type are bound, matching the two placeholders of the full iterator
		// string. Leaving start_date out returns every range of the type.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Columns are read by their place in the select list, company_id at 0 through sync_stamp
		// at 5. The key strings are trimmed, as the setters trim them.
		company_id = qry.getValue( 0, company_id ).trim();
		type_id = qry.getValue( 1, type_id ).trim();
		start_date = qry.getValue( 2, start_date );
		end_date = qry.getValue( 3, end_date );
		amount = qry.getValue( 4, amount );
		sync_stamp = qry.getValue( 5, sync_stamp );
	}

	/**
	 * Six, the number of columns in the select, insert and replace strings.
	 */
	public static int getFieldCountSTATIC() { return 6; }

	public static String getTableNameSTATIC() { return "expense_types_fixed_amounts_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, type_id, start_date, end_date, amount, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, type_id, start_date, end_date, amount, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, type_id, start_date, end_date, amount, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	/**
	 * Delete, update, select by key and existence all match on company, type and start date, so
	 * end_date and amount never identify a row.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? and start_date = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set end_date = ?, amount = ?, sync_stamp = ? where company_id = ? and type_id = ? and start_date = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ? and start_date = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ? order by company_id, type_id, start_date"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? and start_date = ? limit 1)"; }
}
