package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;

/**
 * Periodic download task of a user (App database, table <b>download_queue_tasks</b>). Each row
 * keeps the sync level reached by the last differential download of the task; level 0 asks the
 * server for a full resync on the next download.
 */
public class HRDownloadQueueTask
{
	private static final String LOG_TAG = "HRDownloadQueueTask";

	public static String getTableNameSTATIC()
	{
		return "download_queue_tasks";
	}

	/**
	 * Forces a full resync of the download tasks of every user.
	 *
	 * @param err_info error collector
	 * @return number of reset tasks
	 */
	public static int doForceResync( errorInfo err_info )
	{
		// A null user name resets every user's tasks.
		return doForceResync( null, err_info );
	}

	/**
	 * Forces a full resync of the download tasks of a user: their sync level goes back to 0, so
	 * the next download of each task asks the server for all the data.
	 *
	 * @param user_name user name; null resets the tasks of every user
	 * @param err_info  error collector
	 * @return number of reset tasks
	 */
	public static int doForceResync( String user_name, errorInfo err_info )
	{
		if( !err_info.isAllOk() )
			return 0;

		DbStatement stm = DbSelector.get( DbID.App ).createStatement();
		// Without a user the update has no where clause and resets every row of the table.
		if( user_name == null )
		{
			stm.setSqlString( "update " + getTableNameSTATIC() + " set sync_level = 0" );
		}
		else
		{
			// The user name matches case-insensitively, as getSyncLevel does. DbStatement.bind
			// positions start at 1.
			stm.setSqlString( "update " + getTableNameSTATIC() + " set sync_level = 0 where user_name = ? collate nocase" );
			stm.bind( user_name, 1, err_info );
		}
		int result = stm.executeUpdateDelete( err_info );
		// The count is logged only when the update succeeded; on error it is still returned.
		if( err_info.isAllOk() )
			Logger.LogInformation( LOG_TAG, "forced resync of %1$d download tasks", result );
		return result;
	}

	/**
	 * @param user_name user name
	 * @param task_name download task (a download job's name)
	 * @param err_info  error collector
	 * @return the sync level reached by the task's last download, 0 if none (full resync)
	 */
	public static int getSyncLevel( String user_name, String task_name, errorInfo err_info )
	{
		if( !err_info.isAllOk() )
			return 0;

		DbSelect select = DbSelector.get( DbID.App ).createSelect();
		// The user name matches case-insensitively, but the task name matches exactly.
		select.setSqlString( "select sync_level from " + getTableNameSTATIC() + " where user_name = ? collate nocase and task_name = ?" );
		// DbSelect parameters start at 0, unlike DbStatement.bind.
		select.setParameter( user_name, 0 ).setParameter( task_name, 1 );
		int result = 0;
		// With no row, or on error, the level stays 0, which asks for a full resync.
		if( select.select( err_info ) )
		{
			result = select.getValue( 0, 0 );
			select.close( err_info );
		}
		return result;
	}

	/**
	 * Stores the sync level reached by the task's download.
	 *
	 * @param user_name  user name
	 * @param task_name  download task (a download job's name)
	 * @param sync_level level reached (greater than 0)
	 * @param err_info   error collector
	 */
	public static void setSyncLevel( String user_name, String task_name, int sync_level, errorInfo err_info )
	{
		if( !err_info.isAllOk() )
			return;

		DbStatement stm = DbSelector.get( DbID.App ).createStatement();
		// replace into inserts the row or, on a key conflict, replaces it, so the first and later
		// downloads share this path.
		stm.setSqlString( "replace into " + getTableNameSTATIC() + " (user_name, task_name, sync_level) values (?, ?, ?)" );
		stm.bind( user_name, 1, err_info ).bind( task_name, 2, err_info ).bind( sync_level, 3, err_info );
		stm.executeUpdateDelete( err_info );
	}
}
