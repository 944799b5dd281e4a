package com.renvalor.hrobjects.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;

/**
 * Data the HR app needs after a successful online login: the user (with its subject, employees
 * and configuration) as stored on the device by the login data download.
 * <p>
 * The download of the user data from the HR portal is not available in this build, so the
 * startup data are loaded only when the user is already stored on the device; otherwise
 * loadStartupData reports an error and the online login does not complete.
 */
public class HRStartupDataProvider implements IStartupDataProvider
{
	private static final String LOG_TAG = "HRStartupData";

	private final IUserCredentials credentials;
	private IProgressPublisher progressPublisher;

	public HRStartupDataProvider(Context context, IUserCredentials credentials)
	{
		this.credentials = credentials;
	}

	@Override
	public void setProgressPublisher(IProgressPublisher progressPublisher)
	{
		this.progressPublisher = progressPublisher;
	}

	@Override
	public boolean loadStartupData(IErrorInfo info)
	{
		errorInfo err = info instanceof errorInfo ? (errorInfo) info : new errorInfo();

		if (credentials == null || !credentials.isOk())
		{
			err.addError("startup data: no credentials");
			return false;
		}

		if (progressPublisher != null)
			progressPublisher.publishProgressInfo(R.string.startup_data_loading, credentials.getUsername());

		HRUser user = new HRUser();
		boolean found = user.fillByUsername(credentials.getUsername(), err);
		if (!err.isAllOk())
			return false;

		if (!found)
		{
			err.addError("startup data: the data of user " + credentials.getUsername() + " are not on the device and cannot be downloaded");
			Logger.LogWarning(LOG_TAG, "no local data for user %1$s", credentials.getUsername());
			return false;
		}
		return true;
	}
}
