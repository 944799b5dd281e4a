package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * ERM call on the user's documents: p_int_1 is the call mode (set by the subclass), p_str_1 and
 * p_str_2 its two text arguments (e.g. the encoded PIN and the document id), p_payload the
 * subclass's text payload; the answer is read by the subclass (getResponse) for the user of the
 * call (getExecutionUserId).
 */
public abstract class HRWS_ERM_HandleUserDocuments extends HRWebServiceMobile
{
	public static final String SERVLET_NAME = "usws_fwbmohandleuserdocs";
	public static final String P_MODE = "pMODE";
	public static final String P_STR_1 = "pSTR1";
	public static final String P_STR_2 = "pSTR2";

	protected int p_int_1;
	protected String p_str_1 = "";
	protected String p_str_2 = "";

	public HRWS_ERM_HandleUserDocuments()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	public void PrepareCall(DbSyncContext dbSyncContext, errorInfo ei)
	{
		PrepareCall(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		// The mode is sent as decimal text, e.g. 5 becomes "5"; it stays 0 if a subclass never
		// sets it.
		PushParameter(P_MODE, String.valueOf(p_int_1));
		// Both text arguments default to empty, so the two parameters are always present.
		PushParameter(P_STR_1, p_str_1);
		PushParameter(P_STR_2, p_str_2);
	}

	/**
	 * Meant for use after a JSON answer; the cast assumes the response object is a
	 * ZWebServiceResponseJSON.
	 */
	protected JSONObjectExt getResponse()
	{
		return ((ZWebServiceResponseJSON) getResponseObject()).getPayload();
	}

	/**
	 * The user is found by the site user name in the preferences; gives 0 when none is found, and
	 * lookup errors are dropped.
	 */
	protected int getExecutionUserId()
	{
		HRUser user = HRUser.getUserByName(ZPrefsContext.get().getSiteUsername(), new errorInfo());
		return user == null ? 0 : user.getUserId();
	}
}
