package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Base of the parsers that store the answer of a web service in the local data. The base
 * checks the answer: a missing answer or a KO one puts its error in info, and subclasses parse
 * only when info is still all ok after super.parseResponse.
 */
public class ZWebServiceParser<T extends IZWebServiceResponse>
{
	/**
	 * Subclasses call this first and parse only if info is still all ok afterwards. An OK answer
	 * leaves info untouched.
	 */
	public void parseResponse(T response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception
	{
		// A missing answer is an error, never a silent skip.
		if (response == null)
			info.addError("no answer from the web service to parse");
		else if (response.KO())
			info.addError(response.getErrorItem());
	}
}
