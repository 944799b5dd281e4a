package com.renvalor.hrinterfaces;

/**
 * Gives a multi quick attendance stamp factory the person read last (badge, QR code, ...).
 */
public interface IHRStampAttendanceMultiPersonInfoFactoryDataProvider
{
	/**
	 * The person read last; the stamp is taken for this person.
	 */
	IHRPersonInfo getAttendancePersonInfo();
}
