package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the clients of the HR portal's web services: a call to one servlet, made with the
 * site, environment and credentials of the preferences (see injectSelfParameters) plus the named
 * parameters that the subclass adds with addParameterInjector; the answer is decoded by the
 * subclass (deserialize) and kept as getResponseObject().
 */
public abstract class HRWebServiceMobileClient
{
	/**
	 * The same names are pushed by HRWebServiceMobile.PushCallParameters, so both call styles send
	 * the same common parameters.
	 */
	public static final String P_USERNAME = "pUSERNAME";
	public static final String P_PASSWORD = "pPASSWORD";
	public static final String P_ENVIRONMENT = "pENVIRONMENT";
	public static final String P_DEVICEID = "pDEVICEID";
	public static final String P_WEBAPPS = "pWEBAPPS";

	protected final List<HRWebApplication> webApplications;
	protected final String servletName;
	private final List<IParameterInjector> injectors = new ArrayList<>();
	private IUserCredentials credentials;
	private IZWebServiceResponse responseObject;

	public HRWebServiceMobileClient(List<HRWebApplication> webApplications, String servletName)
	{
		this.webApplications = webApplications;
		this.servletName = servletName;
	}

	public String getServletName()
	{
		return servletName;
	}

	/**
	 * Credentials of the call; by default those of the preferences.
	 */
	public void setCredentials(IUserCredentials credentials)
	{
		this.credentials = credentials;
	}

	public IUserCredentials getCredentials()
	{
		return credentials != null ? credentials : ZPrefsContext.get().getCredentials();
	}

	protected void addParameterInjector(IParameterInjector injector)
	{
		injectors.add(injector);
	}

	/**
	 * Adds the parameters of every call: user, password, environment, device and the web apps
	 * that the call concerns. Subclasses add theirs after calling this.
	 */
	public void injectSelfParameters(errorInfo error)
	{
		IUserCredentials c = getCredentials();
		// Without credentials, empty user and password are sent.
		addParameterInjector(new ParameterInjectorString(P_USERNAME, c == null ? "" : c.getUsername()));
		addParameterInjector(new ParameterInjectorString(P_PASSWORD, c == null ? "" : c.getPassword()));
		addParameterInjector(new ParameterInjectorString(P_ENVIRONMENT, ZPrefsContext.get().getSiteEnvironment()));
		addParameterInjector(new ParameterInjectorString(P_DEVICEID, ZPrefsContext.get().getDeviceId()));
		// Codes joined by commas with no trailing comma, e.g. two apps give "A,B". A null or empty
		// list sends "".
		StringBuilder apps = new StringBuilder();
		if (webApplications != null)
			for (HRWebApplication app : webApplications)
				apps.append(apps.length() > 0 ? "," : "").append(app.getCode());
		addParameterInjector(new ParameterInjectorString(P_WEBAPPS, apps.toString()));
	}

	/**
	 * Decodes the body of the answer.
	 */
	protected abstract IZWebServiceResponse deserialize(String body) throws Exception;

	/**
	 * Makes the call. Transfer errors, answers that cannot be decoded and KO answers go to
	 * error; getResponseObject() is the decoded answer (also when KO), null when there is none.
	 */
	public void execute(errorInfo error)
	{
		responseObject = null;
		// Cleared on every execute, so repeated calls do not pile up injectors.
		// injectSelfParameters adds them all again.
		injectors.clear();
		injectSelfParameters(error);
		// Nothing is sent when error already held an error or one was added while collecting
		// parameters.
		if (!error.isAllOk())
			return;

		ZWebServiceCall call = new ZWebServiceCall(ZPrefsContext.get().getSiteUrl(), servletName);
		try
		{
			// Putting a parameter can throw. Any failure stops the call before anything is sent.
			for (IParameterInjector injector : injectors)
				call.put(injector);
		}
		catch (Exception e)
		{
			error.addError(new errorItem(e));
			return;
		}

		String body = call.execute(error);
		if (!error.isAllOk())
			return;
		try
		{
			// If deserialize throws, responseObject stays null.
			responseObject = deserialize(body);
		}
		catch (Exception e)
		{
			error.addError(new errorItem(e).setNativeErrorMessageWithParams("%1$s: answer not readable (%2$s)", servletName, e.toString()));
			return;
		}
		// A KO answer is still kept in responseObject; its error item goes to error.
		if (responseObject.KO())
			error.addError(responseObject.getErrorItem());
	}

	public IZWebServiceResponse getResponseObject()
	{
		return responseObject;
	}
}
