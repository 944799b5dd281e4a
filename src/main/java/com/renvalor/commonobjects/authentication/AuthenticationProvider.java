package com.renvalor.commonobjects.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

/**
 * Base of the app's authentication: checks the user credentials through the login provider of
 * AuthenticationManager, online against the site or offline against the local data, and calls
 * the hooks of the subclass at each step.
 * <p>
 * Online: onPreLogin, then (when canLogin) the site login, then onPostLogin. On success
 * onOnlineAuthenticationSuccess runs, which loads the startup data through the provider of
 * createStartupDataProvider. When the site cannot be reached the offline check is used instead.
 * Offline success runs onOfflineAuthenticationSuccess. Every success then runs
 * onAuthenticationSuccess, every failure onAuthenticationFailed, and the results of both attempts
 * go to handleAuthenticationResults.
 */
public abstract class AuthenticationProvider implements IAuthenticationProvider {

    private static final String LOG_TAG = "Authentication";

    protected final Context context;
    protected IProgressPublisher progressPublisher = null;

    private IUserCredentials userCredentials = null;
    /**
     * volatile because logoff may run on another thread while authenticate is in progress, and the
     * completion steps must see it.
     */
    private volatile boolean loggedOff = false;
    /** errors of the last startup data load */
    private final errorInfo startupDataError = new errorInfo();

    public AuthenticationProvider(Context context) {
        this.context = context;
    }

    public IUserCredentials getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(IUserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    /**
     * Receiver of the progress messages of the authentication and of the startup data load.
     */
    public void setProgressPublisher(IProgressPublisher progressPublisher) {
        this.progressPublisher = progressPublisher;
    }

    /**
     * Online authentication; falls back to the offline check when the site cannot be reached.
     */
    @Override
    public AuthenticationResult authenticate() {
        // Reset on every attempt, so a logoff made before this call does not cancel it.
        loggedOff = false;
        IUserCredentials credentials = getUserCredentials();

        errorInfo onlineError = new errorInfo();
        // A missing provider or missing credentials stop here. The online login is not tried, and
        // there is no offline fallback because the result is not CommunicationError.
        AuthenticationResult onlineResult = checkPrerequisites(credentials);
        if (onlineResult == AuthenticationResult.Success)
            onlineResult = onlineLogin(credentials, onlineError);

        // Only CommunicationError leads to the offline check; a rejected password or SSO_enabled
        // does not.
        boolean isOfflineAuthentication = onlineResult == AuthenticationResult.CommunicationError;
        errorInfo offlineError = new errorInfo();
        AuthenticationResult offlineResult = null;
        if (isOfflineAuthentication) {
            Logger.LogInformation(LOG_TAG, "site not reachable, offline authentication");
            offlineResult = offlineLogin(credentials, offlineError);
        }

        AuthenticationResult result;
        if (onlineResult == AuthenticationResult.Success) {
            result = completeOnlineAuthentication(onlineError);
            // Replaced with the completed result, so handleAuthenticationResults sees a startup
            // data failure or a logoff rather than the bare site success.
            onlineResult = result;
        } else if (offlineResult == AuthenticationResult.Success) {
            result = completeOfflineAuthentication();
        } else {
            // When offline was tried its result wins, since the online one was only
            // CommunicationError.
            result = isOfflineAuthentication ? offlineResult : onlineResult;
        }

        if (result != AuthenticationResult.Success)
            onAuthenticationFailed();

        // Offline result and error stay null and empty when the fallback was not tried.
        handleAuthenticationResults(true, onlineResult, onlineError,
                isOfflineAuthentication, offlineResult, offlineError, credentials);
        return result;
    }

    /**
     * Offline authentication only: the credentials are checked against the local data.
     */
    @Override
    public AuthenticationResult authenticateOffline() {
        loggedOff = false;
        IUserCredentials credentials = getUserCredentials();

        errorInfo offlineError = new errorInfo();
        AuthenticationResult offlineResult = checkPrerequisites(credentials);
        if (offlineResult == AuthenticationResult.Success)
            offlineResult = offlineLogin(credentials, offlineError);

        AuthenticationResult result = offlineResult == AuthenticationResult.Success
                ? completeOfflineAuthentication() : offlineResult;
        if (result != AuthenticationResult.Success)
            onAuthenticationFailed();

        // No online attempt here: the result is null, but the errorInfo is an empty one rather
        // than null.
        handleAuthenticationResults(false, null, new errorInfo(),
                true, offlineResult, offlineError, credentials);
        return result;
    }

    /**
     * Ends the session. An authentication still running when this is called does not complete:
     * it reports a failure instead of running the success hooks.
     */
    @Override
    public void logoff() {
        loggedOff = true;
    }

    /**
     * True when there is a way to reach the authority that checks the credentials. Subclasses
     * add their own requirements (e.g. a configured site).
     */
    public boolean hasCommunicationData() {
        return AuthenticationManager.get().getLoginProvider() != null;
    }

    /* ******************************* *
     * HOOKS                           *
     * ******************************* */

    /**
     * Runs before the site login; a result other than Success stops the online authentication.
     */
    protected AuthenticationResult onPreLogin(AuthenticationResult authResult, errorInfo info) {
        return authResult;
    }

    /**
     * Runs after the site login (or after it was skipped because canLogin was false) and may
     * change its result.
     */
    protected AuthenticationResult onPostLogin(AuthenticationResult authResult, errorInfo info) {
        return authResult;
    }

    /**
     * False when the current state does not allow a site login (e.g. SSO not completed); the
     * login is then skipped with result SSO_enabled and onPostLogin decides.
     */
    protected boolean canLogin() {
        return true;
    }

    /**
     * Runs after a successful site login: loads the startup data. Subclasses store what the
     * successful login means for them, then call this.
     */
    protected OnlineAuthenticationResult onOnlineAuthenticationSuccess() {
        // Reads the current credentials, which onPreLogin may have replaced.
        IStartupDataProvider startupDataProvider = createStartupDataProvider(getUserCredentials(), progressPublisher);
        if (startupDataProvider == null)
            return OnlineAuthenticationResult.Success;

        startupDataError.reset();
        boolean loaded = startupDataProvider.loadStartupData(startupDataError);
        // Failure covers both a false return and errors recorded despite a true return. A false
        // return with nothing recorded gets a generic error, so the log and the result carry a
        // message.
        if (!loaded || !startupDataError.isAllOk()) {
            if (startupDataError.isAllOk())
                startupDataError.addError("startup data not loaded");
            Logger.Log(LOG_TAG, startupDataError, context);
            return OnlineAuthenticationResult.StartupDataError;
        }
        return OnlineAuthenticationResult.Success;
    }

    protected void onOfflineAuthenticationSuccess() {
    }

    /**
     * Runs after every successful authentication, online or offline.
     */
    protected void onAuthenticationSuccess() {
    }

    /**
     * Runs after every failed authentication.
     */
    protected void onAuthenticationFailed() {
    }

    /**
     * The provider of the data to download after a successful online login, or null for none.
     */
    protected abstract IStartupDataProvider createStartupDataProvider(IUserCredentials credentials, IProgressPublisher progressPublisher);

    /**
     * Receives the results of the attempts made by one authentication; the results of an attempt
     * not made are null.
     */
    protected void handleAuthenticationResults(boolean isOnlineAuthentication, AuthenticationResult onlineAuthResult, errorInfo onlineAuthError,
                                               boolean isOfflineAuthentication, AuthenticationResult offlineAuthResult, errorInfo offlineAuthError,
                                               IUserCredentials credentials) {
    }

    /* ******************************* *
     * STEPS                           *
     * ******************************* */

    private AuthenticationResult checkPrerequisites(IUserCredentials credentials) {
        // The order decides the result when both are missing: WrongCommunicationData is reported
        // before CredentialsMissing.
        if (!hasCommunicationData())
            return AuthenticationResult.WrongCommunicationData;
        if (credentials == null || !credentials.isOk())
            return AuthenticationResult.CredentialsMissing;
        return AuthenticationResult.Success;
    }

    private AuthenticationResult onlineLogin(IUserCredentials credentials, errorInfo info) {
        // Starts from Success. Any other result from onPreLogin is returned as it is, and
        // onPostLogin is not called.
        AuthenticationResult result = onPreLogin(AuthenticationResult.Success, info);
        if (result != AuthenticationResult.Success)
            return result;

        if (canLogin()) {
            ILoginProvider loginProvider = AuthenticationManager.get().getLoginProvider();
            // Checked again because a subclass may override hasCommunicationData, and initialize
            // can clear the provider in between.
            if (loginProvider == null)
                return AuthenticationResult.WrongCommunicationData;
            // onPreLogin may have replaced the credentials (e.g. with the SSO ones)
            result = loginProvider.onlineLogin(getUserCredentials(), info);
        } else {
            // SSO_enabled is not Success. Unless onPostLogin changes it, the authentication fails
            // with no offline fallback.
            result = AuthenticationResult.SSO_enabled;
        }
        return onPostLogin(result, info);
    }

    private AuthenticationResult offlineLogin(IUserCredentials credentials, errorInfo info) {
        ILoginProvider loginProvider = AuthenticationManager.get().getLoginProvider();
        if (loginProvider == null)
            return AuthenticationResult.WrongCommunicationData;
        // Uses the credentials read when authenticate started, not any that onPreLogin set.
        return loginProvider.offlineLogin(credentials, info);
    }

    private AuthenticationResult completeOnlineAuthentication(errorInfo onlineError) {
        // A logoff during the site login turns the success into CredentialsMissing, and no success
        // hook runs.
        if (loggedOff)
            return AuthenticationResult.CredentialsMissing;

        // Errors of an earlier authentication must not be merged into this one's onlineError.
        startupDataError.reset();
        OnlineAuthenticationResult onlineResult = onOnlineAuthenticationSuccess();
        if (onlineResult != OnlineAuthenticationResult.Success) {
            onlineError.add(startupDataError);
            // With nothing recorded, a generic error is added, so onlineError is never all-ok for
            // an online authentication that did not complete.
            if (onlineError.isAllOk())
                onlineError.addError("online authentication not completed: " + onlineResult);
            return AuthenticationResult.getAuthenticationResult(onlineError);
        }
        // A logoff that arrives during the startup data load also cancels the success.
        if (loggedOff)
            return AuthenticationResult.CredentialsMissing;

        onAuthenticationSuccess();
        return AuthenticationResult.Success;
    }

    private AuthenticationResult completeOfflineAuthentication() {
        if (loggedOff)
            return AuthenticationResult.CredentialsMissing;

        onOfflineAuthenticationSuccess();
        onAuthenticationSuccess();
        return AuthenticationResult.Success;
    }
}
