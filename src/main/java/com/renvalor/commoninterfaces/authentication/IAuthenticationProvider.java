package com.renvalor.commoninterfaces.authentication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.error.IErrorItem;

/**
 * Signs the user in (online against the server, or offline against the data kept on the device)
 * and out.
 */
public interface IAuthenticationProvider
{
    /**
     * Outcome of an authentication attempt.
     */
    enum AuthenticationResult {
        Success,
        CredentialsMissing,
        WrongCredentials,
        UserIsLocked,
        DeviceIsLocked,
        MustChangePassword,
        WrongCommunicationData,
        ServerError,
        CommunicationError,
        SSLCertificatesChainError,
        AuthorizationError,
        ExtAuthStateChanged,
        SSO_enabled,
        SSO_invalid_time_error,
        SSO_cert_issued_pending,
        SSO_cert_issued_error,
        SSO_cert_revoked,
        SSO_cannot_start_new_cert_handshake,
        SSO_login_error;

        /**
         * Maps the errors of a failed call to a result: the first error whose type has a
         * meaning for authentication decides; other errors give ServerError, no error Success.
         */
        @NonNull
        public static AuthenticationResult getAuthenticationResult(@Nullable IErrorInfo info) {
            // A null info counts as no error, so the call is taken as successful.
            if (info == null || info.isAllOk())
                return Success;
            for (IErrorItem item : info.getErrorsList()) {
                // Items without a type cannot map to a result, so they are skipped.
                if (item.getErrorType() == null)
                    continue;
                // The first mapped type in list order wins, so when several errors apply, their
                // order in info decides the result.
                switch (item.getErrorType()) {
                    case WebService_SSO_cert_issued_pending:
                        return SSO_cert_issued_pending;
                    case WebService_SSO_cert_issued_error:
                        return SSO_cert_issued_error;
                    case MustChangePassword:
                        return MustChangePassword;
                    case Communication:
                        return CommunicationError;
                    case WebService_WrongCredentials:
                        return WrongCredentials;
                    case WebService_SSO_enabled:
                        return SSO_enabled;
                    case WebService_SSO_cert_revoked:
                        return SSO_cert_revoked;
                    // Other types give no specific result; the loop goes on to the next error.
                    default:
                        break;
                }
            }
            // Errors were present but none mapped (e.g. only Database ones), so the result is a
            // generic server error.
            return ServerError;
        }
    }

    /**
     * Result of the part of an online login that follows the server's acceptance (loading the
     * startup data).
     */
    enum OnlineAuthenticationResult {
        Success,
        /** The startup data could not be loaded, so the login cannot be completed. */
        StartupDataError
    }

    /** Online login with the provider's credentials. */
    AuthenticationResult authenticate();

    /** Offline login, checking the credentials against the data kept on the device. */
    AuthenticationResult authenticateOffline();

    /** Ends the current session. */
    void logoff();
}
