package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;

/**
 * A stamping position resolved from the device's location or from an NFC tag.
 */
public interface IHRStamp_Position
{
	String getPositionTitle(Context context);
	boolean hasGeoFence();
	/**
	 * Check hasGeoFence first; a position can come from an NFC tag alone.
	 */
	IGeoFence getGeoFence();
}
