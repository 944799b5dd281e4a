/*
 * Maps one row of hm3_canteens, keyed by canteen_id, and fills it from a reservation JSON in two
 * steps: the key method sets canteen_id and the data method sets description. Reads and binds
 * follow COLUMNS, and the update binds canteen_id last for its where clause. sync_stamp comes from
 * DbSyncableDao and is stored with each row.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * Object mapping for Table <b>(hm3_canteens)</b>: a canteen named by the reservations.
 */
public class HM3Canteen extends DbSyncableDao
{
	protected String canteen_id;
	protected String description;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * Reads the canteen key of a reservation.
	 */
	public void fromWebServiceValues_RESERVATIONS_key( JSONObjectExt json ) throws JSONException
	{
		// Declared to throw JSONException, which the caller has to handle; unlike the data method,
		// it takes no fallback.
		canteen_id = json.getString( "canteenId" );
	}

	/**
	 * Reads the canteen data of a reservation.
	 */
	public void fromWebServiceValues_RESERVATIONS_data( JSONObjectExt json )
	{
		// With a fallback, a missing canteenDescription keeps the current description, which is ""
		// after emptyValues.
		description = json.optString( "canteenDescription", description );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		canteen_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HM3Canteen(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Three binds, 1-based, in COLUMNS order, matching the three placeholders.
		int i = 0;
		stmt.bind( canteen_id, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( canteen_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// description and sync_stamp fill the set clause; canteen_id is bound last for the where
		// clause.
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( canteen_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( canteen_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Columns are read by 0-based position in COLUMNS order.
		canteen_id = qry.getValue( i++, canteen_id );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hm3_canteens"; }

	/**
	 * Changing this list means also changing the placeholder counts, the bind methods, getDbValues
	 * and getUpdateString.
	 */
	private static final String COLUMNS = "canteen_id, description, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	/**
	 * A canteen that already exists is overwritten, so the same canteen named by several
	 * reservations leaves only one row.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where canteen_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where canteen_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where canteen_id = ?"; }

	/**
	 * The full iterator returns every canteen sorted by canteen_id.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by canteen_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where canteen_id = ? limit 1)"; }
}
