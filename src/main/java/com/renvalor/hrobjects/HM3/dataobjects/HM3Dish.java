/*
 * Maps one dish of a reservation's menu between a JSON item of the reservations answer and a row
 * of hm3_dishes, keyed by reservation_id and dish_id. fromWebServiceValues_RESERVATIONS fills the
 * fields, the bind methods copy them into the SQL strings built at the end of the class, and
 * getDbValues reads them back from a query. The order of COLUMNS fixes the positions in
 * bindAllColumns and getDbValues. bindForFullUpdate and the key binders follow the update and key
 * strings instead, so changing a column means changing all of them together.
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
 * Object mapping for Table <b>(hm3_dishes)</b>: a dish of a reservation's menu.
 */
public class HM3Dish extends DbSyncableDao
{
	protected String reservation_id;
	protected String dish_id;
	protected String type_id;
	protected String description;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * Reads one item of the dishesList of the reservations answer.
	 */
	public void fromWebServiceValues_RESERVATIONS( JSONObjectExt json ) throws JSONException
	{
		// The two key fields are read with getString. Type and description are optional and fall
		// back to an empty string when absent.
		reservation_id = json.getString( "reservationId" );
		dish_id = json.getString( "dishId" );
		type_id = json.optString( "typeId", "" );
		description = json.optString( "dishDescription", "" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		reservation_id = "";
		dish_id = "";
		type_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HM3Dish(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Statement positions start at 1: ++i binds the first value at 1, and the five binds line
		// up with the five placeholders of the insert and replace strings.
		int i = 0;
		stmt.bind( reservation_id, ++i, info );
		stmt.bind( dish_id, ++i, info );
		stmt.bind( type_id, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( reservation_id, ++i, info );
		stmt.bind( dish_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows the update string: the three set columns come first, then reservation_id and
		// dish_id for its where clause, at positions 1 to 5.
		int i = 0;
		stmt.bind( type_id, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( reservation_id, ++i, info );
		stmt.bind( dish_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are numbered from 0, unlike the 1-based statement binds above; indices
		// 0 and 1 fill the two key placeholders.
		stmt.setParameter( reservation_id, 0 );
		stmt.setParameter( dish_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Nothing to bind, since the full iterator string has no placeholders.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Result columns are read from index 0 in COLUMNS order. Each call passes the field's
		// current value, whose type selects the getValue overload.
		int i = 0;
		reservation_id = qry.getValue( i++, reservation_id );
		dish_id = qry.getValue( i++, dish_id );
		type_id = qry.getValue( i++, type_id );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hm3_dishes"; }

	private static final String COLUMNS = "reservation_id, dish_id, type_id, description, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where reservation_id = ? and dish_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set type_id = ?, description = ?, sync_stamp = ? where reservation_id = ? and dish_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where reservation_id = ? and dish_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by reservation_id, dish_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where reservation_id = ? and dish_id = ? limit 1)"; }
}
