package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * The server's answer to the last send of a row of htr_travel_acc_ref (table htr_travel_acc_ref_se), by row uid.
 */
public class HTRTravelAccountingReferenceSE extends HTRTravelRowSE
{
	/**
	 * Only the table name and the factory differ from HTRTravelRowSE.
	 */
	@Override
	protected DbDao factoryNew() { return new HTRTravelAccountingReferenceSE(); }

	@Override
	public String getTableName() { return "htr_travel_acc_ref_se"; }
}
