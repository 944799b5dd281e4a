package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClient;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceCall;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Older base of the HR portal's web-service calls (HRWS_*): PrepareCall collects the parameters
 * (PushCallParameters: those of every call, then the subclass's), ExecuteWebserviceMobile sends
 * them to the servlet, decodes the JSON answer and, when it is OK, lets the subclass store it
 * (ProcessData). The common parameters are those of HRWebServiceMobileClient.
 */
public abstract class HRWebServiceMobile
{
	private static final String LOG_TAG = "LOG_TAG_WS";

	protected final HRWebApplication webApplication;
	protected final String ServletName;
	/** text payload of the call, set by subclasses that send one */
	protected String p_payload = "";

	private String siteUrl;
	private IUserCredentials credentials;
	private ZWebServiceCall call;
	private boolean skipExecution;
	private IZWebServiceResponse responseObject;

	public HRWebServiceMobile(HRWebApplication webApplication, String servletName)
	{
		this.webApplication = webApplication;
		this.ServletName = servletName;
	}

	public String getServletName()
	{
		return ServletName;
	}

	/** site of the call; by default the one of the preferences */
	protected void setSiteUrl(String siteUrl)
	{
		this.siteUrl = siteUrl;
	}

	/** credentials of the call; by default those of the preferences */
	protected void setCredentials(IUserCredentials credentials)
	{
		this.credentials = credentials;
	}

	protected IUserCredentials getCredentials()
	{
		return credentials != null ? credentials : ZPrefsContext.get().getCredentials();
	}

	/**
	 * Collects the parameters of the call. Errors (also exceptions of PushCallParameters) go to
	 * ei and the call is then not executed.
	 */
	public void PrepareCall(errorInfo ei)
	{
		// Reset on every preparation, so a skip or an answer left by an earlier run of this
		// instance does not carry over.
		skipExecution = false;
		responseObject = null;
		// The site set by setSiteUrl wins; otherwise the one of the preferences is used.
		call = new ZWebServiceCall(siteUrl != null ? siteUrl : ZPrefsContext.get().getSiteUrl(), ServletName);
		try
		{
			// The call object is built even when this throws. The error in ei then keeps
			// ExecuteWebserviceMobile from sending it.
			PushCallParameters();
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e));
		}
	}

	/**
	 * Pushes the parameters of every call; subclasses push theirs after calling this.
	 */
	protected void PushCallParameters() throws Exception
	{
		IUserCredentials c = getCredentials();
		// Without credentials, empty user and password are sent rather than failing here.
		PushParameter(HRWebServiceMobileClient.P_USERNAME, c == null ? "" : c.getUsername());
		PushParameter(HRWebServiceMobileClient.P_PASSWORD, c == null ? "" : c.getPassword());
		PushParameter(HRWebServiceMobileClient.P_ENVIRONMENT, ZPrefsContext.get().getSiteEnvironment());
		PushParameter(HRWebServiceMobileClient.P_DEVICEID, ZPrefsContext.get().getDeviceId());
		// A null web application sends an empty code.
		PushParameter(HRWebServiceMobileClient.P_WEBAPPS, webApplication == null ? "" : webApplication.getCode());
	}

	protected void PushParameter(String name, String value)
	{
		call.put(name, value);
	}

	/**
	 * The call has nothing to send: ExecuteWebserviceMobile does nothing.
	 */
	protected void SkipExecution()
	{
		skipExecution = true;
	}

	public boolean isExecutionSkipped()
	{
		return skipExecution;
	}

	/**
	 * Runs the call prepared by PrepareCall; nothing runs when ei already holds errors or the
	 * call was skipped. A KO answer puts its error in ei; an OK one goes to ProcessData.
	 */
	public void ExecuteWebserviceMobile(errorInfo ei)
	{
		// A null call means PrepareCall has not run on this instance.
		if (!ei.isAllOk() || call == null || skipExecution)
			return;

		String body = call.execute(ei);
		// On a transfer error the body is not decoded and responseObject stays null.
		if (!ei.isAllOk())
			return;
		try
		{
			// If decoding throws, responseObject stays null, as set by PrepareCall.
			responseObject = decodeResponse(body);
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e).setNativeErrorMessageWithParams("%1$s: answer not readable (%2$s)", ServletName, e.toString()));
			return;
		}
		// A KO answer never reaches ProcessData. The answer stays readable through
		// getResponseObject.
		if (responseObject.KO())
		{
			Logger.LogDebug(LOG_TAG, "[" + ServletName + "] " + responseObject.getFormattedErrorMessage());
			ei.addError(responseObject.getErrorItem());
			return;
		}
		try
		{
			ProcessData(ei);
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e));
		}
	}

	/**
	 * Decodes the body of the answer; JSON by default.
	 */
	protected IZWebServiceResponse decodeResponse(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}

	/**
	 * Stores the data of an OK answer; nothing by default.
	 */
	protected void ProcessData(errorInfo ei) throws Exception
	{
	}

	public IZWebServiceResponse getResponseObject()
	{
		return responseObject;
	}

	/**
	 * Message shown when the call succeeds, null for the standard one.
	 */
	public String getCustomSuccessMessage(Context context)
	{
		return null;
	}
}
