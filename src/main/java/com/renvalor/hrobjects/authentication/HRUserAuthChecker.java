package com.renvalor.hrobjects.authentication;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceCall;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClient;

import org.json.JSONObject;

/**
 * Asks the site how a user (or, anonymously, any user) may sign in: external login (and its SSO
 * id), SSO certificate state, locked login. ok() tells whether the site was reached,
 * response_ok() whether it answered with valid data (the "auth" object of an HR portal); the
 * other getters are meaningful only when both are true.
 */
public class HRUserAuthChecker
{
	/** name of the remote service */
	public static final String SERVICE_NAME = "usws_fwbmocheckuserauth";

	public static final String JSON_AUTH = "auth";
	public static final String JSON_LOGIN_DISABLED = "login_disabled";
	public static final String JSON_EXTERNAL_LOGIN = "external_login";
	public static final String JSON_EXTERNAL_LOGIN_SSO_ID = "external_login_sso_id";
	public static final String JSON_CERT_SSO_VALID = "cert_sso_valid";
	public static final String JSON_TIME_STATUS_VALID = "time_status_valid";
	public static final String JSON_NEW_CERT_HANDSHAKE_ALLOWED = "new_cert_handshake_allowed";

	private final errorInfo errorInfo = new errorInfo();
	private boolean reached = false;
	private boolean responseOk = false;
	private boolean loginDisabled = false;
	private boolean enabledExternalLogin = false;
	private String externalLoginSSOid = "";
	private boolean validCertSSO = false;
	private boolean invalidTimeStatus = false;
	private boolean newCertHandshakeAllowed = false;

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
		// An empty username makes the check anonymous.
		checker.check(site_url, "");
		return checker;
	}

	/**
	 * Checks the sign-in settings of the user of the credentials on the site of the preferences.
	 */
	public static HRUserAuthChecker do_work(IUserCredentials credentials)
	{
		HRUserAuthChecker checker = new HRUserAuthChecker();
		// Null credentials also give an anonymous check, but on the site stored in the
		// preferences.
		checker.check(ZPrefsContext.get().getSiteUrl(), credentials == null ? "" : credentials.getUsername());
		return checker;
	}

	private void check(String siteUrl, String username)
	{
		if (StringUtilities.isEmpty(siteUrl))
		{
			// Without a site, reached stays false, so both ok() and response_ok() return false.
			errorInfo.addError("user auth check: no site url");
			return;
		}
		ZWebServiceCall call = new ZWebServiceCall(siteUrl, SERVICE_NAME)
				.put(HRWebServiceMobileClient.P_USERNAME, username)
				.put(HRWebServiceMobileClient.P_DEVICEID, ZPrefsContext.get().getDeviceId());
		String body = call.execute(errorInfo);
		// Only a communication error means the site was not reached. With any other kind of error
		// the site still counts as reached.
		reached = !errorInfo.hasErrorType(IErrorItem.errorType.Communication);
		// After any error the flags keep their defaults, and responseOk stays false.
		if (!errorInfo.isAllOk())
			return;
		try
		{
			ZWebServiceResponseJSON response = new ZWebServiceResponseJSON().decode(body);
			JSONObject auth = response.getPayload().optJSONObject(JSON_AUTH);
			// A KO answer adds its error and leaves responseOk false, though ok() stays true.
			if (response.KO())
			{
				errorInfo.addError(response.getErrorItem());
				return;
			}
			// An answer without "auth" leaves responseOk false: the site was reached, but its data
			// is not that of an HR portal.
			if (auth == null)
				return;
			JSONObjectExt a = JSONObjectExt.getCopy(auth);
			loginDisabled = a.optBoolean(JSON_LOGIN_DISABLED, false);
			enabledExternalLogin = a.optBoolean(JSON_EXTERNAL_LOGIN, false);
			externalLoginSSOid = a.optString(JSON_EXTERNAL_LOGIN_SSO_ID, "");
			validCertSSO = a.optBoolean(JSON_CERT_SSO_VALID, false);
			// This flag is stored inverted. A missing key means the time status is valid.
			invalidTimeStatus = !a.optBoolean(JSON_TIME_STATUS_VALID, true);
			// A missing key means a new handshake is allowed.
			newCertHandshakeAllowed = a.optBoolean(JSON_NEW_CERT_HANDSHAKE_ALLOWED, true);
			responseOk = true;
		}
		catch (Exception e)
		{
			// reached, but not the answer of an HR portal
			responseOk = false;
		}
	}

	/**
	 * @return true when the site was reached (whatever it answered)
	 */
	public boolean ok()
	{
		return reached;
	}

	/**
	 * @return true when the site answered with valid data
	 */
	public boolean response_ok()
	{
		// Both are needed: the site was reached, and its answer was parsed.
		return ok() && responseOk;
	}

	public boolean isLoginDisabled()
	{
		return loginDisabled;
	}

	public boolean isEnabledExternalLogin()
	{
		return enabledExternalLogin;
	}

	public String getExternalLoginSSOid()
	{
		return externalLoginSSOid;
	}

	/** the device holds a valid SSO certificate for the user */
	public boolean hasValidCertSSO()
	{
		return validCertSSO;
	}

	/** the device's clock is too far from the site's for the SSO */
	public boolean hasInvalidTimeStatus()
	{
		return invalidTimeStatus;
	}

	/** a new SSO certificate request may be started */
	public boolean mayStartNewCertHandshakeSSO()
	{
		return newCertHandshakeAllowed;
	}
}
