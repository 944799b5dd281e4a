package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.dao.HRQueueTaskDAO;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Task of the HR queue (Queue database, table <b>hr_queue</b>): a call to send to the server for a
 * user, kept until it is done. Each task carries the user's credentials, the password encoded
 * with ZPrefsContext.encodeV2.
 */
public class HRQueueTask extends HRQueueTaskDAO
{
	@Override
	protected DbDao factoryNew()
	{
		return new HRQueueTask();
	}

	public IZTask.TaskStatus getStatus()
	{
		return IZTask.TaskStatus.fromCode( getStatusValue() );
	}

	public void setStatus( IZTask.TaskStatus status )
	{
		setStatusValue( status.getCode() );
	}

	public IZTask.TaskPriority getPriority()
	{
		return IZTask.TaskPriority.fromCode( getPriorityValue() );
	}

	public void setPriority( IZTask.TaskPriority priority )
	{
		setPriorityValue( priority.getCode() );
	}

	public IHRDateTime getLastRun()
	{
		return HRDateTime.buildFromDbField( last_run );
	}

	public void setLastRun( IHRDateTime lastRun )
	{
		// lastRun must not be null; it is stored as its database field.
		last_run = lastRun.toDbField();
	}

	/**
	 * The named parameters of the stored call, in the order they were put; empty when none.
	 */
	public Map<String, String> getParametersMap( errorInfo err_info )
	{
		Map<String, String> map = new LinkedHashMap<>();
		// Null or empty text gives an empty map and no error.
		if( parameters == null || parameters.isEmpty() )
			return map;
		try
		{
			// On unreadable text the error goes to err_info, and the map holds only the entries
			// read before the failure.
			JSONObject json = new JSONObject( parameters );
			Iterator<String> names = json.keys();
			while( names.hasNext() )
			{
				String name = names.next();
				map.put( name, json.getString( name ) );
			}
		}
		catch( Exception e )
		{
			err_info.addError( new errorItem( e ).setNativeErrorMessageWithParams( "queued %1$s: parameters not readable (%2$s)", task_type, e.toString() ) );
		}
		return map;
	}

	public void setParametersMap( Map<String, String> map )
	{
		parameters = new JSONObject( map ).toString();
	}

	/**
	 * Iterates the tasks still to run (Pending or Retrying), by priority and then in the order they
	 * were queued.
	 */
	public boolean iterateTasks( DbIteratorContainer container, errorInfo err_info )
	{
		if( !container.isInitialized() )
		{
			// The query is built and opened only on the first call; later calls keep reading the
			// open query. It has no user filter, so tasks of every user come back, lower priority
			// codes first, then by row_id.
			container.setQryString( getSelectString() + "where status_value in (?, ?) order by priority_value, row_id" );
			DbQuery query = container.getStmtIterate( getDbID() );
			query.setParameter( IZTask.TaskStatus.Pending.getCode(), 0 );
			query.setParameter( IZTask.TaskStatus.Retrying.getCode(), 1 );
			query.open( err_info );
		}
		return iterateOnSelf( container, err_info );
	}

	/**
	 * True when a task of the type (sender's simple class name) is still to run for the current
	 * user.
	 */
	public static boolean isTaskQueuedByType( String task_type, errorInfo err_info )
	{
		DbSelect select = DbSelector.get( DbID.Queue ).createSelect();
		// Only tasks of the logged site user are counted.
		select.setSqlString( "select count(*) as nr from " + getTableNameSTATIC() + " where task_type = ? and user_name = ? and status_value in (?, ?)" );
		select.setParameter( task_type, 0 ).setParameter( ZPrefsContext.get().getSiteUsername(), 1 )
				.setParameter( IZTask.TaskStatus.Pending.getCode(), 2 ).setParameter( IZTask.TaskStatus.Retrying.getCode(), 3 );
		select.select( err_info );
		boolean res = false;
		if( err_info.isAllOk() )
			res = select.getValue( 0, 0 ) > 0;
		select.close( err_info );
		return res;
	}

	/**
	 * Drops the tasks of the type still to run for the user (a newer call replaces them).
	 */
	public static int deletePendingByType( String task_type, String user_name, errorInfo err_info )
	{
		DbStatement stm = DbSelector.get( DbID.Queue ).createStatement();
		stm.setSqlString( "delete from " + getTableNameSTATIC() + " where task_type = ? and user_name = ? and status_value in (?, ?)" );
		// Statement binds count from 1, while select parameters count from 0.
		stm.bind( task_type, 1, err_info ).bind( user_name, 2, err_info )
				.bind( IZTask.TaskStatus.Pending.getCode(), 3, err_info ).bind( IZTask.TaskStatus.Retrying.getCode(), 4, err_info );
		return stm.executeUpdateDelete( err_info );
	}

	/**
	 * Updates the (encoded) password of all the pending or retrying tasks of the user.
	 *
	 * @param user_name          user name
	 * @param plain_password     new password, in plain text
	 * @param generate_exception when true the update runs in its own transaction, committed or
	 *                           rolled back here
	 * @param err_info           error collector
	 * @return number of updated rows
	 */
	public static int updatePasswordForUser( String user_name, String plain_password, boolean generate_exception, errorInfo err_info )
	{
		// Only the encoded form of the password reaches the table.
		String enc_password = ZPrefsContext.get().encodeV2( plain_password );
		int result = 0;
		if( generate_exception )
		{
			// If the transaction cannot begin, err_info is not ok, nothing is updated and 0 is
			// returned.
			DbSelector.get( DbID.Queue ).beginTransaction( err_info );
		}
		if( err_info.isAllOk() )
		{
			DbStatement stm = DbSelector.get( DbID.Queue ).createStatement();
			// The status codes are written into the SQL text; only the password and the user are
			// bound.
			stm.setSqlString( "update " + getTableNameSTATIC() + " set password = ? where user_name = ? and (status_value = " +
									  IZTask.TaskStatus.Pending.getCode() + " or status_value = " + IZTask.TaskStatus.Retrying.getCode() + ")" );
			stm.bind( enc_password, 1, err_info ).bind( user_name, 2, err_info );
			result = stm.executeUpdateDelete( err_info );
			if( generate_exception )
			{
				// Commits when every step went well and rolls back otherwise. Without
				// generate_exception, the update runs in whatever transaction the caller holds.
				DbSelector.get( DbID.Queue ).endTransaction( err_info.isAllOk(), err_info );
			}
		}
		return result;
	}
}
