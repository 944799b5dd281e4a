package com.renvalor.hrinterfaces.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.IHRPersonInfo;

/**
 * The production stamps of one employee on one entities tuple over a period: the first and the
 * last stamp and how many were taken.
 */
public interface IHRStampsEntityEmployee
{
	IHRPersonInfo getPersonInfo();

	/** @return the entities tuple of the stamps (JSON, as stored) */
	String getTupleJSON();

	/**
	 * Earliest stamp of the employee on the tuple in the period; getLastStamp is the latest.
	 */
	IHRDateTime getFirstStamp();

	IHRDateTime getLastStamp();

	int getStampsCount();
}
