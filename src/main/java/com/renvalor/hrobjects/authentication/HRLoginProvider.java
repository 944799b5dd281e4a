/*
 * Performs HR logins: online through the password-login webservice, offline against the locally
 * cached user. A failed online login is mapped to an AuthenticationResult and then refined with
 * HRUserAuthChecker and SSOManager. This step can change the SSO or external-login state as a side
 * effect and send analytics events tagged with the customer id and license id. Result types not
 * handled in the switch are returned as mapped.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;
import android.os.Bundle;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.webservices.HRWS_ERM_PasswordLogin;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRLoginProvider implements ILoginProvider {

    protected Context context;

    public HRLoginProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }


    @Override
    public AuthenticationResult onlineLogin(IUserCredentials credentials, IErrorInfo info) {

        AuthenticationResult returnResult;
        String url = ZPrefsContext.get().getSiteUrl();

        HRWS_ERM_PasswordLogin wsMobile = new HRWS_ERM_PasswordLogin();
        // The cast requires the caller's info to be an errorInfo; the webservice writes its errors
        // there and the result below is derived from it.
        wsMobile.ExecuteService(url, credentials, (errorInfo) info);

        if (info.isAllOk()) {
            returnResult = AuthenticationResult.Success;
        } else {
            returnResult = AuthenticationResult.getAuthenticationResult(info);
            Bundle bundle = null;

            switch (returnResult) {

                case WrongCredentials:

                    // The branches are tried in order, so a locked user wins over every SSO
                    // condition; each checker-based branch needs checker.ok().
                    HRUserAuthChecker checker = HRUserAuthChecker.do_work(credentials);

                    if (checker.ok() && checker.isLoginDisabled()) {
                        returnResult = AuthenticationResult.UserIsLocked;
                    } else if (checker.ok() && checker.hasInvalidTimeStatus() && SSOManager.get().isEnabledSSO()) {

                        // An invalid time status maps to its own result here only when SSO is
                        // enabled.
                        returnResult = AuthenticationResult.SSO_invalid_time_error;
                    } else if (checker.ok() && checker.isEnabledExternalLogin() && SSOManager.get().shouldEnableExternalLogin(checker.getExternalLoginSSOid())) {

                        // External login is switched on when the checker reports it enabled for an
                        // SSO id the manager accepts, or switched off below when the server no
                        // longer enables it but the device still has it; both cases return
                        // ExtAuthStateChanged.
                        SSOManager.get().enableExternalLogin(checker.getExternalLoginSSOid());
                        returnResult = AuthenticationResult.ExtAuthStateChanged;
                    } else if (checker.ok() && !checker.isEnabledExternalLogin() && SSOManager.get().isEnabledExternalLogin()) {

                        SSOManager.get().disableExternalLogin();
                        returnResult = AuthenticationResult.ExtAuthStateChanged;
                    } else if (SSOManager.get().isSSOAuthorized()) {
                        boolean logLastSSOEvent = true;
                        // Default for an authorized SSO device; refined below when the checker
                        // answered.
                        returnResult = AuthenticationResult.SSO_login_error;


                        if (checker.ok()) {
                            if (checker.hasInvalidTimeStatus()) {

                                returnResult = AuthenticationResult.SSO_invalid_time_error;
                                logLastSSOEvent = false;
                            } else if (!checker.hasValidCertSSO()) {

                                // A missing valid certificate disables SSO on the device and logs
                                // an auto-reset event in place of the login-error event.
                                SSOManager.get().disableSSO();
                                logLastSSOEvent = false;
                                bundle = new Bundle();
                                bundle.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                                bundle.putString("Installazione", HRPrefsContext.get().getLicenseId());
                                AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_auto_reset", bundle);
                            }
                        }

                        // At most one analytics event is sent: the auto-reset event, the
                        // login-error event, or none when the time status is invalid.
                        if (logLastSSOEvent) {
                            bundle = new Bundle();
                            bundle.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                            bundle.putString("Installazione", HRPrefsContext.get().getLicenseId());

                            AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_login_error_wrong_credentials", bundle);
                        }
                    }

                    break;

                case SSO_cert_revoked:
                    SSOManager.get().disableSSO();
                    break;

                case SSO_enabled:

                    // Same decision order as WrongCredentials but without the locked-user check,
                    // and an invalid time status takes priority whether or not SSO is enabled.
                    HRUserAuthChecker userAuthChecker = HRUserAuthChecker.do_work(credentials);

                    if (userAuthChecker.ok() && userAuthChecker.hasInvalidTimeStatus()) {
                        returnResult = AuthenticationResult.SSO_invalid_time_error;
                    } else if (userAuthChecker.ok() && userAuthChecker.isEnabledExternalLogin() && SSOManager.get().shouldEnableExternalLogin(userAuthChecker.getExternalLoginSSOid())) {

                        SSOManager.get().enableExternalLogin(userAuthChecker.getExternalLoginSSOid());
                        returnResult = AuthenticationResult.ExtAuthStateChanged;
                    } else if (userAuthChecker.ok() && !userAuthChecker.isEnabledExternalLogin() && SSOManager.get().isEnabledExternalLogin()) {

                        SSOManager.get().disableExternalLogin();
                        returnResult = AuthenticationResult.ExtAuthStateChanged;
                    } else if (SSOManager.get().isSSOAuthorized()) {
                        boolean logLastSSOEvent = true;
                        returnResult = AuthenticationResult.SSO_login_error;

                        if (userAuthChecker.ok()) {

                            if (userAuthChecker.hasInvalidTimeStatus()) {

                                returnResult = AuthenticationResult.SSO_invalid_time_error;
                                logLastSSOEvent = false;
                            } else if (userAuthChecker.response_ok() && !userAuthChecker.hasValidCertSSO()) {
                                SSOManager.get().disableSSO();
                                logLastSSOEvent = false;
                                bundle = new Bundle();
                                bundle.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                                bundle.putString("Installazione", HRPrefsContext.get().getLicenseId());
                                AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_auto_reset", bundle);
                            }
                        }

                        if (logLastSSOEvent) {
                            bundle = new Bundle();
                            bundle.putInt("SIGE", HRPrefsContext.get().getCustomerId());
                            bundle.putString("Installazione", HRPrefsContext.get().getLicenseId());

                            AnalyticsApis.get().ensureApisInterface(context).logEvent("sso_login_error_more_credentials_needed", bundle);
                        }
                    } else if (userAuthChecker.response_ok() && !userAuthChecker.mayStartNewCertHandshakeSSO()) {
                        returnResult = AuthenticationResult.SSO_cannot_start_new_cert_handshake;
                    } else {
                        SSOManager.get().setRequiredStatus();
                    }
                    break;

                case SSO_cert_issued_error:
                    SSOManager.get().setErrorStatus();
                    break;
            }
        }

        return returnResult;
    }

    @Override
    public AuthenticationResult offlineLogin(IUserCredentials credentials, IErrorInfo info) {

        AuthenticationResult returnResult;

        // Credentials that are not ok, or a username with no local user, both yield
        // CredentialsMissing.
        if (credentials.isOk()) {

            HRUser user = new HRUser();

            // The cast again needs an errorInfo; lookup errors land in the caller's info.
            if (user.fillByUsername(credentials.getUsername(), (errorInfo) info)) {

                // con SSO autorizzato la password locale non viene verificata
                if (!SSOManager.get().isSSOAuthorized() && !StringUtilities.Equal(user.getPassword(), credentials.getPassword())) {
                    returnResult = AuthenticationResult.WrongCredentials;
                } else {
                    returnResult = AuthenticationResult.Success;
                }
            } else {
                returnResult = AuthenticationResult.CredentialsMissing;
            }
        } else {
            returnResult = AuthenticationResult.CredentialsMissing;
        }

        return returnResult;
    }
}
