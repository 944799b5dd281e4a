package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * The server's answer to the last send of a row of htr_travel_ticket (table htr_travel_ticket_se), by row uid.
 */
public class HTRTravelTicketSE extends HTRTravelRowSE
{
	/**
	 * Every row read by iteration is made here, so read rows keep this table.
	 */
	@Override
	protected DbDao factoryNew() { return new HTRTravelTicketSE(); }

	@Override
	public String getTableName() { return "htr_travel_ticket_se"; }
}
