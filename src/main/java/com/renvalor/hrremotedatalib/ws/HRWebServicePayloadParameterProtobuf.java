package com.renvalor.hrremotedatalib.ws;

import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;

/**
 * Payload parameter of a two-way send whose records travel as one protobuf message: the subclass
 * adds each record to its message (putElement) and builds it (buildProto); the parameter pOPERATIONS
 * carries the base64 (no wrap) of its bytes.
 */
public abstract class HRWebServicePayloadParameterProtobuf<P extends GeneratedMessageV3> implements IPayloadParameter
{
	/**
	 * The same parameter name as the JSON sends use, so the server reads operations from one key.
	 */
	public static final String P_OPERATIONS = "pOPERATIONS";

	/** The message built from the records added so far. */
	protected abstract P buildProto();

	/** The message from its bytes, as the parameter sends them. */
	protected abstract P factoryProtoFromBytes(byte[] bytes) throws Exception;

	@Override
	public String getName()
	{
		return P_OPERATIONS;
	}

	@Override
	public String getValue()
	{
		// NO_WRAP keeps the value on one line; decodeValue must use the same flag.
		return Base64.encodeToString(buildProto().toByteArray(), Base64.NO_WRAP);
	}

	/** The message of a value of this parameter (the inverse of getValue). */
	public P decodeValue(String value) throws Exception
	{
		// Base64.decode throws IllegalArgumentException on text that is not base64.
		return factoryProtoFromBytes(Base64.decode(value, Base64.NO_WRAP));
	}
}
