package com.renvalor.commonobjects.math;

/**
 * A set of flags held in the bits of an int.
 */
public class BitMask
{
	private final int value;

	public BitMask(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/** True when every bit of the given mask is set. */
	public boolean IsBitSet(int bit)
	{
		// A mask of 0 always counts as set. For example, value 6 with bit 3 gives false, because 6
		// & 3 is 2.
		return (value & bit) == bit;
	}
}
