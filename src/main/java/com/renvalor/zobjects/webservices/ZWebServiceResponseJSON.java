package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.json.JSONObjectExt;

import org.json.JSONException;

/**
 * Answer whose data are JSON: the payload is the whole answer object (the envelope keys of
 * ZWebServiceResponse included, so that the parsers read "APIlevel" from it too).
 */
public class ZWebServiceResponseJSON extends ZWebServiceResponse
{
	public ZWebServiceResponseJSON decode(String body) throws JSONException
	{
		decodeEnvelope(body);
		return this;
	}

	public JSONObjectExt getPayload()
	{
		// Returns the envelope itself, so changing the payload changes what the envelope getters
		// read.
		return envelope;
	}
}
