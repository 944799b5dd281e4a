package com.renvalor.hrobjects.authentication;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;

/**
 * Asks the site how a user (or, anonymously, any user) may sign in: external login (and its SSO
 * id), SSO certificate state, locked login. ok() tells whether the call was made, response_ok()
 * whether the site answered with valid data; the other getters are meaningful only when both are
 * true.
 * <p>
 * The web-service client layer of the HR portal is not part of this build: the call is not made,
 * so ok() is false.
 */
public class HRUserAuthChecker
{
	/** name of the remote service */
	public static final String SERVICE_NAME = "usws_fwbmocheckuserauth";

	private final errorInfo errorInfo = new errorInfo();
	private boolean responseOk = false;
	private boolean enabledExternalLogin = false;
	private String externalLoginSSOid = "";

	private HRUserAuthChecker()
	{
	}

	/**
	 * Checks the sign-in settings of the site without a user.
	 *
	 * @param site_url url of the site
	 * @return the checker with the outcome
	 */
	public static HRUserAuthChecker do_work_anonymous(String site_url)
	{
		HRUserAuthChecker checker = new HRUserAuthChecker();
		if (StringUtilities.isEmpty(site_url))
		{
			checker.errorInfo.addError("user auth check: no site url");
		}
		else
		{
			checker.errorInfo.addError(new errorItem()
					.setErrorType(IErrorItem.errorType.Communication)
					.setNativeErrorMessageWithParams("%1$s: web service client not available, call to %2$s not sent", SERVICE_NAME, site_url));
		}
		return checker;
	}

	/**
	 * @return true when the call was made without errors
	 */
	public boolean ok()
	{
		return errorInfo.isAllOk();
	}

	/**
	 * @return true when the site answered with valid data
	 */
	public boolean response_ok()
	{
		return ok() && responseOk;
	}

	public boolean isEnabledExternalLogin()
	{
		return enabledExternalLogin;
	}

	public String getExternalLoginSSOid()
	{
		return externalLoginSSOid;
	}
}
