package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * ERM call that activates the SSO of the device for the site user. It is sent with the SSO
 * credentials of the preferences: the token of the user and device, encrypted with the key of the
 * current SSO state (the shipped public key to ask for a certificate, the temporary registration
 * token once the user entered it). The site answers with the authentication certificate
 * ("auth_cert"), stored by SSOManager, or with the error CERT_ISSUE_PENDING while the request
 * waits for approval.
 */
public class HRwsERMActivateSSO extends HRWebServiceMobile
{
	/** name of the remote service */
	public static final String SERVICE_NAME = "usws_fwbmoactivatesso";

	/**
	 * Set by registerProgressPublisher, and may stay null.
	 */
	private IProgressPublisher progressPublisher;

	public HRwsERMActivateSSO()
	{
		super(HRWebApplication.ERM, SERVICE_NAME);
	}

	public void registerProgressPublisher(IProgressPublisher progressPublisher)
	{
		this.progressPublisher = progressPublisher;
	}

	/**
	 * Stores the certificate of the answer; a missing one is an error (SSOManager sets the error
	 * status).
	 */
	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		// The answer must be a ZWebServiceResponseJSON, or the cast throws. Its whole payload goes
		// to SSOManager, which reports a missing certificate in ei.
		SSOManager.get().savedAuthorizedCertificate(((ZWebServiceResponseJSON) getResponseObject()).getPayload(), ei);
	}
}
