package com.renvalor.commonobjects.exceptions;

/**
 * Thrown when a condition that the code relies on does not hold (a programming error, not a
 * data error).
 */
public class IllegalConditionException extends RuntimeException
{
	public IllegalConditionException(String message)
	{
		super(message);
	}

	/**
	 * Always throws. It is declared void, so a caller that needs a value afterwards must still
	 * return or throw.
	 */
	public static void throwNew()
	{
		throw new IllegalConditionException("illegal condition");
	}

	public static void throwNew(String message)
	{
		throw new IllegalConditionException(message);
	}
}
