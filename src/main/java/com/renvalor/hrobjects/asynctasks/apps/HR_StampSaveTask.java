/*
 * Saves the stamp passed to the constructor on a background thread by calling its doSave with a
 * new errorInfo. Back on the main thread, it hands that same stamp and errorInfo to the listener,
 * if one was set by then.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

/**
 * Saves one stamp on a background thread and reports it with the outcome.
 */
public class HR_StampSaveTask extends HRAsyncTask<Void, errorInfo>
{
	public interface OnStampSaveListener
	{
		void onStampSaveResponse(HRStampData stamp, errorInfo errors);
	}

	private final HRStampData stamp;
	private OnStampSaveListener stampSaveListener;

	public HR_StampSaveTask(HRStampData stamp)
	{
		this.stamp = stamp;
	}

	public void setStampSaveListener(OnStampSaveListener stampSaveListener)
	{
		this.stampSaveListener = stampSaveListener;
	}

	@Override
	protected errorInfo doInBackground(Void... params)
	{
		errorInfo err = new errorInfo();
		// The errorInfo is returned whatever doSave put in it, so the listener has to check it for
		// errors itself.
		stamp.doSave(err);
		return err;
	}

	@Override
	protected void onPostExecute(errorInfo result)
	{
		super.onPostExecute(result);
		if (stampSaveListener != null)
			stampSaveListener.onStampSaveResponse(stamp, result);
	}
}
