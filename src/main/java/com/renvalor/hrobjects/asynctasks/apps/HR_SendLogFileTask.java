package com.renvalor.hrobjects.asynctasks.apps;

import android.content.Context;

import androidx.annotation.StringRes;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.os.DelayedProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's log files to the HR portal, so the support can read them, and tells the
 * outcome to the UploadCallback on the main thread.
 * <p>
 * The upload call of the HR portal is not part of this build: the files are checked, then the
 * task ends with a communication error.
 */
public class HR_SendLogFileTask extends AsyncObservableTask<Void, Void, errorInfo>
{
	private static final String LOG_TAG = "HR_SendLogFileTask";

	/**
	 * Receiver of the outcome of the upload.
	 */
	public interface UploadCallback
	{
		void onLoadSuccess();

		void onLoadError(errorInfo errInfo);
	}

	private final List<File> files = new ArrayList<>();
	private UploadCallback uploadCallback;
	private Context waitContext;
	@StringRes
	private int waitMessageId;
	private DelayedProgressDialog waitDialog;

	public void setFiles(List<File> files)
	{
		this.files.clear();
		if (files != null)
			this.files.addAll(files);
	}

	public void setUploadCallback(UploadCallback uploadCallback)
	{
		this.uploadCallback = uploadCallback;
	}

	/**
	 * Shows a wait dialog with the message while the task runs.
	 */
	public void setShowWait(Context context, @StringRes int messageId)
	{
		this.waitContext = context;
		this.waitMessageId = messageId;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (waitContext != null)
		{
			waitDialog = new DelayedProgressDialog(waitContext);
			waitDialog.setMessage(waitContext.getString(waitMessageId));
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
	}

	@Override
	protected errorInfo doInBackground(Void... voids)
	{
		errorInfo err = new errorInfo();

		List<File> existing = new ArrayList<>();
		for (File file : files)
			if (file != null && file.isFile())
				existing.add(file);

		if (existing.isEmpty())
		{
			err.addError("no log files to send");
			return err;
		}

		err.addError(new errorItem()
				.setErrorType(IErrorItem.errorType.Communication)
				.setNativeErrorMessageWithParams("%1$d log files not sent: web service client not available", existing.size()));
		return err;
	}

	@Override
	protected void onPostExecute(errorInfo err)
	{
		dismissWait();
		Logger.Log(LOG_TAG, err);
		if (uploadCallback != null)
		{
			if (err.isAllOk())
				uploadCallback.onLoadSuccess();
			else
				uploadCallback.onLoadError(err);
		}
		super.onPostExecute(err);
	}

	@Override
	protected void onCancelled()
	{
		dismissWait();
		super.onCancelled();
	}

	private void dismissWait()
	{
		if (waitDialog != null)
		{
			try
			{
				waitDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// the window of the dialog is already gone (activity finished)
				Logger.Log(e);
			}
			waitDialog = null;
		}
	}
}
