package com.renvalor.hrobjects.ws;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRqshSendCourseStamps extends HRWebServiceMobileClientQueueable
{
	public HRqshSendCourseStamps()
	{
		// Nulls: the queued task supplies the servlet and parameters when run.
		super(null, null);
	}
}
