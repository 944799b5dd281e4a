package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * JSON answer of the ERM user-info service, with the credentials the call was made with (the
 * user info stores them as the local credentials of the user).
 */
public class HRwsERMGetUserInfoResponse extends ZWebServiceResponseJSON
{
	/**
	 * The credentials are kept as given to the constructor.
	 */
	private final IUserCredentials credentials;

	public HRwsERMGetUserInfoResponse(IUserCredentials credentials)
	{
		this.credentials = credentials;
	}

	public IUserCredentials getCredentials()
	{
		return credentials;
	}
}
