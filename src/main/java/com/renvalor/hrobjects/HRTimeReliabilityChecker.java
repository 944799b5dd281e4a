package com.renvalor.hrobjects;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;

/**
 * Tells whether the device clock can be trusted for a stamp: the time checked is compared with
 * the network time (device clock corrected by the NTP offset); past the tolerance the checker has
 * a notice to show, and the stamp factories apply the employee's time check behaviour.
 */
public class HRTimeReliabilityChecker
{
	/** largest difference accepted between the stamp time and the network time */
	public static final long TOLERANCE_MILLIS = 2 * 60 * 1000L;

	/**
	 * Outcome of the last checkTime; false until the first check.
	 */
	private boolean notice;

	/** Checks the time against the network time and keeps the outcome for the getters. */
	public boolean checkTime(IHRDateTime dateTime)
	{
		// Network time is the device clock corrected by the NTP offset. With an offset of -30000
		// ms, a device running 30 s fast is pulled back to the network time.
		long networkTime = System.currentTimeMillis() + NTPTimeProvider.get().getClockOffset();
		// A null time always counts as unreliable. The absolute value catches both early and late
		// stamps. A difference of 125000 ms gives a notice, while exactly 120000 ms still passes.
		notice = dateTime == null || Math.abs(dateTime.toMillisSinceEpoch() - networkTime) > TOLERANCE_MILLIS;
		return !notice;
	}

	/** @return true when the last time checked is not reliable */
	public boolean hasNotice() { return notice; }

	/**
	 * Red only while the last check raised a notice; otherwise the caller's colour is kept.
	 */
	public int getColor(Context context, int defaultColor)
	{
		return notice ? ContextCompat.getColor(context, R.color.color_theme_red) : defaultColor;
	}

	/**
	 * White content to go on the red colour of getColor, under the same condition.
	 */
	public int getOnColor(Context context, int defaultColor)
	{
		return notice ? ContextCompat.getColor(context, android.R.color.white) : defaultColor;
	}

	public String getCaption(Context context) { return context.getString(R.string.stamps__time_not_reliable__caption); }

	public String getDescription(Context context) { return context.getString(R.string.stamps__time_not_reliable__description); }
}
