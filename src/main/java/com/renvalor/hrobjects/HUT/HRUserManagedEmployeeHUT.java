/*
 * Records which employees a planner manages and which scheduling group each one belongs to over a
 * date range, in hut_user_managed_employees keyed by user id and item number. A row is built from
 * three sources: setUserId and setItemNr give the key, setEmpIdentFromProto gives the employee,
 * and fromProto gives the group and its dates. For one user, customSyncTable then deletes the rows
 * whose sync stamp is below the current sync level and whose dates overlap the downloaded window.
 * The other members give DbSyncableDao its SQL strings, binds in placeholder order and a
 * positional read in COLUMNS order.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * Object mapping for Table <b>(hut_user_managed_employees)</b>: the employees a planner manages,
 * with the scheduling group of each over a period (item_nr numbers them per user).
 */
public class HRUserManagedEmployeeHUT extends DbSyncableDao
{
	protected int user_id;
	protected int item_nr;
	protected String company_id;
	protected String employee_id;
	protected String schd_group_id;
	protected IHRDate start_date;
	protected IHRDate end_date;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { user_id = value; }

	/**
	 * item_nr must be distinct within a user, since it is the second key column.
	 */
	public void setItemNr( int value ) { item_nr = value; }

	public void setEmpIdentFromProto( HrEmployee.HREmployeeIdent proto )
	{
		// Only the employee key fields come from this ident; the group and dates come from
		// fromProto.
		company_id = proto.getCompanyId().trim();
		employee_id = proto.getEmployeeId().trim();
	}

	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.PlannerActivityData.Employee.SchdGroupRange proto )
	{
		schd_group_id = proto.getSchdGroupId().trim();
		start_date = ProtobufConverters.parse( proto.getStartDate() );
		end_date = ProtobufConverters.parse( proto.getEndDate() );
	}

	/**
	 * Deletes the rows of the user within the downloaded dates that the synchronization did not
	 * write (rows outside the dates are kept).
	 */
	public static void customSyncTable( IHRDateRange dates, int user_id, DbSyncContext sync, errorInfo err )
	{
		DbStatement stmt = DbContext.get().createStatement();
		// The date test keeps rows that overlap the window, not only those inside it. For a window
		// from day 10 to day 20, a row from day 18 to day 25 matches (18 <= 20 and 25 >= 10),
		// while a row from day 21 to day 30 does not.
		stmt.setSqlString( "delete from " + getTableNameSTATIC() + " where user_id = ? and sync_stamp < ? and start_date <= ? and end_date >= ?" );
		stmt.bind( user_id, 1, err );
		// Rows with a stamp below the sync level of the context are removed; rows stamped at that
		// level or above stay.
		stmt.bind( sync.getSyncLevel(), 2, err );
		// The window's end date goes to the start_date test and its start date to the end_date
		// test, as the overlap check needs.
		stmt.bind( dates.getEndDate(), 3, err );
		stmt.bind( dates.getStartDate(), 4, err );
		// Failures are reported only through err, since the method returns nothing.
		stmt.executeUpdateDelete( err );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		item_nr = 0;
		company_id = "";
		employee_id = "";
		schd_group_id = "";
		// Both dates start at the minimum date rather than null.
		start_date = HRvalues.DateTime.getMinDate();
		end_date = HRvalues.DateTime.getMinDate();
	}

	@Override
	protected DbDao factoryNew() { return new HRUserManagedEmployeeHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Eight binds at positions 1 to 8, in COLUMNS order.
		stmt.bind( user_id, ++i, info );
		stmt.bind( item_nr, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		stmt.bind( start_date, ++i, info );
		stmt.bind( end_date, ++i, info );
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
		// The six set columns take positions 1 to 6, then user id and item number fill the where
		// clause at 7 and 8. The employee is not part of the key, so an update can change it.
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( schd_group_id, ++i, info );
		stmt.bind( start_date, ++i, info );
		stmt.bind( end_date, ++i, info );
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
		// Reads indices 0 to 7 in COLUMNS order.
		int i = 0;
		user_id = qry.getValue( i++, user_id );
		item_nr = qry.getValue( i++, item_nr );
		company_id = qry.getValue( i++, company_id );
		employee_id = qry.getValue( i++, employee_id );
		schd_group_id = qry.getValue( i++, schd_group_id );
		start_date = qry.getValue( i++, start_date );
		end_date = qry.getValue( i++, end_date );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_user_managed_employees"; }

	private static final String COLUMNS = "user_id, item_nr, company_id, employee_id, schd_group_id, start_date, end_date, sync_stamp";

	private static final String KEY = "user_id = ? and item_nr = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set company_id = ?, employee_id = ?, schd_group_id = ?, start_date = ?, end_date = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Rows are ordered by user, then item number, so each user's rows come in numbering order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id, item_nr"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
