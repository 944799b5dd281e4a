/*
 * Adapts the shared AuthenticationProvider to the HR app by plugging SSO activation into the login
 * flow, recording the authentication state in HRAppBasket and persisting credentials. onPreLogin
 * and onPostLogin may replace the login result with the outcome of activateSSO.
 * onOnlineAuthenticationSuccess resets local caches when a different user logs in, stores the new
 * credentials and realigns the password in the HR and DMS queues. The failure, offline and logoff
 * hooks set the matching status, and handleAuthenticationResults writes both outcomes to a text
 * file in the app's files directory.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.OnlineAuthenticationResult;
import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.authentication.AuthenticationProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dms.HRDmsUploadQueue;
import com.renvalor.hrobjects.ws.HRwsERMActivateSSO;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;

public class HRAuthenticationProvider extends AuthenticationProvider {

    public static final String LOG_TAG = "HRAuthentication";


    public HRAuthenticationProvider(Context context) {
        super(context);
    }

    @Override
    protected AuthenticationResult onPreLogin(AuthenticationResult authResult, errorInfo info) {

        AuthenticationResult returnResult = authResult;

        // When a certificate can be obtained, the activation result overrides the incoming one,
        // even when that was already a success.
        if (SSOManager.get().canGetAuthenticationCertificate()) {
            returnResult = activateSSO(info);
        }
        return returnResult;
    }

    @Override
    protected AuthenticationResult onPostLogin(AuthenticationResult authResult, errorInfo info) {

        AuthenticationResult returnResult = authResult;

        //Se l'authResult restituito dal login è di un tipo che non ha senso tentare l'attivazione SSO lo escludo dall'else
        if (authResult != AuthenticationResult.SSO_cert_issued_error && (SSOManager.get().isSSORequired() || SSOManager.get().hasAuthorizationError())) {
            returnResult = activateSSO(info);
        }

        return returnResult;
    }

    @Override
    protected boolean canLogin() {
        return SSOManager.get().canLogin();
    }

    @Override
    protected OnlineAuthenticationResult onOnlineAuthenticationSuccess() {

        // Compared before the stored username is overwritten below, so this detects a change of
        // user against the previous login.
        if (!StringUtilities.Equal(ZPrefsContext.get().getSiteUsername(), getUserCredentials().getUsername())) {

            String logString = String.format(context.getString(R.string.auth_user_changed_detected), ZPrefsContext.get().getSiteUsername(), getUserCredentials().getUsername());

            Logger.LogInformation(LOG_TAG, logString);
            Log.i(LOG_TAG, logString);

            //Utente diverso dal precedente: invalida le dbcache locali e forza la risincronizzazione
            errorInfo cacheInvInfo = new errorInfo();
            // Errors from invalidation and resync go to separate errorInfo objects and are only
            // logged, so they never fail the login.
            DbCacheManager.invalidate(cacheInvInfo);
            Logger.Log(LOG_TAG, cacheInvInfo, context);

            errorInfo forceVersionInfo = new errorInfo();
            HRDownloadQueueTask.doForceResync(getUserCredentials().getUsername(), forceVersionInfo);
            Logger.Log(LOG_TAG, forceVersionInfo, context);
        }
        // Runs on every online success, not only on a user change, so the stored password always
        // matches the one just accepted online.
        ZPrefsContext.get().setSiteUsername(getUserCredentials().getUsername());
        ZPrefsContext.get().setSitePassword(getUserCredentials().getPassword());
        ZPrefsContext.get().setupStayLoggedIn();
        //salva sharedpreferences
        ZPrefsContext.get().SaveSiteDataToSP();
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.ONLINE);

        //se l'utente in locale ha una password diversa da quella online, o la password non è ancora migrata alla v2,
        //allinea la password nelle code locali
        HRUser hrUserCache = new HRUser();

        // Because && binds tighter than ||, this reads as (SSO disabled and user found locally and
        // local password differs) or password not yet migrated. An unmigrated install therefore
        // updates the queues even with SSO enabled or no local user; for example SSO disabled,
        // equal passwords and the migration flag unset gives true.
        boolean checkSinglePassword = SSOManager.get().isDisabled() &&
                hrUserCache.fillByUsername(ZPrefsContext.get().getSiteUsername(), new errorInfo()) &&
                !StringUtilities.Equal(hrUserCache.getPassword(), ZPrefsContext.get().getSitePassword())
                || !ZPrefsContext.get().isPasswordMigratedToV2();

        if (checkSinglePassword) {
            errorInfo queuePwdUpdateErrorInfo = new errorInfo();
            // The count is only logged; the error from this update goes to its own errorInfo and
            // does not stop the DMS queue update or the migration flag below.
            int qtyUpdatedLines = HRQueueTask.updatePasswordForUser(ZPrefsContext.get().getSiteUsername(),
                    ZPrefsContext.get().getSitePassword(),
                    true,
                    queuePwdUpdateErrorInfo);

            Logger.Log(LOG_TAG, queuePwdUpdateErrorInfo);
            Logger.LogInformation(LOG_TAG, "user " + ZPrefsContext.get().getSiteUsername() + " changed password. Updated " + qtyUpdatedLines + " rows in HR queue");

            errorInfo uploadQueuePwdUpdateErrorInfo = new errorInfo();
            int uploadQueueQtyUpdatedLines = HRDmsUploadQueue.updatePasswordForUser(ZPrefsContext.get().getSiteUsername(),
                    ZPrefsContext.get().getSitePassword(),
                    true,
                    uploadQueuePwdUpdateErrorInfo);

            Logger.Log(LOG_TAG, uploadQueuePwdUpdateErrorInfo);
            Logger.LogInformation(LOG_TAG, "user " + ZPrefsContext.get().getSiteUsername() + " changed password. Updated " + uploadQueueQtyUpdatedLines + " rows in DMS queue");

            // Set even if either queue update reported errors, so afterwards this block runs again
            // only when SSO is disabled and the local and online passwords differ.
            ZPrefsContext.get().setPasswordMigratedToV2();
        }

        return super.onOnlineAuthenticationSuccess();
    }

    @Override
    protected void onAuthenticationSuccess() {
    }

    @Override
    protected void onOfflineAuthenticationSuccess() {
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.OFFLINE);
        super.onOfflineAuthenticationSuccess();
    }

    @Override
    public boolean hasCommunicationData() {
        // Besides the base checks, a non-empty site URL is required.
        return super.hasCommunicationData() && !TextUtils.isEmpty(ZPrefsContext.get().getSiteUrl());
    }

    @Override
    protected void onAuthenticationFailed() {
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);
    }

    @Override
    public void logoff() {
        super.logoff();
        HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);
    }



    private AuthenticationResult activateSSO(errorInfo info) {

        // The username is stored before the call; the password is not touched here.
        ZPrefsContext.get().setSiteUsername(getUserCredentials().getUsername());
        // Stays Success when the webservice reports no error.
        AuthenticationResult returnResult = AuthenticationResult.Success;
        errorInfo wsErrorInfo = new errorInfo();
        HRwsERMActivateSSO wsActivationSSO = new HRwsERMActivateSSO();

        wsActivationSSO.registerProgressPublisher(progressPublisher);
        wsActivationSSO.PrepareCall(wsErrorInfo);
        wsActivationSSO.ExecuteWebserviceMobile(wsErrorInfo);

        if (!wsErrorInfo.isAllOk()) {

            // A pending certificate issue is retyped and turned into a result but is not copied
            // into the caller's info, so it does not surface there as a login error.
            if (wsErrorInfo.getFirstErrorItem().getNativeErrorMessage().equalsIgnoreCase("CERT_ISSUE_PENDING")) {

                wsErrorInfo.getFirstErrorItem().setErrorType(IErrorItem.errorType.WebService_SSO_cert_issued_pending);
                returnResult = AuthenticationResult.getAuthenticationResult(wsErrorInfo);
            } else {

                // Any other failure drops SSO only when it was required, and copies the errors to
                // the caller.
                if (SSOManager.get().isSSORequired()) {
                    SSOManager.get().invalidateSSO();
                }

                info.add(wsErrorInfo);
                returnResult = AuthenticationResult.getAuthenticationResult(wsErrorInfo);
            }
        } else {
            // On success the credentials are reloaded from preferences, replacing the ones the
            // login started with.
            setUserCredentials(ZPrefsContext.get().getCredentials());
        }

        return returnResult;
    }

    @Override
    protected IStartupDataProvider createStartupDataProvider(IUserCredentials credentials, IProgressPublisher progressPublisher) {

        HRStartupDataProvider startupDataProvider = new HRStartupDataProvider(context, credentials);
        startupDataProvider.setProgressPublisher(progressPublisher);

        return startupDataProvider;
    }

    /**
     * Writes the online and offline authentication results to a log file
     */
    @Override
    protected void handleAuthenticationResults(boolean isOnlineAuthentication, AuthenticationResult onlineAuthResult, errorInfo onlineAuthError,
                                               boolean isOfflineAuthentication, AuthenticationResult offlineAuthResult, errorInfo offlineAuthError,
                                               IUserCredentials credentials) {
        // Each enabled section starts with its result followed by a blank line, then the error
        // text when that side failed; with neither flag set an empty string is written.
        StringBuilder logBuilder = new StringBuilder();
        if (isOnlineAuthentication) {
            logBuilder.append("online authentication result: ").append(onlineAuthResult).append("\n\n");
            if (!onlineAuthError.isAllOk()) {
                logBuilder.append(onlineAuthError.toString(context, false));
            }
        }
        if (isOfflineAuthentication) {
            logBuilder.append("offline authentication result: ").append(offlineAuthResult).append("\n\n");
            if (!offlineAuthError.isAllOk()) {
                logBuilder.append(offlineAuthError.toString(context, false));
            }
        }
        writeLogFile(logBuilder.toString());
    }

    public static void writeLogFile(String text) {
        File outFile = new File(ZPrefsContext.get().getFilesDir(), "authentication-result.txt");
        // The save outcome goes to a throwaway errorInfo, so a failed write is not reported.
        FileUtils.saveFile(outFile.getPath(), text, new errorInfo());
    }
}
