package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * Gives an attendance stamp factory the values of the stamp being taken.
 */
public interface IHRStampAttendanceFactoryDataProvider
{
	IModule getModule();
	String getCauseId();
	IHRStamp.Direction getDirection();
	IGeoPoint getGeoPoint();
	/**
	 * Date and time of the stamp; getTimezoneOffset gives, as text, the offset it belongs to.
	 */
	IHRDateTime getDateTime();
	String getTimezoneOffset();
	/** @return the NFC tag read for the stamp, null when none was read */
	String getDecodedNfcTag();
	/** @return the position whose NFC tag was read, null when none */
	IHRStamp_Position getNfcTagPosition();
	/** @return the position whose geofence holds the geo point, null when none */
	IHRStamp_Position getGeoPointPosition();
}
