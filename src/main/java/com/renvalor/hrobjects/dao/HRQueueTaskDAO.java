/*
 * Maps one hr_queue row, with row_id as its only key, carrying the queued call's status, priority,
 * retry count, last run, last info, user name, password and webapp value. The eleven data columns
 * are listed once in DATA_COLUMNS for reading and inserting. Writes bind them in that order and
 * row_id last, so insert, replace and update use the same binding routine. Reads start with row_id
 * because the select names it first. The full iterator returns every queued row, lowest
 * priority_value first and then by row_id.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbStatement;

/**
 * Data access object for one hr_queue row of the Queue database: a web-service call waiting to be
 * sent for a user. task_type is the simple class name of the sender
 * (HRQueueableSendHelperFactory), servlet_name and parameters (a JSON object of the named
 * parameters) are the call its PrepareCall built. row_id is assigned by the database: a row with
 * row_id 0 gets a new id when written.
 */
public abstract class HRQueueTaskDAO extends DbDao
{
	/**
	 * Has no setter: only emptyValues (to 0) and getDbValues change it.
	 */
	protected long row_id;
	protected String task_type;
	protected int status_value;
	protected int priority_value;
	protected int retries;
	protected long last_run;
	protected String last_info;
	protected String user_name;
	/** password encoded with ZPrefsContext.encodeV2 */
	protected String password;
	protected String webapp_value;
	protected String servlet_name;
	protected String parameters;

	/**
	 * emptyValues sets each of this class's twelve fields, so strings start as "" and numbers as
	 * 0.
	 */
	public HRQueueTaskDAO()
	{
		super();
		emptyValues();
	}

	@Override
	public DbID getDbID() { return DbID.Queue; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public long getRowId() { return row_id; }

	public String getTaskType() { return task_type; }

	public void setTaskType( String a_value ) { task_type = a_value; }

	public int getStatusValue() { return status_value; }

	public void setStatusValue( int a_value ) { status_value = a_value; }

	public int getPriorityValue() { return priority_value; }

	public void setPriorityValue( int a_value ) { priority_value = a_value; }

	public int getRetries() { return retries; }

	public void setRetries( int a_value ) { retries = a_value; }

	public String getLastInfo() { return last_info; }

	public void setLastInfo( String a_value ) { last_info = a_value; }

	public String getUserName() { return user_name; }

	public void setUserName( String a_value ) { user_name = a_value; }

	public String getPassword() { return password; }

	public void setPassword( String a_value ) { password = a_value; }

	public String getWebappValue() { return webapp_value; }

	public void setWebappValue( String a_value ) { webapp_value = a_value; }

	public String getServletName() { return servlet_name; }

	public void setServletName( String a_value ) { servlet_name = a_value; }

	public String getParameters() { return parameters; }

	public void setParameters( String a_value ) { parameters = a_value; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_id = 0;
		task_type = "";
		status_value = 0;
		priority_value = 0;
		retries = 0;
		last_run = 0;
		last_info = "";
		user_name = "";
		password = "";
		webapp_value = "";
		servlet_name = "";
		parameters = "";
	}

	/**
	 * row_id is bound last, matching the column lists of the insert, replace and update strings.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement a_statement, errorInfo a_error )
	{
		// Pre-increment gives placeholder 1 to task_type through 11 to parameters. row_id lands on
		// placeholder 12: the nullif(?, 0) of insert and replace, or the where clause of update.
		int placeholder = 0;
		a_statement.bind( task_type, ++placeholder, a_error );
		a_statement.bind( status_value, ++placeholder, a_error );
		a_statement.bind( priority_value, ++placeholder, a_error );
		a_statement.bind( retries, ++placeholder, a_error );
		a_statement.bind( last_run, ++placeholder, a_error );
		a_statement.bind( last_info, ++placeholder, a_error );
		a_statement.bind( user_name, ++placeholder, a_error );
		a_statement.bind( password, ++placeholder, a_error );
		a_statement.bind( webapp_value, ++placeholder, a_error );
		a_statement.bind( servlet_name, ++placeholder, a_error );
		a_statement.bind( parameters, ++placeholder, a_error );
		a_statement.bind( row_id, ++placeholder, a_error );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement a_statement, errorInfo a_error )
	{
		// This is the only placeholder of the delete and existence strings.
		a_statement.bind( row_id, 1, a_error );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement a_statement, errorInfo a_error )
	{
		// The set clause of the update string lists the same eleven columns in DATA_COLUMNS order,
		// so the insert binding is reused as is. row_id reaches the where clause as placeholder
		// 12.
		return bindAllColumns( a_statement, a_error );
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery a_query, errorInfo a_error )
	{
		// Query parameters count from 0; index 0 is the select-by-key placeholder.
		a_query.setParameter( row_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery a_query, errorInfo a_error )
	{
		// The full iterator string has no placeholder, so every queued task is read.
		return true;
	}

	@Override
	public void getDbValues( DbBaseQuery a_resultset )
	{
		// Index 0 is row_id, then the eleven columns of DATA_COLUMNS at 1 to 11. Each current
		// field value is passed so that its type picks the getValue overload, and strings are kept
		// untrimmed.
		int i = 0;
		row_id = a_resultset.getValue( i++, row_id );
		task_type = a_resultset.getValue( i++, task_type );
		status_value = a_resultset.getValue( i++, status_value );
		priority_value = a_resultset.getValue( i++, priority_value );
		retries = a_resultset.getValue( i++, retries );
		last_run = a_resultset.getValue( i++, last_run );
		last_info = a_resultset.getValue( i++, last_info );
		user_name = a_resultset.getValue( i++, user_name );
		password = a_resultset.getValue( i++, password );
		webapp_value = a_resultset.getValue( i++, webapp_value );
		servlet_name = a_resultset.getValue( i++, servlet_name );
		parameters = a_resultset.getValue( i++, parameters );
	}

	public static String getTableNameSTATIC() { return "hr_queue"; }

	/**
	 * One list for select, insert and replace keeps their column orders equal. getUpdateString
	 * names the same columns again by hand, so a change here must be made there too.
	 */
	private static final String DATA_COLUMNS = "task_type, status_value, priority_value, retries, last_run, last_info, user_name, password, webapp_value, servlet_name, parameters";

	public static String getSelectStringSTATIC() { return "select row_id, " + DATA_COLUMNS + " from " + getTableNameSTATIC() + " "; }

	/**
	 * A row_id of 0 is written as null, so the database assigns the next id.
	 */
	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, nullif(?, 0))"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, nullif(?, 0))"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set task_type = ?, status_value = ?, priority_value = ?, retries = ?, last_run = ?, last_info = ?, user_name = ?, password = ?, webapp_value = ?, servlet_name = ?, parameters = ? where row_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_id = ?"; }

	/**
	 * Example: tasks (priority 2, id 4), (priority 0, id 8) and (priority 2, id 1) come out as 8,
	 * 1, 4.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by priority_value, row_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_id = ? limit 1)"; }
}
