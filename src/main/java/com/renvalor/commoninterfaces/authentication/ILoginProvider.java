package com.renvalor.commoninterfaces.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.error.IErrorInfo;

/**
 * Checks a user's credentials, online against the site or offline against what the last online
 * login stored.
 */
public interface ILoginProvider
{
    Context getContext();

    /**
     * info collects the errors of the attempt, next to the returned result.
     */
    AuthenticationResult onlineLogin(IUserCredentials credentials, IErrorInfo info);

    AuthenticationResult offlineLogin(IUserCredentials credentials, IErrorInfo info);
}
