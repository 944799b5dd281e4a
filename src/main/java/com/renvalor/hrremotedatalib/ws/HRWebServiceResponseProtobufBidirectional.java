package com.renvalor.hrremotedatalib.ws;

import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.zobjects.webservices.ZWebServiceResponse;

import org.json.JSONException;

import java.util.List;

/**
 * Answer of a two-way send whose data is a protobuf message P: the body is the common JSON
 * envelope of the site (see ZWebServiceResponse) with the base64 of P in its "payload" key. The
 * client reads the envelope (setRawResponse), decodes the bytes (decodeAsProtobufByteArray), parses
 * P and hands it over (writePayload). P nests a WebServiceResponse (extractWebServiceResponse)
 * whose error, when the envelope has none, is the error of the answer. The records R of the
 * answer (getRecords) are the records as the server now holds them; getErrors the outcome of each
 * record sent.
 */
public abstract class HRWebServiceResponseProtobufBidirectional<P extends GeneratedMessageV3, R extends GeneratedMessageV3> extends ZWebServiceResponse
{
	public static final String JSON_PAYLOAD = "payload";

	/**
	 * Null until writePayload runs.
	 */
	private P payload;

	/** Reads the envelope of the answer's body. */
	public void setRawResponse(String body) throws JSONException
	{
		decodeEnvelope(body);
	}

	/** The bytes of the protobuf payload; empty when the answer has none. */
	public byte[] decodeAsProtobufByteArray()
	{
		// Needs setRawResponse first, since the envelope is read there.
		return Base64.decode(envelope.optString(JSON_PAYLOAD, ""), Base64.NO_WRAP);
	}

	public void writePayload(P newPayload)
	{
		payload = newPayload;
		WebServiceResponses.WebServiceResponse response = extractWebServiceResponse(newPayload);
		// With no nested envelope, the error and api level of the outer envelope stay as they are.
		if (response == null)
			return;
		// An error already in the outer envelope wins; the nested error only fills an empty one.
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

	/** The common envelope nested in the payload. */
	protected abstract WebServiceResponses.WebServiceResponse extractWebServiceResponse(P newResponse);

	/** The outcome of each record sent; by default those of the nested envelope. */
	public List<WebServiceResponses.RecordErrorResponse> getErrors()
	{
		// Needs writePayload to have run, since it reads the stored payload.
		return extractWebServiceResponse(payload).getErrorsList();
	}

	/** The records of the answer. */
	public abstract List<R> getRecords();
}
