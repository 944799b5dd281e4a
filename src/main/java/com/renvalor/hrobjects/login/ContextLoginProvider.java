/*
 * Decides whether and how to log the user in, based on the global status in HRAppBasket and, when
 * login persistence is required, the stay-logged-in preference in ZPrefsContext. Synchronous
 * methods call the authentication provider on the caller's thread and return its result.
 * Asynchronous methods start an HRAuthenticationTask and pass its outcomes to a
 * LoginProviderCallback. That callback comes from the context if it implements the interface, or
 * from setLoginProviderCallback. Only a task started through forceAsyncLoginWithCallback is
 * stored, so only that one can be stopped with cancelLoginTaskIfRunning.
 */
package com.renvalor.hrobjects.login;

import android.content.Context;
import android.os.AsyncTask;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.authentication.HRAuthenticationProvider;
import com.renvalor.hrobjects.authentication.HRAuthenticationTask;
import com.renvalor.zobjects.app.ZPrefsContext;

//Class for login management
public class ContextLoginProvider
{
	/**
	 * When true, no login is attempted unless the stay-logged-in preference is set; otherwise the
	 * result is CredentialsMissing.
	 */
	private final boolean needLoginPersistence;
	private static final String AUTHENTICATION_LOG = "Authentication";
	private IAuthenticationProvider authenticationProvider = null;
	/**
	 * Holds the most recent task started by forceAsyncLoginWithCallback; the task created in
	 * forceAsyncLogin is never stored here.
	 */
	private HRAuthenticationTask authenticationTask = null;
	/**
	 * Read only when a task is created, so a change affects only later logins.
	 */
	private boolean showWaitDialog;
	private LoginProviderCallback loginProviderCallback = null;
	private final Context context;

	//region Constructor region
	public ContextLoginProvider(Context activity)
	{
		// Defaults to no persistence requirement and a provider loaded with the stored
		// credentials.
		this(activity, false, getDefaultAuthProvider(activity));
	}

	public ContextLoginProvider(Context activity, boolean needLoginPersistence)
	{
		this(activity, needLoginPersistence, getDefaultAuthProvider(activity));
	}

	public ContextLoginProvider(Context activity, boolean needLoginPersistence, IAuthenticationProvider authenticationProvider)
	{
		this.context = activity;
		this.needLoginPersistence = needLoginPersistence;
		this.authenticationProvider = authenticationProvider;
		// An activity that implements the callback gets events without an explicit setter call;
		// setLoginProviderCallback replaces it later.
		if (activity instanceof LoginProviderCallback)
			loginProviderCallback = (LoginProviderCallback) activity;
	}
	//endregion

	//region Public helpers
	public void setShowWaitDialog(boolean showWaitDialog)
	{
		this.showWaitDialog = showWaitDialog;
	}
	public void setLoginProviderCallback(LoginProviderCallback callback){
		this.loginProviderCallback = callback;
	}
	//endregion

	//region SyncLogin Methods region

	public AuthenticationResult trySyncLogin()
	{
		// Any status other than NOT_AUTHENTICATED, offline included, returns Success without
		// calling the provider.
		if (HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
		{
			if (needLoginPersistence && !ZPrefsContext.get().getStayLoggedIn())
			{
				return AuthenticationResult.CredentialsMissing;
			}
			else
			{
				return authenticationProvider.authenticate();
			}
		}

		return AuthenticationResult.Success;
	}

	public AuthenticationResult trySyncLoginAsOffline(boolean asyncLoginOnline)
	{
		AuthenticationResult result = AuthenticationResult.Success;
		if (HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
		{
			if (needLoginPersistence && !ZPrefsContext.get().getStayLoggedIn())
			{
				result = AuthenticationResult.CredentialsMissing;
			}
			else
			{
				result = authenticationProvider.authenticateOffline();
			}
		}

		// Runs whatever the offline result was, even CredentialsMissing; forceAsyncLogin checks
		// the persistence preference again and then does nothing in that case.
		if (asyncLoginOnline)
			tryAsyncLogin(true);

		return result;
	}
	//endregion

	//region Callback methods
	public void trySyncLoginAsOfflineWithCallback()
	{
		trySyncLoginAsOfflineWithCallback(false);
	}

	public void trySyncLoginAsOfflineWithCallback(boolean asyncLoginOnline)
	{
		if (HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
		{
			// Repeats the check made inside trySyncLoginAsOffline, so CredentialsMissing can be
			// reported to the callback without calling it.
			if (!needLoginPersistence || ZPrefsContext.get().getStayLoggedIn())
			{
				AuthenticationResult result = trySyncLoginAsOffline(asyncLoginOnline);
				if (loginProviderCallback != null)
				{
					switch (result)
					{
						// Only Success is followed by onPostAuthentication; every other result
						// gets just onAuthenticationFailure.
						case Success:
							loginProviderCallback.onAuthenticationSuccess();
							loginProviderCallback.onPostAuthentication();
							break;
						default:
							loginProviderCallback.onAuthenticationFailure(result);
							break;
					}
				}
			}
			else
			{
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationFailure(AuthenticationResult.CredentialsMissing);
			}
		}
		else
		{
			if (loginProviderCallback != null)
			{
				// When a login is already in place, the callback gets the current status and then
				// onPostAuthentication.
				loginProviderCallback.onAuthenticationAlreadyPerformed(HRAppBasket.get().getAuthStatus());
				loginProviderCallback.onPostAuthentication();
			}
		}
	}

	public void tryAsyncLoginAsOfflineWithCallback()
	{
		if (HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
		{
			if (!needLoginPersistence || ZPrefsContext.get().getStayLoggedIn())
			{
				// Offline authentication runs inside the task, and its result arrives later
				// through the listener set in forceAsyncLoginWithCallback.
				forceAsyncLoginWithCallback(true, authenticationProvider);
			}
			else
			{
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationFailure(AuthenticationResult.CredentialsMissing);
			}
		}
		else
		{
			if (loginProviderCallback != null)
			{
				loginProviderCallback.onAuthenticationAlreadyPerformed(HRAppBasket.get().getAuthStatus());
				loginProviderCallback.onPostAuthentication();
			}

		}
	}

	public void tryAsyncLoginWithCallback()
	{
		tryAsyncLoginWithCallback(false);
	}

	public void tryAsyncLoginWithCallback(boolean asyncLoginOnline)
	{
		// For example, with asyncLoginOnline true and an offline status, an online login starts;
		// with ONLINE it counts as already performed. With false, only NOT_AUTHENTICATED starts a
		// login.
		if ((asyncLoginOnline && HRAppBasket.get().getAuthStatus() != AuthenticationStatus.ONLINE) ||
			HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
		{
			if (!needLoginPersistence || ZPrefsContext.get().getStayLoggedIn())
			{
				forceAsyncLoginWithCallback(false, authenticationProvider);
			}
			else
			{
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationFailure(AuthenticationResult.CredentialsMissing);
			}
		}
		else
		{
			if (loginProviderCallback != null)
			{
				loginProviderCallback.onAuthenticationAlreadyPerformed(HRAppBasket.get().getAuthStatus());
				loginProviderCallback.onPostAuthentication();
			}
		}
	}

	//endregion

	//region ASync Master Login Methods
	public void tryAsyncLogin(boolean asyncLoginOnline)
	{
		// Same condition as tryAsyncLoginWithCallback, but a skipped login is not reported and no
		// callback is attached.
		if ((asyncLoginOnline && HRAppBasket.get().getAuthStatus() != AuthenticationStatus.ONLINE) ||
			HRAppBasket.get().getAuthStatus() == AuthenticationStatus.NOT_AUTHENTICATED)
			forceAsyncLogin();
	}

	public void forceAsyncLoginWithCallback()
	{
		forceAsyncLoginWithCallback(authenticationProvider);
	}

	public void forceAsyncLoginWithCallback(IAuthenticationProvider autheticationProvider)
	{
		forceAsyncLoginWithCallback(false, autheticationProvider);
	}

	public void forceAsyncLoginWithCallback(boolean authenticateAsOffline, IAuthenticationProvider autheticationProvider)
	{
		// A fresh task on each call is required because an AsyncTask instance can execute only
		// once; a task already running is no longer tracked.
		authenticationTask = new HRAuthenticationTask();
		if (showWaitDialog)
			authenticationTask.setShowWait(context, context.getString(R.string.logging_in_message));
		authenticationTask.setContext(context);
		authenticationTask.setAuthenticateAsOffline(authenticateAsOffline);
		// Each handler reads loginProviderCallback when the event fires, so a callback set after
		// the task starts still gets events.
		authenticationTask.setAuthenticator(new HRAuthenticationTask.AuthenticatorListener()
		{
			@Override
			public void onAuthenticationSuccess()
			{
				// Only success leads to onPostAuthentication; must-change-password and failure do
				// not.
				Logger.LogDebug(AUTHENTICATION_LOG, "Authentication -> Success!!");
				if (loginProviderCallback != null)
				{
					loginProviderCallback.onAuthenticationSuccess();
					loginProviderCallback.onPostAuthentication();
				}
			}

			@Override
			public void onAuthenticationMustChangePassword()
			{
				Logger.LogDebug(AUTHENTICATION_LOG, "Authentication -> Must change password");
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationMustChangePassword();
			}

			@Override
			public void onProgressUpdate(String msg)
			{
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationProgressMessage(msg);
			}

			@Override
			public void onProgressPercentageChanged(int percentage)
			{
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationProgressPercentage(percentage);
			}

			@Override
			public void onAuthenticationFailure(AuthenticationResult result)
			{
				Logger.LogDebug(AUTHENTICATION_LOG, "Authentication -> Failure with result: %1$s", result);
				if (loginProviderCallback != null)
					loginProviderCallback.onAuthenticationFailure(result);
			}
		});
		Logger.LogDebug(AUTHENTICATION_LOG, "Authentication -> Starting %1$s authentication", authenticateAsOffline ? "offline" : "online");
		// The provider is passed as the task's execute argument, which is the provider it
		// authenticates with.
		authenticationTask.execute(autheticationProvider);
	}


	public void forceAsyncLogin()
	{
		// When persistence is required but not chosen, nothing happens. No listener is attached,
		// so no outcome reaches the callback.
		if (!needLoginPersistence || ZPrefsContext.get().getStayLoggedIn())
		{
			HRAuthenticationTask authenticationAsyncTask = new HRAuthenticationTask();
			if (showWaitDialog)
				authenticationAsyncTask.setShowWait(context, context.getString(R.string.logging_in_message));
			authenticationAsyncTask.execute(authenticationProvider);
		}
	}
	//endregion

	public void logout(){
		authenticationProvider.logoff();
	}

	public void cancelLoginTaskIfRunning(){
		// Acts only on a stored task that is neither cancelled nor finished. It then logs off
		// through the provider and tells the callback.
		if(authenticationTask != null
				&& !authenticationTask.isCancelled()
				&& authenticationTask.getStatus() != AsyncTask.Status.FINISHED){
			authenticationTask.cancel(true);
			logout();
			if(loginProviderCallback != null)
				loginProviderCallback.onAuthenticationTaskCancelled();
		}
	}

	/**
	 * Static because the constructors call it in their this(...) arguments, before an instance
	 * exists.
	 */
	static private IAuthenticationProvider getDefaultAuthProvider(Context context)
	{
		HRAuthenticationProvider provider = new HRAuthenticationProvider(context);
		provider.setUserCredentials(ZPrefsContext.get().getCredentials());
		return provider;
	}

	//region LoginProviderCallback
	public interface LoginProviderCallback
	{
		/**
		 * The only method with a default body, so implementers may leave it out.
		 */
		default void onAuthenticationSuccess() { }
		void onAuthenticationFailure(AuthenticationResult reason);
		void onPostAuthentication();
		void onAuthenticationMustChangePassword();
		void onAuthenticationProgressMessage(String progressMessage);
		void onAuthenticationProgressPercentage(int percentage);
		void onAuthenticationTaskCancelled();
		void onAuthenticationAlreadyPerformed(AuthenticationStatus authenticationStatus);
	}
	//endregion
}
