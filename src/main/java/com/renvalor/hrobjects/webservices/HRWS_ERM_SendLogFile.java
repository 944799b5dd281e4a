package com.renvalor.hrobjects.webservices;

import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * ERM call that sends one of the app's log files to the portal, for the support: pFILENAME its
 * name, pCONTENT its bytes in base64.
 */
public class HRWS_ERM_SendLogFile extends HRWebServiceMobile
{
	public static final String SERVLET_NAME = "usws_fwbmosendlogfile";
	public static final String P_FILENAME = "pFILENAME";
	public static final String P_CONTENT = "pCONTENT";

	private String fileName = "";
	private byte[] content = new byte[0];

	public HRWS_ERM_SendLogFile()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	public void PrepareCall(String fileName, byte[] content, errorInfo ei)
	{
		this.fileName = fileName;
		// The array is kept by reference and encoded only when the parameters are pushed.
		this.content = content;
		PrepareCall(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		PushParameter(P_FILENAME, fileName);
		// NO_WRAP keeps the base64 on one line, without a newline every 76 characters, so it
		// travels as one parameter value.
		PushParameter(P_CONTENT, Base64.encodeToString(content, Base64.NO_WRAP));
	}
}
