package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.json.JSONException;

/**
 * Common envelope of the answers of the site's web services: a JSON object with
 * <pre>
 *   "APIlevel"   int     level of the service's API
 *   "error_code" int     0 = OK, otherwise one of the ERROR_* codes or a service-specific code
 *   "error_desc" string  description of the error
 *   "check_code" long    optional check code of the data
 *   "no_changes" bool    optional, the data did not change since the last call
 * </pre>
 * beside the data of the service (see the subclasses).
 */
public abstract class ZWebServiceResponse implements IZWebServiceResponse
{
	public static final String JSON_API_LEVEL = "APIlevel";
	public static final String JSON_ERROR_CODE = "error_code";
	public static final String JSON_ERROR_DESC = "error_desc";
	public static final String JSON_CHECK_CODE = "check_code";
	public static final String JSON_NO_CHANGES = "no_changes";

	/** user name or password not accepted */
	public static final int ERROR_WRONG_CREDENTIALS = 1;
	/** the user must change the password before signing in */
	public static final int ERROR_MUST_CHANGE_PASSWORD = 2;
	/** the user signs in with SSO: more credentials (the device certificate) are needed */
	public static final int ERROR_SSO_ENABLED = 3;
	/** the SSO certificate of the device was revoked */
	public static final int ERROR_SSO_CERT_REVOKED = 4;
	/** the SSO certificate request waits for approval */
	public static final int ERROR_SSO_CERT_ISSUE_PENDING = 5;
	/** the SSO certificate could not be issued */
	public static final int ERROR_SSO_CERT_ISSUE_ERROR = 6;

	/**
	 * An empty object until decodeEnvelope runs, so the getters read from the envelope return
	 * their defaults (0, false) rather than failing.
	 */
	protected JSONObjectExt envelope = new JSONObjectExt();
	protected int apiLevel;
	protected int errorCode;
	protected String errorDescription = "";

	/**
	 * Reads the envelope of the body; a body that is not a JSON object throws.
	 */
	protected void decodeEnvelope(String body) throws JSONException
	{
		// A null body is parsed as an empty text, so it throws JSONException like any other body
		// that is not an object.
		envelope = new JSONObjectExt(body == null ? "" : body);
		apiLevel = envelope.optInt(JSON_API_LEVEL, 0);
		// A missing error_code reads as 0, so an answer without it counts as OK.
		errorCode = envelope.optInt(JSON_ERROR_CODE, 0);
		errorDescription = envelope.optString(JSON_ERROR_DESC, "");
	}

	@Override
	public boolean OK()
	{
		// Only 0 is OK; any other value, negative ones too, makes KO true.
		return errorCode == 0;
	}

	@Override
	public boolean KO()
	{
		return !OK();
	}

	/**
	 * The error of the answer, typed so that the callers can react: see the ERROR_* codes.
	 */
	@Override
	public errorItem getErrorItem()
	{
		// Null when the answer is OK; ZWebServiceParser asks KO before calling this.
		if (OK())
			return null;
		IErrorItem.errorType type;
		switch (errorCode)
		{
			case ERROR_WRONG_CREDENTIALS:
				type = IErrorItem.errorType.WebService_WrongCredentials;
				break;
			case ERROR_MUST_CHANGE_PASSWORD:
				type = IErrorItem.errorType.MustChangePassword;
				break;
			case ERROR_SSO_ENABLED:
				type = IErrorItem.errorType.WebService_SSO_enabled;
				break;
			case ERROR_SSO_CERT_REVOKED:
				type = IErrorItem.errorType.WebService_SSO_cert_revoked;
				break;
			case ERROR_SSO_CERT_ISSUE_PENDING:
				type = IErrorItem.errorType.WebService_SSO_cert_issued_pending;
				break;
			case ERROR_SSO_CERT_ISSUE_ERROR:
				type = IErrorItem.errorType.WebService_SSO_cert_issued_error;
				break;
			// Service-specific codes become a generic WebService error; the code itself is kept as
			// the error number.
			default:
				type = IErrorItem.errorType.WebService;
				break;
		}
		return new errorItem().setErrorType(type).setErrorNumber(errorCode).setNativeErrorMessage(errorDescription);
	}

	@Override
	public int APIlevel()
	{
		return apiLevel;
	}

	@Override
	public long getCheckCode()
	{
		// Read from the envelope on each call; a missing key gives 0.
		return envelope.optLong(JSON_CHECK_CODE, 0);
	}

	@Override
	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public String getErrorCodeString()
	{
		return Integer.toString(errorCode);
	}

	@Override
	public String getErrorDescription()
	{
		return errorDescription;
	}

	@Override
	public String getFormattedErrorMessage()
	{
		// Error code 3 with description "x" gives "[3] x"; an OK answer gives an empty text.
		return OK() ? "" : "[" + errorCode + "] " + errorDescription;
	}

	@Override
	public int getExecutionTime()
	{
		return 0;
	}

	@Override
	public boolean hasNoChanges()
	{
		return envelope.optBoolean(JSON_NO_CHANGES, false);
	}

	@Override
	public boolean isResponseCompressed()
	{
		return false;
	}

	@Override
	public void dump(String baseName)
	{
		// Logs the whole envelope, data included, not only the envelope keys.
		Logger.LogDebug("LOG_TAG_WS", "[" + baseName + "] " + envelope.toString());
	}
}
