package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * The server's answer to the last send of a row of htr_travel_advance (table htr_travel_advance_se), by row uid.
 */
public class HTRTravelAdvanceSE extends HTRTravelRowSE
{
	/**
	 * Only the table name and the factory differ from HTRTravelRowSE.
	 */
	@Override
	protected DbDao factoryNew() { return new HTRTravelAdvanceSE(); }

	@Override
	public String getTableName() { return "htr_travel_advance_se"; }
}
