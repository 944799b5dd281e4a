/*
 * Maps a dish type between the typeId and typeDescription of a dishes-list item and a row of
 * hm3_types keyed by type_id. fromWebServiceValues fills the two fields. The bind methods place
 * them, with the inherited sync_stamp, into the SQL strings at the end, and getDbValues reads them
 * back in COLUMNS order. An update can change only description and sync_stamp, because type_id is
 * the key.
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
 * Object mapping for Table <b>(hm3_types)</b>: a type of dish (first course, dessert, ...).
 */
public class HM3Type extends DbSyncableDao
{
	protected String type_id;
	protected String description;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * Reads the type of an item of the dishesList.
	 */
	public void fromWebServiceValues( JSONObjectExt json ) throws JSONException
	{
		// typeId is required and identifies the row. A missing typeDescription becomes an empty
		// string.
		type_id = json.getString( "typeId" );
		description = json.optString( "typeDescription", "" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		type_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HM3Type(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Three positions from 1 match the three placeholders of the insert and replace strings,
		// in COLUMNS order.
		int i = 0;
		stmt.bind( type_id, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( type_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// description and sync_stamp fill the set columns and type_id fills the where clause, in
		// the order the update string expects.
		int i = 0;
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( type_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( type_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string has no placeholders, so nothing is bound.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Reads indices 0 to 2 in COLUMNS order.
		int i = 0;
		type_id = qry.getValue( i++, type_id );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hm3_types"; }

	private static final String COLUMNS = "type_id, description, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where type_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where type_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where type_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where type_id = ? limit 1)"; }
}
