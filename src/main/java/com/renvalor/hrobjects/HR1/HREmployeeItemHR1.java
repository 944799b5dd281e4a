/*
 * Provides the shared row mapping for the per-employee item tables of the HR1 configuration
 * download, keyed by company_id, employee_id and the item column a subclass names through
 * getItemColumn. A subclass supplies its table name, its item column and a typed fromProto that
 * hands an id, index and description to the protected fromProto here. Each SQL string is built at
 * call time from getTableName() and getItemColumn(), so one set of bind and read methods serves
 * every subclass table. After a synchronization, customSyncTable removes the employee's rows that
 * still carry an older stamp.
 */
package com.renvalor.hrobjects.HR1;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.HrEmployee;

/**
 * The rows of the HR1 configuration download that list what an employee may use (reasons, expense types),
 * in the order of the download (item_index from 1). A subclass names its table and its item column.
 */
public abstract class HREmployeeItemHR1 extends DbSyncableDao
{
	protected String company_id;
	protected String employee_id;
	protected String item_id;
	/**
	 * Position of the item in the download's list; it is 0 after emptyValues.
	 */
	protected int item_index;
	protected String description;


	/** The column of the item's id (reason_id, expense_type_id). */
	protected abstract String getItemColumn();

	/**
	 * Built on each call so the subclass table and item column appear. With the reasons subclass
	 * it gives select company_id, employee_id, reason_id, item_index, description, sync_stamp from
	 * hr1_employee_common_reasons, followed by a space.
	 */
	@Override
	public String getSelectString() { return "select " + columns() + " from " + getTableName() + " "; }

	protected void fromProto( HrEmployee.HREmployeeIdent employee, String id, int index, String description )
	{
		// Ids and description are trimmed so padded values do not create separate keys; the index
		// is stored as given.
		company_id = employee.getCompanyId().trim();
		employee_id = employee.getEmployeeId().trim();
		item_id = id.trim();
		item_index = index;
		this.description = description.trim();
	}

	/**
	 * Deletes the rows of the employee that the synchronization did not write.
	 */
	protected static void customSyncTable( String table, String company_id, String employee_id, DbSyncContext sync, errorInfo err )
	{
		DbStatement stmt = DbContext.get().createStatement();
		// Removes this employee's rows whose sync_stamp is lower than the context's sync level.
		// With level 7, a row stamped 6 is deleted and one stamped 7 stays. Rows of other
		// employees are not touched.
		stmt.setSqlString( "delete from " + table + " where company_id = ? and employee_id = ? and sync_stamp < ?" );
		stmt.bind( company_id, 1, err );
		stmt.bind( employee_id, 2, err );
		// err goes to every bind and to the delete; the method returns nothing to its caller.
		stmt.bind( sync.getSyncLevel(), 3, err );
		stmt.executeUpdateDelete( err );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		item_id = "";
		item_index = 0;
		description = "";
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( item_id, ++i, info );
		stmt.bind( item_index, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( item_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// item_index, description and sync_stamp fill the set columns, then the three key values
		// fill key() in its order.
		int i = 0;
		stmt.bind( item_index, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( item_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Indices 0 to 2 follow key(): company, employee, item.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( item_id, 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Reads the six columns from index 0 in the order columns() lists them; item_index is read
		// through the int overload.
		int i = 0;
		company_id = qry.getValue( i++, company_id );
		employee_id = qry.getValue( i++, employee_id );
		item_id = qry.getValue( i++, item_id );
		item_index = qry.getValue( i++, item_index );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	/**
	 * Lists six column names. The insert and replace strings carry six placeholders to match, and
	 * bindAllColumns binds six values in this order.
	 */
	private String columns() { return "company_id, employee_id, " + getItemColumn() + ", item_index, description, sync_stamp"; }

	/**
	 * With the expense types subclass, this gives company_id = ? and employee_id = ? and
	 * expense_type_id = ?.
	 */
	private String key() { return "company_id = ? and employee_id = ? and " + getItemColumn() + " = ?"; }

	@Override
	protected String getInsertString() { return "insert into " + getTableName() + "(" + columns() + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableName() + "(" + columns() + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableName() + " where " + key(); }

	@Override
	protected String getUpdateString() { return "update " + getTableName() + " set item_index = ?, description = ?, sync_stamp = ? where " + key(); }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectString() + "where " + key(); }

	/**
	 * Rows are ordered by the key, not by item_index, so iteration order can differ from the
	 * download order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectString() + "order by company_id, employee_id, " + getItemColumn(); }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " where " + key() + " limit 1)"; }
}
