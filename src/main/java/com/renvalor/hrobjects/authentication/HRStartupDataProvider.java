package com.renvalor.hrobjects.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.units.PortalInfoDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.UserInfoDownloadUnit;
import com.renvalor.hrobjects.ws.HRboRegisterDevice;
import com.renvalor.hrobjects.ws.HRwsERMRegisterDevice;
import com.renvalor.hrremotedatalib.HRdtoRegisterDevice;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Data the HR app needs after a successful online login, downloaded from the site and stored on
 * the device, in this order:
 * <ol>
 * <li>user info (user, subject, employees, modules with licence) into the local tables, in one
 * transaction; the user's modules not sent again are removed (UserInfoDownloadUnit and
 * UserInfoProcessor, run by the DownloadManager);</li>
 * <li>portal info (languages, web apps, customer and license ids) into the preferences
 * (PortalInfoDownloadUnit and PortalInfoProcessor);</li>
 * <li>device registration (device locked or not) into the preferences.</li>
 * </ol>
 * The first error stops the load and is reported in the errorInfo.
 */
public class HRStartupDataProvider implements IStartupDataProvider
{
	private static final String LOG_TAG = "HRStartupData";

	private final Context context;
	private final IUserCredentials credentials;
	private IProgressPublisher progressPublisher;

	public HRStartupDataProvider(Context context, IUserCredentials credentials)
	{
		this.context = context;
		this.credentials = credentials;
	}

	@Override
	public void setProgressPublisher(IProgressPublisher progressPublisher)
	{
		this.progressPublisher = progressPublisher;
	}

	private void publish(int resId, Object... args)
	{
		if (progressPublisher != null)
			progressPublisher.publishProgressInfo(resId, args);
	}

	@Override
	public boolean loadStartupData(IErrorInfo info)
	{
		// Errors go into the caller's errorInfo when it is one. Otherwise they go into a local
		// one, and only the returned boolean tells the outcome.
		errorInfo err = info instanceof errorInfo ? (errorInfo) info : new errorInfo();

		// The credentials are checked before any download. This early failure is not logged as a
		// warning.
		if (credentials == null || !credentials.isOk())
		{
			err.addError("startup data: no credentials");
			return false;
		}
		publish(R.string.startup_data_loading, credentials.getUsername());

		// Each step runs only when every step before it succeeded, keeping the order of the class
		// comment.
		loadUserInfo(err);
		if (err.isAllOk())
			loadPortalInfo(err);
		if (err.isAllOk())
			registerDevice(err);

		if (!err.isAllOk())
			Logger.LogWarning(LOG_TAG, "startup data of %1$s not loaded: %2$s", credentials.getUsername(), err.toString());
		return err.isAllOk();
	}

	private void loadUserInfo(errorInfo err)
	{
		// The unit runs synchronously, so the caller is blocked until the download and its storing
		// end.
		DownloadManager.get().runSyncDownloadUnit(context, new UserInfoDownloadUnit(), progressPublisher, err);
	}

	private void loadPortalInfo(errorInfo err)
	{
		DownloadManager.get().runSyncDownloadUnit(context, new PortalInfoDownloadUnit(), progressPublisher, err);
	}

	private void registerDevice(errorInfo err)
	{
		// The progress message is published before the call, so it is shown while the registration
		// runs.
		publish(R.string.erm_register_device_in_progress);
		HRwsERMRegisterDevice ws = new HRwsERMRegisterDevice();
		ws.setCredentials(credentials);
		ws.execute(err);
		if (!err.isAllOk())
			return;
		HRdtoRegisterDevice dto = new HRdtoRegisterDevice();
		try
		{
			// The response is cast to a JSON response. A failed cast or parse becomes an error in
			// err instead of an exception.
			dto.setJson(((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
		}
		catch (Exception e)
		{
			err.addError(e);
			return;
		}
		// The registration is stored only after its payload was parsed.
		new HRboRegisterDevice(dto).processData(DbSyncContext.create(), err);
	}
}
