/*
 * Holds a fixed name and a text value. Because the constructor turns null into "", getValue never
 * returns null.
 */
package com.renvalor.zobjects.parametersinjectors;

import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

/**
 * Parameter sent as plain text (null is sent as empty).
 */
public class ParameterInjectorString implements IParameterInjector
{
	private final String name;
	private final String value;

	public ParameterInjectorString(String name, String value)
	{
		this.name = name;
		this.value = value == null ? "" : value;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getValue()
	{
		return value;
	}
}
