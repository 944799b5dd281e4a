package com.renvalor.commoninterfaces.error;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

/**
 * A single message (error, warning or information) collected in an {@link IErrorInfo}.
 */
public interface IErrorItem
{
    /**
     * Kind of the problem, so callers can react to specific cases.
     */
    enum errorType {
        /** No specific kind. */
        Generic,
        /** An exception was caught. */
        Exception,
        /** Input data that fail a check. */
        Validation,
        /** A rule of the business logic is not met. */
        Logical,
        /** A database operation failed. */
        Database,
        /** The network could not be reached or did not answer; the operation can be retried. */
        Communication,
        /** The web service answered with an error. */
        WebService,
        /** The user must change the password. */
        MustChangePassword,
        /** SSO: the certificate request is still pending. */
        WebService_SSO_cert_issued_pending,
        /** SSO: the certificate could not be issued. */
        WebService_SSO_cert_issued_error,
        /** The web service did not accept user name or password. */
        WebService_WrongCredentials,
        /** The web service asks for the SSO credentials of the device. */
        WebService_SSO_enabled,
        /** SSO: the certificate of the device was revoked. */
        WebService_SSO_cert_revoked
    }

    /**
     * May be null: getAuthenticationResult skips such items. A new constant needs a matching case
     * there, or it maps to ServerError.
     */
    errorType getErrorType();
    ErrorLevel getErrorLevel();
    int getErrorNumber();
    /** @return the plain text of the message (never null, "" when not set) */
    String getNativeErrorMessage();
    /** @return the message text, resolving the string resource when the item has one */
    String getMessage(@Nullable Context context);
}
