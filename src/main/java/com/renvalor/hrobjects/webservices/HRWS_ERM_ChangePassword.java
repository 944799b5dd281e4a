package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * ERM password change: the call is signed with the user's current password (pUSERNAME,
 * pPASSWORD of every call) and carries the new one (pNEWPASSWORD), which the site then keeps.
 */
public class HRWS_ERM_ChangePassword extends HRWebServiceMobile
{
	/**
	 * Servlet name given to the base class, so every call of this class goes to this ERM service.
	 */
	public static final String SERVLET_NAME = "usws_fwbmochangepassword";
	public static final String P_NEW_PASSWORD = "pNEWPASSWORD";

	private String newPassword = "";

	public HRWS_ERM_ChangePassword()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	/**
	 * Changes the password of the credentials' user to newPassword; the outcome is in ei.
	 */
	public void ExecuteService(IUserCredentials credentials, String newPassword, errorInfo ei)
	{
		// Credentials are set before PrepareCall so the base parameters sign the call with the
		// user's current password.
		setCredentials(credentials);
		// A null new password is sent as an empty string, so the parameter is always present.
		this.newPassword = newPassword == null ? "" : newPassword;
		PrepareCall(ei);
		ExecuteWebserviceMobile(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		PushParameter(P_NEW_PASSWORD, newPassword);
	}
}
