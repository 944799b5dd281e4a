/*
 * Each login provider event has an empty body here, so an instance that overrides nothing reacts
 * to no event at all, not even to failures or cancellation.
 */
package com.renvalor.hrobjects.login;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;

/**
 * LoginProviderCallback that ignores every event: subclasses override only the events they are
 * interested in.
 */
public class SimpleLoginProviderCallback implements ContextLoginProvider.LoginProviderCallback
{
	@Override
	public void onAuthenticationSuccess()
	{
	}

	@Override
	public void onAuthenticationFailure(AuthenticationResult reason)
	{
	}

	@Override
	public void onPostAuthentication()
	{
	}

	@Override
	public void onAuthenticationMustChangePassword()
	{
	}

	@Override
	public void onAuthenticationProgressMessage(String progressMessage)
	{
	}

	/**
	 * The percentage is passed on without any range check, so an override gets whatever value the
	 * provider sends.
	 */
	@Override
	public void onAuthenticationProgressPercentage(int percentage)
	{
	}

	@Override
	public void onAuthenticationTaskCancelled()
	{
	}

	@Override
	public void onAuthenticationAlreadyPerformed(AuthenticationStatus authenticationStatus)
	{
	}
}
