package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * ERM call that activates the SSO of the device for the site user: it sends the user and the
 * device public key and receives the authentication certificate (or CERT_ISSUE_PENDING while the
 * request waits for approval).
 * <p>
 * The web-service client layer of the HR portal is not part of this build: PrepareCall checks
 * and collects the call data, ExecuteWebserviceMobile reports a communication error, so the SSO
 * activation is not performed and the authentication falls back as for an unreachable site.
 */
public class HRwsERMActivateSSO
{
	/** name of the remote service */
	public static final String SERVICE_NAME = "usws_fwbmoactivatesso";

	private IProgressPublisher progressPublisher;
	private String siteUrl;
	private String username;
	private boolean prepared;

	public void registerProgressPublisher(IProgressPublisher progressPublisher)
	{
		this.progressPublisher = progressPublisher;
	}

	/**
	 * Collects the data of the call: site url and user. Missing data are reported in ei.
	 */
	public void PrepareCall(errorInfo ei)
	{
		prepared = false;
		siteUrl = ZPrefsContext.get().getSiteUrl();
		username = ZPrefsContext.get().getSiteUsername();

		if (StringUtilities.isEmpty(siteUrl))
			ei.addError("SSO activation: no site url");
		else if (StringUtilities.isEmpty(username))
			ei.addError("SSO activation: no username");
		else
			prepared = true;
	}

	/**
	 * Runs the call prepared by PrepareCall. Nothing runs when ei already holds errors.
	 */
	public void ExecuteWebserviceMobile(errorInfo ei)
	{
		if (!ei.isAllOk() || !prepared)
			return;

		ei.addError(new errorItem()
				.setErrorType(IErrorItem.errorType.Communication)
				.setNativeErrorMessageWithParams("%1$s: web service client not available, call to %2$s for user %3$s not sent",
						SERVICE_NAME, siteUrl, username));
	}
}
