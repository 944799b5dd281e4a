package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Helpers of the HRW downloads.
 */
public class HRWUtils
{
	/**
	 * Ends the synchronization of the links of the requests to the attendance days: the links a
	 * resync marked and the server did not send again are deleted.
	 */
	public static void SaveAttendanceLinks(errorInfo info)
	{
		// -1 is the level a resync marks. Only links still at that level are deleted.
		new HRRequestHRWAttendanceLink().doSyncOnAllRecords(-1, info);
	}
}
