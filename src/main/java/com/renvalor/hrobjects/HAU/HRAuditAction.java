/*
 * Maps rows of hau_actions, a syncable DAO whose SQL strings and binders share one column order
 * ending with sync_stamp. Rows come from the configuration download through fromWebServiceValues,
 * which resets the object and then fills it from JSON for a given user. The static list runs the
 * shared audit query with the filters and builds a new object per row. As a list card it shows the
 * short date as body and the description as footer, and maps priority 1 to 3 onto the Priority
 * enum.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.enums.HRvalues;
import org.json.JSONObject;
import com.renvalor.commonobjects.datetime.HRDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(hau_actions)</b>: a corrective action of an inspection assigned to the
 * user; a card of the audit dashboard (priority 0 none, 1 low, 2 medium, 3 high).
 */
public class HRAuditAction extends DbSyncableDao implements IHRAuditClickableListItem
{
	protected String action_id;
	protected int user_id;
	/**
	 * emptyValues sets this to HRvalues' minimum date, so getBodyText has a date to format even
	 * for an action without one.
	 */
	protected IHRDate action_date;
	protected String description;
	protected int priority;
	protected String company_id;
	protected String type_id;
	protected String customer_id;
	protected String site_id;
	protected String area_id;
	protected String status;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setActionId( String value ) { action_id = value; }

	public void setUserId( int value ) { user_id = value; }

	public void setActionDate( IHRDate value ) { action_date = value; }

	public void setDescription( String value ) { description = value; }

	public void setPriority( int value ) { priority = value; }

	@Override
	public String getBodyText( Context context ) { return action_date.toShortString(); }

	@Override
	public String getFooterText( Context context ) { return description; }

	@Override
	public boolean hasPriorityValue() { return priority > 0; }

	/**
	 * Priority 1 to 3 maps to values()[0] to values()[2], and larger values clamp to the last: 5
	 * gives min(5, 3) - 1 = 2. Zero or negative gives null.
	 */
	@Override
	public Priority getPriority() { return hasPriorityValue() ? Priority.values()[Math.min( priority, 3 ) - 1] : null; }

	/**
	 * The actions of the user within the dates (all dates when null), filtered by each value that is
	 * not empty: company, type, customer, site, area, status and a text the description contains.
	 */
	public static List<HRAuditAction> list( int user_id, IHRDateRange dates, String company_id, String type_id, String customer_id,
			String site_id, String area_id, String status, String text, errorInfo err )
	{
		List<HRAuditAction> list = new ArrayList<>();
		// Hands the select string and the column name action_date to the shared query along with
		// the filters; the returned container supplies both the rows and the statement closed
		// below.
		DbIteratorContainer iterator = HRAuditListQuery.open( getSelectStringSTATIC(), "action_date", user_id, dates, company_id, type_id, customer_id,
				site_id, area_id, status, text, err );
		HRAuditAction item = new HRAuditAction();
		// isAllOk is tested first, so a failed open or read stops the loop; each row goes into
		// item, which is added and then replaced, so the next row cannot overwrite an entry
		// already in the list.
		while ( err.isAllOk() && item.iterateOnSelf( iterator, err ) )
		{
			list.add( item );
			item = new HRAuditAction();
		}
		// Closes the iterate statement after the loop, whether it ended at the last row or on an
		// error.
		iterator.getStmtIterate().close( err );
		return list;
	}

	/** The action as the HAU configuration download sends it, for the user. */
	public void fromWebServiceValues( JSONObject json, int user_id )
	{
		// Resets everything, base-class state included through super.emptyValues, before the JSON
		// fields are read.
		emptyValues();
		this.user_id = user_id;
		action_id = json.optString( "action_id" );
		action_date = HRDate.parseISO8601( json.optString( "action_date" ) );
		description = json.optString( "description" );
		// optInt gives 0 for a missing priority, which hasPriorityValue reads as none.
		priority = json.optInt( "priority" );
		company_id = json.optString( "company_id" );
		type_id = json.optString( "type_id" );
		customer_id = json.optString( "customer_id" );
		site_id = json.optString( "site_id" );
		area_id = json.optString( "area_id" );
		status = json.optString( "status" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		action_id = "";
		user_id = 0;
		action_date = HRvalues.DateTime.getMinDate();
		description = "";
		priority = 0;
		company_id = "";
		type_id = "";
		customer_id = "";
		site_id = "";
		area_id = "";
		status = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRAuditAction(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions follow COLUMNS, action_id 1 through sync_stamp 12, matching the twelve
		// placeholders of insert and replace.
		int i = 0;
		stmt.bind( action_id, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( action_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( priority, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( type_id, ++i, info );
		stmt.bind( customer_id, ++i, info );
		stmt.bind( site_id, ++i, info );
		stmt.bind( area_id, ++i, info );
		stmt.bind( status, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( action_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows the set list of getUpdateString, user_id 1 to sync_stamp 11, with action_id last
		// at 12 for the where clause.
		int i = 0;
		stmt.bind( user_id, ++i, info );
		stmt.bind( action_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( priority, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( type_id, ++i, info );
		stmt.bind( customer_id, ++i, info );
		stmt.bind( site_id, ++i, info );
		stmt.bind( area_id, ++i, info );
		stmt.bind( status, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( action_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// The single key parameter is at index 0, unlike the 1-based DbStatement binds.
		stmt.setParameter( action_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes 0 to 11 follow COLUMNS, so this order must change together with COLUMNS and the
		// binders.
		int i = 0;
		action_id = qry.getValue( i++, action_id );
		user_id = qry.getValue( i++, user_id );
		action_date = qry.getValue( i++, action_date );
		description = qry.getValue( i++, description );
		priority = qry.getValue( i++, priority );
		company_id = qry.getValue( i++, company_id );
		type_id = qry.getValue( i++, type_id );
		customer_id = qry.getValue( i++, customer_id );
		site_id = qry.getValue( i++, site_id );
		area_id = qry.getValue( i++, area_id );
		status = qry.getValue( i++, status );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hau_actions"; }

	private static final String COLUMNS = "action_id, user_id, action_date, description, priority, company_id, type_id, customer_id, site_id, area_id, status, sync_stamp";

	private static final String KEY = "action_id = ?";

	/**
	 * Public and static so list can build its query without an instance; the trailing space lets
	 * callers append where or order clauses.
	 */
	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_id = ?, action_date = ?, description = ?, priority = ?, company_id = ?, type_id = ?, customer_id = ?, site_id = ?, area_id = ?, status = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by action_id"; }

	/**
	 * Yields 1 when a row has the key and 0 otherwise.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
