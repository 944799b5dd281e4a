package com.renvalor.zobjects.parametersinjectors;

import android.util.Base64;

import com.google.protobuf.MessageLite;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

/**
 * Parameter whose value is a protobuf message, sent as the base64 (no wrap) of its bytes.
 */
public class ParameterInjectorProtobuf implements IParameterInjector
{
	private final String name;
	private final MessageLite message;

	public ParameterInjectorProtobuf(String name, MessageLite message)
	{
		this.name = name;
		this.message = message;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getValue()
	{
		// NO_WRAP keeps the value on one line, while default base64 inserts line breaks that would
		// end up inside the parameter.
		return Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP);
	}
}
