package com.renvalor.hrobjects.TandA;

import com.renvalor.hrinterfaces.customtypes.IHRTaggedStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Time and attendance of one day: its stamps, in time order, with their tags.
 */
public class HRDailyTandA
{
	private final List<IHRTaggedStamp> taggedStamps = new ArrayList<>();

	public HRDailyTandA(List<? extends IHRTaggedStamp> stamps)
	{
		// The stamps are copied into this object's own list, and the caller's list is not kept.
		taggedStamps.addAll(stamps);
	}

	public List<IHRTaggedStamp> getTaggedStamps()
	{
		// The internal list itself is returned, so changes made through it alter this day.
		return taggedStamps;
	}
}
