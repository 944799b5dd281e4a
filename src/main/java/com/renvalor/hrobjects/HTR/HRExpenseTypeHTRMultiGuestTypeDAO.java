/*
 * Maps rows of an expense type's guest-type table, keyed by company, expense type and guest type,
 * onto fields, and supplies the SQL and parameter binding that the inherited persistence code
 * runs. Each SQL string is paired with a binding method whose positions follow its placeholders:
 * 1-based for statements, 0-based for query parameters and row reads. Apart from sync_stamp,
 * description is the only column an update changes. The full iterator lists all guest types of one
 * company and type, in guest type order.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(expense_types_guest_types_htr)</b>: a kind of guest an expense type takes.
 */
public abstract class HRExpenseTypeHTRMultiGuestTypeDAO extends DbSyncableDao
{
	/**
	 * All four strings start empty rather than null, and emptyValues resets them to empty.
	 */
	protected String company_id = "";
	protected String type_id = "";
	protected String guest_type_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getTypeId() { return type_id; }

	public void setTypeId( String value ) { this.type_id = StringUtilities.emptyOrTrim( value ); }

	public String getGuestTypeId() { return guest_type_id; }

	public void setGuestTypeId( String value ) { this.guest_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		type_id = "";
		guest_type_id = "";
		description = "";
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( guest_type_id, 3, info );
		stmt.bind( description, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( guest_type_id, 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows the update string: description and sync_stamp fill the set clause at 1 and 2,
		// then the three key columns fill the where clause at 3 to 5.
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		stmt.bind( type_id, 4, info );
		stmt.bind( guest_type_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		stmt.setParameter( guest_type_id, 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Only the first two key columns are bound, matching the full iterator's two placeholders,
		// so every guest type of the expense type comes back.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Every string column is trimmed on read, description included. Indexes 0 to 4 follow the
		// select list.
		company_id = qry.getValue( 0, company_id ).trim();
		type_id = qry.getValue( 1, type_id ).trim();
		guest_type_id = qry.getValue( 2, guest_type_id ).trim();
		description = qry.getValue( 3, description ).trim();
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	/**
	 * Five, the column count of the select, insert and replace strings.
	 */
	public static int getFieldCountSTATIC() { return 5; }

	public static String getTableNameSTATIC() { return "expense_types_guest_types_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, type_id, guest_type_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, type_id, guest_type_id, description, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, type_id, guest_type_id, description, sync_stamp) values(?, ?, ?, ?, ?)"; }

	/**
	 * Delete, update, key select and existence all filter on company, type and guest type
	 * together, so a guest type id is told apart only within its company and expense type.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? and guest_type_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ? and type_id = ? and guest_type_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ? and guest_type_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ? order by company_id, type_id, guest_type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? and guest_type_id = ? limit 1)"; }
}
