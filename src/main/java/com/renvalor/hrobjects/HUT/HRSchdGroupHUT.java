/*
 * Maps one scheduling group row, keyed by company id and group id, between a planning activity
 * protobuf record and the hut_schd_groups table. fromProto fills the fields from the download, and
 * the overridden hooks give DbSyncableDao its SQL strings together with the binds that go with
 * them. Each bind method follows the placeholder order of its string. The select, insert and
 * replace strings all share the COLUMNS order, which getDbValues relies on when it reads columns
 * by position. The inherited sync_stamp is written with every insert, replace and update.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hut.HutPlanningActivity;

/**
 * Object mapping for Table <b>(hut_schd_groups)</b>: the scheduling groups (teams whose activities
 * are planned together) known from the HUT user config download.
 */
public class HRSchdGroupHUT extends DbSyncableDao
{
	protected String company_id;
	protected String schd_group_id;
	protected String description;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void fromProto( HutPlanningActivity.SchdGroupActivityRecord proto )
	{
		// Values are trimmed, so surrounding blanks from the download never become part of the key
		// or the description.
		company_id = proto.getCompanyId().trim();
		schd_group_id = proto.getSchdGroupId().trim();
		description = proto.getDescription().trim();
	}

	@Override
	public void emptyValues()
	{
		// The base fields are reset first; the three strings then start empty rather than null.
		super.emptyValues();
		company_id = "";
		schd_group_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRSchdGroupHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions start at 1 because ++i increments before binding. The order must follow
		// COLUMNS so that, for example, description lands in the third placeholder of the insert
		// or replace string.
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The order follows the update string: the two set columns take positions 1 and 2, then
		// the two key columns of its where clause take 3 and 4.
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are numbered from 0 here, unlike the 1-based statement binds above.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( schd_group_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// i++ starts reading at index 0, matching the column order of the select string, unlike
		// the 1-based binds.
		int i = 0;
		company_id = qry.getValue( i++, company_id );
		schd_group_id = qry.getValue( i++, schd_group_id );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_schd_groups"; }

	private static final String COLUMNS = "company_id, schd_group_id, description, sync_stamp";

	private static final String KEY = "company_id = ? and schd_group_id = ?";

	/**
	 * The string ends with a space so a where or order by clause can be appended directly.
	 */
	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Full iteration is ordered by the key columns, so the rows of one company come together.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, schd_group_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
