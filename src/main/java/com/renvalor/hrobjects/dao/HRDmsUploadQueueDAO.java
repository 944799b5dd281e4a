/*
 * Maps one dms_upload_queue row to fields and back, with row_id as its only key. Every statement
 * that writes the row binds the eight data columns in DATA_COLUMNS order and then row_id, so
 * insert, replace and update share one binding routine. Reads follow the select order, which puts
 * row_id first. The full iterator takes every row, lowest priority_value first.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbDao;

/**
 * Data access object for one dms_upload_queue row of the Doc database: a queued upload of a DMS
 * document, with the user it is sent for and the DAO (class name + key) that owns the document.
 * row_id is assigned by the database: a row with row_id 0 gets a new id when written.
 */
public abstract class HRDmsUploadQueueDAO extends DbDao
{
	/**
	 * Has no setter: only emptyValues (to 0) and getDbValues set it.
	 */
	protected long row_id;
	protected String user_name;
	/** password encoded with ZPrefsContext.encodeV2 */
	protected String password;
	protected String webapp_value;
	protected int priority_value;
	protected int status_value;
	protected String dao_class_name;
	protected String dao_key;
	protected int dms_id;

	/**
	 * Running emptyValues here gives each field of this class its empty default, so strings start
	 * as "" rather than null.
	 */
	public HRDmsUploadQueueDAO()
	{
		super();
		emptyValues();
	}

	@Override
	public DbID getDbID() { return DbID.Doc; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public long getRowId() { return row_id; }

	public String getUserName() { return user_name; }

	public void setUserName( String a_value ) { user_name = a_value; }

	public String getPassword() { return password; }

	public void setPassword( String a_value ) { password = a_value; }

	public String getWebappValue() { return webapp_value; }

	public void setWebappValue( String a_value ) { webapp_value = a_value; }

	public int getPriorityValue() { return priority_value; }

	public void setPriorityValue( int a_value ) { priority_value = a_value; }

	public int getStatusValue() { return status_value; }

	public void setStatusValue( int a_value ) { status_value = a_value; }

	public String getDaoClassName() { return dao_class_name; }

	public void setDaoClassName( String a_value ) { dao_class_name = a_value; }

	public String getDaoKey() { return dao_key; }

	public void setDaoKey( String a_value ) { dao_key = a_value; }

	public int getDmsId() { return dms_id; }

	public void setDmsId( int a_value ) { dms_id = a_value; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_id = 0;
		user_name = "";
		password = "";
		webapp_value = "";
		priority_value = 0;
		status_value = 0;
		dao_class_name = "";
		dao_key = "";
		dms_id = 0;
	}

	/**
	 * row_id is bound last, matching the column lists of the insert and replace strings.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement a_statement, errorInfo a_error )
	{
		// Pre-increment starts at placeholder 1. The eight data columns fill placeholders 1 to 8
		// and row_id takes the ninth, which is the nullif(?, 0) slot of insert and replace and the
		// where slot of update.
		int placeholder = 0;
		a_statement.bind( user_name, ++placeholder, a_error );
		a_statement.bind( password, ++placeholder, a_error );
		a_statement.bind( webapp_value, ++placeholder, a_error );
		a_statement.bind( priority_value, ++placeholder, a_error );
		a_statement.bind( status_value, ++placeholder, a_error );
		a_statement.bind( dao_class_name, ++placeholder, a_error );
		a_statement.bind( dao_key, ++placeholder, a_error );
		a_statement.bind( dms_id, ++placeholder, a_error );
		a_statement.bind( row_id, ++placeholder, a_error );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement a_statement, errorInfo a_error )
	{
		// row_id is the single placeholder of the delete and existence strings.
		a_statement.bind( row_id, 1, a_error );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement a_statement, errorInfo a_error )
	{
		// Same order as bindAllColumns: the set values, then the key.
		return bindAllColumns( a_statement, a_error );
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery a_query, errorInfo a_error )
	{
		// Index 0 is the single placeholder of the select-by-key string; query parameters count
		// from 0.
		a_query.setParameter( row_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery a_query, errorInfo a_error )
	{
		// The full iterator string has no placeholder, so nothing is bound and every queued row is
		// read.
		return true;
	}

	@Override
	public void getDbValues( DbBaseQuery a_resultset )
	{
		// Result index 0 is row_id because the select string puts it before DATA_COLUMNS, while
		// the write statements put it last. The other eight follow in DATA_COLUMNS order, and
		// strings are read without trimming.
		int i = 0;
		row_id = a_resultset.getValue( i++, row_id );
		user_name = a_resultset.getValue( i++, user_name );
		password = a_resultset.getValue( i++, password );
		webapp_value = a_resultset.getValue( i++, webapp_value );
		priority_value = a_resultset.getValue( i++, priority_value );
		status_value = a_resultset.getValue( i++, status_value );
		dao_class_name = a_resultset.getValue( i++, dao_class_name );
		dao_key = a_resultset.getValue( i++, dao_key );
		dms_id = a_resultset.getValue( i++, dms_id );
	}

	public static String getTableNameSTATIC() { return "dms_upload_queue"; }

	/**
	 * The select, insert and replace strings share this list, so reading and writing agree on the
	 * order of these eight columns. The update string spells them out separately.
	 */
	private static final String DATA_COLUMNS = "user_name, password, webapp_value, priority_value, status_value, dao_class_name, dao_key, dms_id";

	public static String getSelectStringSTATIC() { return "select row_id, " + DATA_COLUMNS + " from " + getTableNameSTATIC() + " "; }

	/**
	 * A row_id of 0 is written as null, so the database assigns the next id.
	 */
	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(?, ?, ?, ?, ?, ?, ?, ?, nullif(?, 0))"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(?, ?, ?, ?, ?, ?, ?, ?, nullif(?, 0))"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_name = ?, password = ?, webapp_value = ?, priority_value = ?, status_value = ?, dao_class_name = ?, dao_key = ?, dms_id = ? where row_id = ?"; }

	/**
	 * getSelectStringSTATIC ends with a space, so appending "where" directly still yields valid
	 * SQL.
	 */
	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_id = ?"; }

	/**
	 * Example: rows (priority 1, id 7), (priority 0, id 9) and (priority 1, id 3) come out as 9,
	 * 3, 7.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by priority_value, row_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_id = ? limit 1)"; }
}
