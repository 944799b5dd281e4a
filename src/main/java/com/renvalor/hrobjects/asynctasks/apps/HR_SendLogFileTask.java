package com.renvalor.hrobjects.asynctasks.apps;

import android.content.Context;

import androidx.annotation.StringRes;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendLogFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's log files to the HR portal, so the support can read them, and tells the
 * outcome to the UploadCallback on the main thread.
 * Each file goes in its own call (HRWS_ERM_SendLogFile); the first error stops the upload.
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
		// The files are copied into the task's own list, so later changes to the caller's list do
		// not reach the upload. Null clears the list.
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
			// The dialog is not cancellable, so it stays until dismissWait, after the task ends or
			// is cancelled.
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

		// Having nothing to send counts as an error, so the callback gets onLoadError, never
		// onLoadSuccess.
		if (existing.isEmpty())
		{
			err.addError("no log files to send");
			return err;
		}

		for (File file : existing)
		{
			byte[] content = null;
			try (InputStream in = new FileInputStream(file))
			{
				content = FileUtils.readFileByes(in, err);
			}
			catch (IOException e)
			{
				err.addError(e);
			}
			// The upload stops at the first read error. Earlier files have already been sent by
			// then.
			if (content == null || !err.isAllOk())
				break;
			HRWS_ERM_SendLogFile ws = new HRWS_ERM_SendLogFile();
			ws.PrepareCall(file.getName(), content, err);
			ws.ExecuteWebserviceMobile(err);
			// Cancellation is checked only between files, so a call already under way runs to its
			// end.
			if (!err.isAllOk() || isCancelled())
				break;
		}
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
		// The dialog is also dismissed here, for a run that ends in onCancelled instead of
		// onPostExecute.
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
