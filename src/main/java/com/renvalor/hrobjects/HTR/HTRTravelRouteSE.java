package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * The server's answer to the last send of a row of htr_travel_route (table htr_travel_route_se), by row uid.
 */
public class HTRTravelRouteSE extends HTRTravelRowSE
{
	/**
	 * Copies made through the factory must be of this class, so they keep this table.
	 */
	@Override
	protected DbDao factoryNew() { return new HTRTravelRouteSE(); }

	/**
	 * Error rows here are matched to htr_travel_route rows by row_uid.
	 */
	@Override
	public String getTableName() { return "htr_travel_route_se"; }
}
