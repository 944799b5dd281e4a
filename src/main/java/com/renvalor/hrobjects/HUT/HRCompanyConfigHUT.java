/*
 * Maps one row per company id, together with its sync stamp, to and from the hut_company_config
 * table. The row is filled either from a shift or an activity company entry of the config
 * response, or read back from a query. The bind methods and the SQL strings below share one column
 * order, so each placeholder lines up with its field. The primary key, company_id, is the only
 * value the key statements (select, delete, exists) bind. A full update rewrites only the sync
 * stamp.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;

/**
 * Object mapping for Table <b>(hut_company_config)</b>: the companies with HUT settings, written by
 * the HUT user config download (the user's default company, those of the operator's shifts and
 * activities).
 */
public class HRCompanyConfigHUT extends DbSyncableDao
{
	/**
	 * Primary key, and the only column besides sync_stamp.
	 */
	protected String company_id;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setCompanyId( String value ) { company_id = value; }

	/**
	 * The two overloads read the same company id from the shift and the activity company messages,
	 * trimming surrounding spaces so the same id from either source gives the same key.
	 */
	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.OperatorShiftData.Company proto )
	{
		company_id = proto.getCompanyId().trim();
	}

	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.OperatorActivityData.Company proto )
	{
		company_id = proto.getCompanyId().trim();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Empty rather than null, so later binds and trims see a string.
		company_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCompanyConfigHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Binds start at position 1 and follow COLUMNS: company_id at 1, sync_stamp at 2.
		stmt.bind( company_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// The single placeholder of the delete, select-by-key and exists statements.
		stmt.bind( company_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The order matches the update statement: sync_stamp fills the set clause at 1 and
		// company_id fills the where clause at 2.
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are numbered from 0 here, while statement binds start at 1.
		stmt.setParameter( company_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Reads the columns in COLUMNS order, passing each field's current value along with its
		// index.
		company_id = qry.getValue( i++, company_id );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_company_config"; }

	private static final String COLUMNS = "company_id, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set sync_stamp = ? where company_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ?"; }

	/**
	 * Iterates every row sorted by company id.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? limit 1)"; }
}
