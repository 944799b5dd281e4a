package com.renvalor.hrremotedatalib.ws;

import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

import org.json.JSONException;

/**
 * Answer of a differential download whose data is a protobuf message P (base64 in the "payload"
 * key of the common JSON envelope). The data comes in chunks: the server may ask the device to
 * drop what it holds (isServerResyncRequest) and marks the last chunk (isEndOfData). P nests a
 * WebServiceResponse whose error, when the envelope has none, is the error of the answer.
 */
public abstract class HRWebServiceResponseProtobufDifferential<P extends GeneratedMessageV3> extends ZWebServiceResponse
{
	public static final String JSON_PAYLOAD = "payload";

	/**
	 * Null until writePayload runs.
	 */
	private P payload;

	public void setRawResponse(String body) throws JSONException
	{
		decodeEnvelope(body);
	}

	public byte[] decodeAsProtobufByteArray()
	{
		// Needs setRawResponse first, since the envelope is read there.
		return Base64.decode(envelope.optString(JSON_PAYLOAD, ""), Base64.NO_WRAP);
	}

	public void writePayload(P newPayload)
	{
		payload = newPayload;
		WebServiceResponses.WebServiceResponse response = extractWebServiceResponse(newPayload);
		// Here extractWebServiceResponse must not return null, unlike in the bidirectional answer.
		if (errorCode == 0 && response.getErrorCode() != 0)
		{
			errorCode = response.getErrorCode();
			errorDescription = response.getErrorDesc();
		}
		// Only a positive nested api level replaces the envelope's level.
		if (response.getApiLevel() > 0)
			apiLevel = response.getApiLevel();
	}

	public P getPayload()
	{
		return payload;
	}

	/**
	 * Must return the envelope nested in P; writePayload reads it without a null check.
	 */
	protected abstract WebServiceResponses.WebServiceResponse extractWebServiceResponse(P payload);

	public abstract boolean isServerResyncRequest();

	public abstract boolean isEndOfData();
}
