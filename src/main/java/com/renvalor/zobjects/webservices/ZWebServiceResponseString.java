package com.renvalor.zobjects.webservices;

import org.json.JSONException;

/**
 * Answer whose data is a single text, in its "payload" key (empty when the service sends none,
 * e.g. an acknowledgement).
 */
public class ZWebServiceResponseString extends ZWebServiceResponse
{
	public static final String JSON_PAYLOAD = "payload";

	public ZWebServiceResponseString decode(String body) throws JSONException
	{
		decodeEnvelope(body);
		return this;
	}

	public String getPayload()
	{
		// A missing key gives an empty text, the same as a service that sends no data.
		return envelope.optString(JSON_PAYLOAD, "");
	}
}
