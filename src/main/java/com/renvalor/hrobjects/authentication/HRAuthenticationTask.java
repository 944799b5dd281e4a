/*
 * Set the context, mode, listener and wait message before execute. onPreExecute then shows the
 * optional dialog, and doInBackground runs the provider on a worker thread. While the provider
 * runs, it reports through the IProgressPublisher methods, which resolve string resources with the
 * context and feed publishProgress, and onProgressUpdate forwards those values to the dialog and
 * the listener on the main thread. onPostExecute, or onCancelled, closes the dialog before the
 * outcome reaches the listener.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.authentication.AuthenticationProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Runs an authentication (online, or offline when setAuthenticateAsOffline(true)) in background on
 * the provider passed to execute, and tells the outcome to the AuthenticatorListener on the main
 * thread. After a successful authentication the user of the credentials becomes the logged user
 * of HRAppBasket; when that user cannot be loaded the session is closed and the authentication
 * fails.
 */
public class HRAuthenticationTask extends AsyncObservableTask<IAuthenticationProvider, Object, AuthenticationResult> implements IProgressPublisher
{
	private static final String LOG_TAG = "HRAuthenticationTask";

	/**
	 * Receiver of the outcome and of the progress of the authentication.
	 */
	public interface AuthenticatorListener
	{
		void onAuthenticationSuccess();

		void onAuthenticationMustChangePassword();

		void onProgressUpdate(String msg);

		void onProgressPercentageChanged(int percentage);

		void onAuthenticationFailure(AuthenticationResult result);
	}

	private Context context;
	private boolean authenticateAsOffline;
	private AuthenticatorListener authenticator;

	private Context waitContext;
	private String waitMessage;
	private DelayedProgressDialog waitDialog;

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setAuthenticateAsOffline(boolean authenticateAsOffline)
	{
		this.authenticateAsOffline = authenticateAsOffline;
	}

	public void setAuthenticator(AuthenticatorListener authenticator)
	{
		this.authenticator = authenticator;
	}

	/**
	 * Shows a wait dialog with the message while the task runs. The progress messages replace it.
	 */
	public void setShowWait(Context context, String message)
	{
		this.waitContext = context;
		this.waitMessage = message;
		// The wait context fills in for the resource context only when none was set. A later
		// setContext call still replaces it.
		if (this.context == null)
			this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (waitContext != null)
		{
			waitDialog = new DelayedProgressDialog(waitContext);
			waitDialog.setMessage(waitMessage);
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
	}

	@Override
	protected AuthenticationResult doInBackground(IAuthenticationProvider... providers)
	{
		// Without a provider nothing is attempted, and the listener gets onAuthenticationFailure
		// with CredentialsMissing.
		if (providers == null || providers.length == 0 || providers[0] == null)
			return AuthenticationResult.CredentialsMissing;

		IAuthenticationProvider provider = providers[0];
		// The task publishes progress only when it has a context, because publishProgressInfo
		// needs one to turn resource ids into text.
		if (provider instanceof AuthenticationProvider && context != null)
			((AuthenticationProvider) provider).setProgressPublisher(this);

		AuthenticationResult result = authenticateAsOffline ? provider.authenticateOffline() : provider.authenticate();

		// A cancelled task skips setting the logged user, even when the provider reported Success.
		if (result == AuthenticationResult.Success && !isCancelled())
		{
			// Any provider that is not an AuthenticationProvider has its user taken from the
			// credentials stored in the preferences.
			IUserCredentials credentials = provider instanceof AuthenticationProvider
					? ((AuthenticationProvider) provider).getUserCredentials()
					: ZPrefsContext.get().getCredentials();

			errorInfo err = new errorInfo();
			HRAppBasket.get().setLoggedUser(credentials, err);
			if (!err.isAllOk() || !HRAppBasket.get().isLoggedUser())
			{
				Logger.Log(LOG_TAG, err, context);
				// No user to work with: the session just opened is closed again.
				provider.logoff();
				// If setLoggedUser recorded no error but still left no logged user, the result
				// becomes CredentialsMissing. Otherwise the result is mapped from the recorded
				// errors.
				result = err.isAllOk() ? AuthenticationResult.CredentialsMissing : AuthenticationResult.getAuthenticationResult(err);
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
		// Each value is dispatched by type. An Integer is a percentage for the dialog's progress
		// and onProgressPercentageChanged. Any other non-null value is a message, passed on
		// through toString. Null values are skipped.
		if (values == null)
			return;
		for (Object value : values)
		{
			if (value instanceof Integer)
			{
				if (waitDialog != null)
					waitDialog.setProgress((Integer) value);
				if (authenticator != null)
					authenticator.onProgressPercentageChanged((Integer) value);
			}
			else if (value != null)
			{
				if (waitDialog != null)
					waitDialog.setMessage(value.toString());
				if (authenticator != null)
					authenticator.onProgressUpdate(value.toString());
			}
		}
	}

	@Override
	protected void onPostExecute(AuthenticationResult result)
	{
		// The dialog is dismissed before the listener is called, so the listener runs with the
		// wait dialog already closed.
		dismissWait();
		if (authenticator != null)
		{
			// MustChangePassword gets its own callback. Every other non-Success result, including
			// CredentialsMissing, goes to onAuthenticationFailure.
			if (result == AuthenticationResult.Success)
				authenticator.onAuthenticationSuccess();
			else if (result == AuthenticationResult.MustChangePassword)
				authenticator.onAuthenticationMustChangePassword();
			else
				authenticator.onAuthenticationFailure(result);
		}
		super.onPostExecute(result);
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

	// region IProgressPublisher
	@Override
	public void publishProgressInfo(int stringResId, Object... formatArgs)
	{
		// Without a context the message is dropped without notice. Otherwise formatArgs fill the
		// resource's placeholders.
		if (context != null)
			publishProgress(context.getString(stringResId, formatArgs));
	}

	@Override
	public void publishProgressPluralsInfo(int pluralsResId, int quantity, Object... formatArgs)
	{
		if (context != null)
			publishProgress(context.getResources().getQuantityString(pluralsResId, quantity, formatArgs));
	}

	@Override
	public boolean canPublishPercentage()
	{
		// Always false, so this publisher announces that it takes no percentages.
		return false;
	}
	// endregion
}
