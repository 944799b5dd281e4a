package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to a web service (servlet) of the site: the request is an HTTP POST to
 * {site url}/{servlet name} with the named parameters as form fields; the answer is the text of
 * the body, which the caller decodes (see ZWebServiceResponse).
 */
public class ZWebServiceCall
{
	private static final String LOG_TAG = "LOG_TAG_WS";

	private final String siteUrl;
	private final String servletName;
	/**
	 * The form fields are posted in the order they were first put. Putting the same name again
	 * replaces its value but keeps its place.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public ZWebServiceCall(String siteUrl, String servletName)
	{
		this.siteUrl = siteUrl;
		this.servletName = servletName;
	}

	public ZWebServiceCall put(String name, String value)
	{
		// A null value is sent as an empty field, so the name is still posted.
		parameters.put(name, value == null ? "" : value);
		return this;
	}

	/**
	 * The injector's getter may throw; the exception reaches the caller and nothing is put.
	 */
	public ZWebServiceCall put(IParameterInjector injector) throws Exception
	{
		return put(injector.getName(), injector.getValue());
	}

	public Map<String, String> getParameters()
	{
		// This is the live map, not a copy: changes to it go into the next execute.
		return parameters;
	}

	/**
	 * Sends the call; returns the body of the answer, or null with the error in ei (no site url
	 * is a Validation error, the transfer errors are those of ZHttpDownloader).
	 */
	public String execute(errorInfo ei)
	{
		// Without a site url nothing is sent, and the error names the servlet.
		if (StringUtilities.isEmpty(siteUrl))
		{
			ei.addError(new com.renvalor.commonobjects.error.errorItem()
					.setErrorType(com.renvalor.commoninterfaces.error.IErrorItem.errorType.Validation)
					.setNativeErrorMessageWithParams("%1$s: no site url", servletName));
			return null;
		}
		String url = StringUtilities.AddTrailingDelimiter(siteUrl) + servletName;
		Logger.LogDebug(LOG_TAG, "[" + servletName + "] calling " + url);
		return new ZHttpDownloader(url).post(parameters, ei);
	}
}
