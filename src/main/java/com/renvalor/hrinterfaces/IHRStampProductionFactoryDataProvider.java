package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * Gives a production stamp factory the values of the stamp being taken.
 */
public interface IHRStampProductionFactoryDataProvider
{
	IModule getModule();
	IHREntitiesTuple getTuple();
	/**
	 * Quantities are float, so sums over many stamps can drift by rounding.
	 */
	float getWorkedQuantity();
	float getDiscardedQuantity();
	String getNotes();
	/**
	 * One flag for each kind of production stamp; the attendance flags below tell whether each one
	 * also counts as attendance.
	 */
	boolean isBeginStamp();
	boolean isEndStamp();
	boolean isGenericEndStamp();
	/** @return true when a begin / end also stands as an attendance enter / exit */
	boolean isValidForAttendanceBeginEnd();
	/** @return true when a generic end also stands as an attendance exit */
	boolean isValidForAttendanceGenericEnd();
	IGeoPoint getGeoPoint();
	IHRDateTime getDateTime();
	String getTimezoneOffset();
	String getDecodedNfcTag();
	IHRStamp_Position getNfcTagPosition();
	IHRStamp_Position getGeoPointPosition();
}
