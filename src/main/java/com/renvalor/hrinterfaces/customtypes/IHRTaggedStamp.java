package com.renvalor.hrinterfaces.customtypes;

/**
 * A stamp of a day with its tags (small integer values the server attaches to it, such as the
 * colour of the interval it opens).
 */
public interface IHRTaggedStamp
{
	/**
	 * Time of the stamp in its day; the tags are read separately with getTagValue.
	 */
	IHRSpecializedTime getItemTime();

	/**
	 * @param index        the tag to read (1 is the interval colour)
	 * @param defaultValue value returned when the stamp has no such tag
	 */
	int getTagValue(int index, int defaultValue);
}
