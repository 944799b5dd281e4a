/*
 * Holds one row of HUT settings per user in hut_user_config, keyed by user id alone. The row is
 * assembled in steps. setUserId sets the key, one fromProto takes the default company and the
 * workflow behaviour from the common data, and the other takes the activity change date from the
 * planner's user data. The two window setters then record the date range. Nothing here checks that
 * every step ran, so any field left unset keeps its earlier value. Each SQL string pairs with a
 * bind method in placeholder order, and getDbValues reads columns by position in COLUMNS order.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * Object mapping for Table <b>(hut_user_config)</b>: the HUT settings of a user, written by the
 * HUT user config download (HRwsHUTGetUserConfigParser2) with the date window it covers.
 */
public class HRUserConfigHUT extends DbSyncableDao
{
	protected int user_id;
	protected String default_company_id;
	protected int workflow_direct_behaviour;
	protected IHRDate activity_change_from;
	protected IHRDate window_start_date;
	protected IHRDate window_end_date;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * The key is not in either proto, so it must be set separately before a write or a lookup by
	 * key.
	 */
	public void setUserId( int value ) { user_id = value; }

	public String getDefaultCompanyId() { return default_company_id; }

	/** 1 direct requests by shift, 2 by interval. */
	public int getWorkflowDirectBehaviour() { return workflow_direct_behaviour; }

	/** The planner can change activities from this date on. */
	public IHRDate getActivityChangeFrom() { return activity_change_from; }

	/**
	 * Neither fromProto sets the window dates; they arrive only through these two setters.
	 */
	public void setWindowStartDate( IHRDate value ) { window_start_date = value; }

	public void setWindowEndDate( IHRDate value ) { window_end_date = value; }

	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.CommonData proto )
	{
		// Only these two fields are taken from the common data; the user id and all dates are left
		// as they are.
		default_company_id = proto.getDefaultCompanyId().trim();
		workflow_direct_behaviour = proto.getWorkflowDirectBehaviour();
	}

	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.PlannerActivityData.UserData proto )
	{
		// The date arrives in protobuf form and ProtobufConverters.parse turns it into an IHRDate.
		activity_change_from = ProtobufConverters.parse( proto.getActivityChangeFrom() );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		default_company_id = "";
		workflow_direct_behaviour = 0;
		// The three dates start at the minimum date rather than null.
		activity_change_from = HRvalues.DateTime.getMinDate();
		window_start_date = HRvalues.DateTime.getMinDate();
		window_end_date = HRvalues.DateTime.getMinDate();
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Seven binds at positions 1 to 7, user id first, in COLUMNS order to match the seven
		// placeholders of insert and replace.
		stmt.bind( user_id, ++i, info );
		stmt.bind( default_company_id, ++i, info );
		stmt.bind( workflow_direct_behaviour, ++i, info );
		stmt.bind( activity_change_from, ++i, info );
		stmt.bind( window_start_date, ++i, info );
		stmt.bind( window_end_date, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// With a single key column, the position is given directly as 1.
		stmt.bind( user_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The six set columns take positions 1 to 6, then the user id takes 7 for the where
		// clause.
		stmt.bind( default_company_id, ++i, info );
		stmt.bind( workflow_direct_behaviour, ++i, info );
		stmt.bind( activity_change_from, ++i, info );
		stmt.bind( window_start_date, ++i, info );
		stmt.bind( window_end_date, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( user_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// The only query parameter, user id, is zero-based at 0.
		stmt.setParameter( user_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indices 0 to 6 follow COLUMNS, with sync_stamp last at 6.
		int i = 0;
		user_id = qry.getValue( i++, user_id );
		default_company_id = qry.getValue( i++, default_company_id );
		workflow_direct_behaviour = qry.getValue( i++, workflow_direct_behaviour );
		activity_change_from = qry.getValue( i++, activity_change_from );
		window_start_date = qry.getValue( i++, window_start_date );
		window_end_date = qry.getValue( i++, window_end_date );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_user_config"; }

	private static final String COLUMNS = "user_id, default_company_id, workflow_direct_behaviour, activity_change_from, window_start_date, window_end_date, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * The key here is the user id alone, written inline because there is no KEY constant.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set default_company_id = ?, workflow_direct_behaviour = ?, activity_change_from = ?, window_start_date = ?, window_end_date = ?, sync_stamp = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
