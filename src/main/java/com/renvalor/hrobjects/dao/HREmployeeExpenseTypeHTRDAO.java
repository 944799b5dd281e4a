/*
 * Maps one employees_expense_types_htr row. Its four string columns together form the key, and its
 * only other column is sync_stamp, inherited from the syncable base. Since every data column is
 * part of the key, an update by key can change only sync_stamp. Setters pass each value through
 * StringUtilities.emptyOrTrim, and getDbValues trims every string it reads.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(employees_expense_types_htr)</b>: an expense type an employee may use.
 */
public abstract class HREmployeeExpenseTypeHTRDAO extends DbSyncableDao
{
	/**
	 * Initialised to "" here as well as in emptyValues, so a new object has no null key parts
	 * before any reset.
	 */
	protected String company_id = "";
	protected String emp_id = "";
	protected String expense_type_company_id = "";
	protected String expense_type_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getEmpId() { return emp_id; }

	public void setEmpId( String value ) { this.emp_id = StringUtilities.emptyOrTrim( value ); }

	public String getExpenseTypeCompanyId() { return expense_type_company_id; }

	public void setExpenseTypeCompanyId( String value ) { this.expense_type_company_id = StringUtilities.emptyOrTrim( value ); }

	public String getExpenseTypeId() { return expense_type_id; }

	public void setExpenseTypeId( String value ) { this.expense_type_id = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		emp_id = "";
		expense_type_company_id = "";
		expense_type_id = "";
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Placeholders 1 to 5 follow the column list of the insert and replace strings: the four
		// key parts, then sync_stamp.
		stmt.bind( company_id, 1, info );
		stmt.bind( emp_id, 2, info );
		stmt.bind( expense_type_company_id, 3, info );
		stmt.bind( expense_type_id, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// The four key parts go in the same order as the where clause of the delete and existence
		// strings.
		stmt.bind( company_id, 1, info );
		stmt.bind( emp_id, 2, info );
		stmt.bind( expense_type_company_id, 3, info );
		stmt.bind( expense_type_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The update string sets sync_stamp before its where clause, so sync_stamp takes
		// placeholder 1 and the key parts move to 2 through 5, unlike in bindAllColumns.
		stmt.bind( sync_stamp, 1, info );
		stmt.bind( company_id, 2, info );
		stmt.bind( emp_id, 3, info );
		stmt.bind( expense_type_company_id, 4, info );
		stmt.bind( expense_type_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0: indexes 0 to 3 fill the four placeholders of the
		// select-by-key string.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( emp_id, 1 );
		stmt.setParameter( expense_type_company_id, 2 );
		stmt.setParameter( expense_type_id, 3 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string has no placeholder; it reads every row, sorted by the four key
		// columns.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes 0 to 4 follow the select column order. The current field value is passed so that
		// its type selects the getValue overload.
		company_id = qry.getValue( 0, company_id ).trim();
		emp_id = qry.getValue( 1, emp_id ).trim();
		expense_type_company_id = qry.getValue( 2, expense_type_company_id ).trim();
		expense_type_id = qry.getValue( 3, expense_type_id ).trim();
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	/**
	 * Matches the five columns named in getSelectStringSTATIC.
	 */
	public static int getFieldCountSTATIC() { return 5; }

	public static String getTableNameSTATIC() { return "employees_expense_types_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, emp_id, expense_type_company_id, expense_type_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, emp_id, expense_type_company_id, expense_type_id, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, emp_id, expense_type_company_id, expense_type_id, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and expense_type_company_id = ? and expense_type_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set sync_stamp = ? where company_id = ? and emp_id = ? and expense_type_company_id = ? and expense_type_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and emp_id = ? and expense_type_company_id = ? and expense_type_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, emp_id, expense_type_company_id, expense_type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and emp_id = ? and expense_type_company_id = ? and expense_type_id = ? limit 1)"; }
}
