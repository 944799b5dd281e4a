/*
 * Maps one canteen reservation between an item of the reservations list and a row of hm3_menus.
 * The row is keyed by reservation_id alone, so the table holds at most one row per reservation.
 * The JSON reader fills the fields, the bind methods feed them into the SQL strings at the end of
 * the class, and getDbValues reads them back in COLUMNS order. bindAllColumns and getDbValues
 * follow COLUMNS, while bindForFullUpdate follows the update string: first its set columns, then
 * its key.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRvalues;
import org.json.JSONException;

/**
 * Object mapping for Table <b>(hm3_menus)</b>: a canteen reservation of the user with the date of
 * its menu.
 */
public class HM3Menu extends DbSyncableDao
{
	protected String reservation_id;
	protected IHRDate menu_date;
	protected String canteen_id;
	protected String meal;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * Reads one item of the reservationsList of the reservations answer.
	 */
	public void fromWebServiceValues_RESERVATIONSLIST( JSONObjectExt json ) throws JSONException
	{
		reservation_id = json.getString( "reservationId" );
		// menuDate is a required key and is parsed with the yyyymmdd reader into an IHRDate.
		// Canteen and meal fall back to empty strings.
		menu_date = json.getHRDate_yyyymmdd( "menuDate" );
		canteen_id = json.optString( "canteenId", "" );
		meal = json.optString( "meal", "" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		reservation_id = "";
		// The date is reset to the minimum date from HRvalues rather than null, so a reset never
		// leaves the field null.
		menu_date = HRvalues.DateTime.getMinDate();
		canteen_id = "";
		meal = "";
	}

	@Override
	protected DbDao factoryNew() { return new HM3Menu(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( reservation_id, ++i, info );
		stmt.bind( menu_date, ++i, info );
		stmt.bind( canteen_id, ++i, info );
		stmt.bind( meal, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The key is reservation_id alone, matching the single placeholder of the delete string.
		stmt.bind( reservation_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Positions 1 to 4 fill the set columns of the update string, and position 5 fills its
		// where clause.
		stmt.bind( menu_date, ++i, info );
		stmt.bind( canteen_id, ++i, info );
		stmt.bind( meal, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( reservation_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Index 0 is the only parameter of the select-by-key and existence queries.
		stmt.setParameter( reservation_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Returns true with no binding, since the ordered full select has no placeholders.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		reservation_id = qry.getValue( i++, reservation_id );
		// The second argument is the current date, whose type picks the date overload of getValue.
		menu_date = qry.getValue( i++, menu_date );
		canteen_id = qry.getValue( i++, canteen_id );
		meal = qry.getValue( i++, meal );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hm3_menus"; }

	private static final String COLUMNS = "reservation_id, menu_date, canteen_id, meal, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where reservation_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set menu_date = ?, canteen_id = ?, meal = ?, sync_stamp = ? where reservation_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where reservation_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by reservation_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where reservation_id = ? limit 1)"; }
}
