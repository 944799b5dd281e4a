package com.renvalor.commoninterfaces.geopoint;

/**
 * A circular zone around a centre, with a radius in metres.
 */
public interface IGeoFence
{
	String getId();
	IGeoPoint getCenter();
	/**
	 * Distance in metres from getCenter to the border of the zone.
	 */
	double getRadius();
}
