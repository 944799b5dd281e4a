package com.renvalor.hrobjects.HUT;

/**
 * The key of a planning request row to accept or reject (HRWS_HUT_AdvanceRequest).
 */
public interface IHUTPlanningRequestAdvanceDataProvider
{
	/**
	 * Together these three values identify the request row.
	 */
	String getShiftCompanyId();

	int getReqNumber();

	int getReqRowNr();
}
