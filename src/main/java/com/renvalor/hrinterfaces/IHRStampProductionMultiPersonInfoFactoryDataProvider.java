package com.renvalor.hrinterfaces;

/**
 * Gives a multi quick production stamp factory the person read last (badge, QR code, ...).
 */
public interface IHRStampProductionMultiPersonInfoFactoryDataProvider
{
	/**
	 * The person read last; the production stamp is taken for this person.
	 */
	IHRPersonInfo getProductionPersonInfo();
}
