package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Task of the HR queue (Queue database, table <b>hr_queue</b>): a call to send to the server for a
 * user, kept until it is done. Each task carries the user's credentials, the password encoded
 * with ZPrefsContext.encodeV2.
 */
public class HRQueueTask
{
	public static String getTableNameSTATIC()
	{
		return "hr_queue";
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
		String enc_password = ZPrefsContext.get().encodeV2( plain_password );
		int result = 0;
		if( generate_exception )
		{
			DbSelector.get( DbID.Queue ).beginTransaction( err_info );
		}
		if( err_info.isAllOk() )
		{
			DbStatement stm = DbSelector.get( DbID.Queue ).createStatement();
			stm.setSqlString( "update " + getTableNameSTATIC() + " set password = ? where user_name = ? and (status_value = " +
									  IZTask.TaskStatus.Pending.getCode() + " or status_value = " + IZTask.TaskStatus.Retrying.getCode() + ")" );
			stm.bind( enc_password, 1, err_info ).bind( user_name, 2, err_info );
			result = stm.executeUpdateDelete( err_info );
			if( generate_exception )
			{
				DbSelector.get( DbID.Queue ).endTransaction( err_info.isAllOk(), err_info );
			}
		}
		return result;
	}
}
