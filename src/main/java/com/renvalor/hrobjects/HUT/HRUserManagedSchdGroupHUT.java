/*
 * Keeps the list of scheduling groups each user manages in hut_user_managed_schd_groups, keyed by
 * user id and item number. setUserId and setItemNr give the key, and fromProto gives the company
 * and group from a planning activity record. Unlike the managed employees, these rows carry no
 * dates, so customSyncTable deletes nothing itself. Instead it registers the table and the user
 * with the sync manager of the context. The remaining members supply DbSyncableDao with its SQL
 * strings, binds in placeholder order and a positional read in COLUMNS order.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hut.HutPlanningActivity;

/**
 * Object mapping for Table <b>(hut_user_managed_schd_groups)</b>: the scheduling groups a user
 * manages (item_nr numbers them per user), replaced as a whole by each HUT user config download.
 */
public class HRUserManagedSchdGroupHUT extends DbSyncableDao
{
	protected int user_id;
	protected int item_nr;
	protected String company_id;
	protected String schd_group_id;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { user_id = value; }

	/**
	 * item_nr must be distinct within a user, since it is the second key column.
	 */
	public void setItemNr( int value ) { item_nr = value; }

	public void fromProto( HutPlanningActivity.SchdGroupActivityRecord proto )
	{
		// This is the same record type HRSchdGroupHUT reads, but only the company and group ids
		// are kept; the description is not stored in this table.
		company_id = proto.getCompanyId().trim();
		schd_group_id = proto.getSchdGroupId().trim();
	}

	/**
	 * The rows of the user that the synchronization did not write are dropped when it ends (the
	 * groups have no dates: the whole list of the user is replaced).
	 */
	public static void customSyncTable( IHRDateRange dates, int user_id, DbSyncContext sync, errorInfo err )
	{
		// The table name comes from getTableNameSTATIC, so the registration names the same table
		// the inserts write.
		sync.getSyncManager().addSyncTable( getTableNameSTATIC(), user_id );
	}

	@Override
	public void emptyValues()
	{
		// After the base reset, the key numbers go to 0 and the ids to empty strings.
		super.emptyValues();
		user_id = 0;
		item_nr = 0;
		company_id = "";
		schd_group_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRUserManagedSchdGroupHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Five binds at positions 1 to 5, in COLUMNS order.
		stmt.bind( user_id, ++i, info );
		stmt.bind( item_nr, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( user_id, ++i, info );
		stmt.bind( item_nr, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The set columns take positions 1 to 3, then user id and item number take 4 and 5 for the
		// where clause.
		stmt.bind( company_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( item_nr, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Parameters are zero-based: user id is 0 and item number is 1.
		stmt.setParameter( user_id, 0 );
		stmt.setParameter( item_nr, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Reads indices 0 to 4 in COLUMNS order.
		int i = 0;
		user_id = qry.getValue( i++, user_id );
		item_nr = qry.getValue( i++, item_nr );
		company_id = qry.getValue( i++, company_id );
		schd_group_id = qry.getValue( i++, schd_group_id );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_user_managed_schd_groups"; }

	private static final String COLUMNS = "user_id, item_nr, company_id, schd_group_id, sync_stamp";

	private static final String KEY = "user_id = ? and item_nr = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set company_id = ?, schd_group_id = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Ordering by user and item number gives each user's list in numbering order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id, item_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
