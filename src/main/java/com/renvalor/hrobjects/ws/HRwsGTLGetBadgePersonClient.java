package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * GTL: the person that a badge tag (NFC) or a QR code names among the employees the manager
 * (pMANAGER) stamps for, at a moment (pDATETIME, ISO 8601). The answer is JSON "person":
 * {company_id, employee_id, company_desc, subject_company_id, subject_id, first_name, last_name};
 * a KO answer when the tag names nobody.
 */
public class HRwsGTLGetBadgePersonClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hgtl_fwsmogetbadgeperson";
	public static final String JSON_PERSON = "person";

	private final String tag;
	private final String tagType;
	private final String dateTime;
	private final int managerUserId;

	public HRwsGTLGetBadgePersonClient(String tag, String tagType, String dateTime, int managerUserId)
	{
		super(Collections.singletonList(HRWebApplication.GTL), SERVLET_NAME);
		this.tag = tag;
		this.tagType = tagType;
		this.dateTime = dateTime;
		this.managerUserId = managerUserId;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// These four parameter names are what the servlet reads, so renaming one breaks the call.
		// Values are sent as given and are not checked: dateTime must already be ISO 8601.
		addParameterInjector(new ParameterInjectorString("pTAG", tag));
		addParameterInjector(new ParameterInjectorString("pTAGTYPE", tagType));
		addParameterInjector(new ParameterInjectorString("pDATETIME", dateTime));
		// The manager id is sent as its decimal text, for example 42 becomes "42".
		addParameterInjector(new ParameterInjectorString("pMANAGER", String.valueOf(managerUserId)));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// Decoding only. A KO answer is not told apart here, so the caller must check for it
		// before reading JSON_PERSON.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
