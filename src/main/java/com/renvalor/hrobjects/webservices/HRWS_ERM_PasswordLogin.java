package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * ERM password login: the site checks user name and password (parameters pUSERNAME, pPASSWORD
 * of every call). An OK answer means the credentials are valid; a KO one carries the reason
 * (wrong credentials, password to change, SSO needed, ...) as the type of the error.
 */
public class HRWS_ERM_PasswordLogin extends HRWebServiceMobile
{
	public static final String SERVLET_NAME = "usws_fwbmologin";

	public HRWS_ERM_PasswordLogin()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	/**
	 * Checks the credentials on the site at url; the outcome is in ei.
	 */
	public void ExecuteService(String url, IUserCredentials credentials, errorInfo ei)
	{
		// The site and credentials are set before PrepareCall builds the call. An OK or KO
		// outcome, with its error type, ends in ei.
		setSiteUrl(url);
		setCredentials(credentials);
		PrepareCall(ei);
		ExecuteWebserviceMobile(ei);
	}
}
