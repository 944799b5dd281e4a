/*
 * Maps one user message received with a web app's login data, keyed by user id, app code and log
 * id. list_logs reads the messages of a user and app through DbIteratorContainer, while the
 * overridden SQL strings and bind methods give the base DAO its insert, replace, update, delete
 * and key lookups. Every string and bind method relies on the single column order in COLUMNS.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import com.renvalor.hrinterfaces.appmodel.IWebApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(post_login_info_logs)</b>: information messages for the user,
 * received with the login data of a web application. The key is user_id + app_code + log_id.
 */
public class HRPostLoginInfoLog extends DbSyncableDao implements IHRPostLoginInfoLog
{
	protected int user_id;
	protected String app_code;
	protected int log_id;
	protected String message;

	public HRPostLoginInfoLog()
	{
		super();
		// app_code is set before emptyValues, which resets only message besides what the
		// superclass resets, so every key field has a value from the start.
		app_code = "";
		emptyValues();
	}

	/**
	 * Lists the messages of the user for a web application, in log id order.
	 *
	 * @param user_id user id
	 * @param web_app web application; null lists the messages stored with no application
	 * @param info    error collector; on error the list is empty
	 * @return the messages
	 */
	public static List<IHRPostLoginInfoLog> list_logs( int user_id, IWebApp web_app, errorInfo info )
	{
		List<IHRPostLoginInfoLog> result = new ArrayList<>();
		if( !info.isAllOk() )
			return result;

		DbIteratorContainer iter = new DbIteratorContainer();
		iter.setQryString( getSelectStringSTATIC() + "where user_id = ? and app_code = ? order by log_id" );
		DbQuery stmt = iter.getStmtIterate();
		// A null web app binds an empty app code, matching the rows stored with no application.
		stmt.setParameter( user_id, 0 ).setParameter( web_app != null ? web_app.getAppCode() : "", 1 );
		// The result of open is not checked here; a failure is recorded in info, which keeps the
		// loop below from running.
		stmt.open( info );

		HRPostLoginInfoLog log = new HRPostLoginInfoLog();
		// The loop ends at the first null from iterateOnNew or as soon as info holds an error;
		// each returned object is added as it comes.
		while( info.isAllOk() && ( log = (HRPostLoginInfoLog) log.iterateOnNew( iter, info ) ) != null )
			result.add( log );

		// On error the caller gets an empty list, never a partial one.
		if( !info.isAllOk() )
			result.clear();
		return result;
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getMessage() { return message; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		message = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRPostLoginInfoLog(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Statement binds are one-based (++i gives 1 first) and follow COLUMNS, which both the
		// insert and replace strings use.
		stmt.bind( user_id, ++i, info );
		stmt.bind( app_code, ++i, info );
		stmt.bind( log_id, ++i, info );
		stmt.bind( message, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 3 follow the key placeholders of getDeleteString.
		stmt.bind( user_id, 1, info );
		stmt.bind( app_code, 2, info );
		stmt.bind( log_id, 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The set columns come first and the key last, matching the placeholder order of
		// getUpdateString.
		stmt.bind( message, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( app_code, ++i, info );
		stmt.bind( log_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are zero-based, unlike the statement binds, and follow the key order of
		// getSelectByPrimaryKeyString.
		stmt.setParameter( user_id, 0 );
		stmt.setParameter( app_code, 1 );
		stmt.setParameter( log_id, 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Fills the two placeholders of getFullIteratorString, so it lists every log id of one
		// user and app.
		stmt.setParameter( user_id, 0 );
		stmt.setParameter( app_code, 1 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Columns are read by position in COLUMNS order, with the current field value passed as
		// the second argument; app_code and message are trimmed so that padded stored values match
		// the values set in code.
		user_id = qry.getValue( i++, user_id );
		app_code = qry.getValue( i++, app_code ).trim();
		log_id = qry.getValue( i++, log_id );
		message = StringUtilities.emptyOrTrim( qry.getValue( i++, message ) );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "post_login_info_logs"; }

	/**
	 * The select, insert and replace strings, bindAllColumns and getDbValues all depend on this
	 * exact order.
	 */
	private static final String COLUMNS = "user_id, app_code, log_id, message, sync_stamp";

	/**
	 * The trailing space lets callers append a where clause directly, as list_logs does.
	 */
	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ? AND app_code = ? AND log_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set message = ?, sync_stamp = ? where user_id = ? AND app_code = ? AND log_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ? AND app_code = ? AND log_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where user_id = ? AND app_code = ? order by log_id"; }

	/**
	 * exists yields one row holding 1 or 0, however many rows match.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? AND app_code = ? AND log_id = ? limit 1)"; }
}
