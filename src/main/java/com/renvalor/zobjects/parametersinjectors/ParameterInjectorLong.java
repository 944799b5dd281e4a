package com.renvalor.zobjects.parametersinjectors;

import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

/**
 * Parameter whose value is a whole number, sent as its decimal text.
 */
public class ParameterInjectorLong implements IParameterInjector
{
	private final String name;
	private final long value;

	public ParameterInjectorLong(String name, long value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getValue()
	{
		// Decimal text with a leading minus for negatives and no grouping, e.g. 1234567 gives
		// "1234567".
		return String.valueOf(value);
	}
}
