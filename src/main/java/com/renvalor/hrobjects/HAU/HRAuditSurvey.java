/*
 * Maps one row of hau_surveys to fields and back, keyed by survey_id. getDbValues and
 * bindAllColumns follow the COLUMNS order, and bindForFullUpdate puts survey_id last to match the
 * where clause of getUpdateString. list reads the user's surveys within a date range into new
 * objects; HRAuditTimelineLister filters them and HRAuditTimelineItemsComparator sorts them.
 * fromWebServiceValues resets the object and fills it from a downloaded JSON row.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;
import com.renvalor.hrinterfaces.enums.HRvalues;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(hau_surveys)</b>: an inspection survey the user has to fill by its
 * expiry date (completed once sent); a card of the audit dashboard.
 */
public class HRAuditSurvey extends DbSyncableDao implements IHRAuditDashboardCard
{
	protected String survey_id;
	protected int user_id;
	protected IHRDate survey_date;
	protected IHRDate expiry_date;
	protected String description;
	/**
	 * Once true, isExpired returns false whatever the expiry date.
	 */
	protected boolean completed;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setSurveyId( String value ) { survey_id = value; }

	public void setUserId( int value ) { user_id = value; }

	public void setSurveyDate( IHRDate value ) { survey_date = value; }

	public IHRDate getSurveyDate() { return survey_date; }

	public void setExpiryDate( IHRDate value ) { expiry_date = value; }

	public void setDescription( String value ) { description = value; }

	public void setCompleted( boolean value ) { completed = value; }

	/** Not completed and past its expiry date. */
	public boolean isExpired()
	{
		// The test is strictly before today, so a survey that expires today is not yet expired. An
		// uncompleted survey left at emptyValues has the minimum date as expiry_date and so counts
		// as expired.
		return !completed && expiry_date.before( HRDate.today() );
	}

	@Override
	public String getBodyText( Context context ) { return survey_date.toShortString(); }

	@Override
	public String getFooterText( Context context ) { return description; }

	/** The surveys of the user dated within the range (all dates when range is null). */
	public static List<HRAuditSurvey> list( int user_id, IHRDateRange range, errorInfo err )
	{
		List<HRAuditSurvey> list = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		// The range is inclusive at both ends, and a null range is widened to the minimum and
		// maximum dates. There is no order by, so row order is unspecified and the timeline sorts
		// afterwards.
		iterator.setQryString( getSelectStringSTATIC() + "where user_id = ? and survey_date >= ? and survey_date <= ?" );
		iterator.getStmtIterate().setParameter( user_id, 0 )
				.setParameter( range != null ? range.getStartDate() : HRvalues.DateTime.getMinDate(), 1 )
				.setParameter( range != null ? range.getEndDate() : HRvalues.DateTime.getMaxDate(), 2 );
		// The result of open is not used here; a failure is recorded in err, and the err check in
		// the loop condition stops reading.
		iterator.getStmtIterate().open( err );
		// A new object is used for each row because the list keeps references to the objects it
		// holds.
		HRAuditSurvey survey = new HRAuditSurvey();
		while ( err.isAllOk() && survey.iterateOnSelf( iterator, err ) )
		{
			list.add( survey );
			survey = new HRAuditSurvey();
		}
		// Closed even when the loop stopped on an error.
		iterator.getStmtIterate().close( err );
		return list;
	}

	/** The survey as the HAU configuration download sends it, for the user. */
	public void fromWebServiceValues( JSONObject json, int user_id )
	{
		emptyValues();
		this.user_id = user_id;
		survey_id = json.optString( "survey_id" );
		survey_date = HRDate.parseISO8601( json.optString( "survey_date" ) );
		expiry_date = HRDate.parseISO8601( json.optString( "expiry_date" ) );
		description = json.optString( "description" );
		// org.json optBoolean gives false for a missing key, so the survey stays open unless the
		// JSON marks it completed.
		completed = json.optBoolean( "completed" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		survey_id = "";
		user_id = 0;
		survey_date = HRvalues.DateTime.getMinDate();
		expiry_date = HRvalues.DateTime.getMinDate();
		description = "";
		completed = false;
	}

	@Override
	protected DbDao factoryNew() { return new HRAuditSurvey(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Seven binds, 1-based, in COLUMNS order, matching the seven placeholders of the insert
		// and replace strings.
		stmt.bind( survey_id, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( survey_date, ++i, info );
		stmt.bind( expiry_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( completed, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( survey_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The set columns come first in update order, and survey_id is bound last as the key of
		// the where clause.
		stmt.bind( user_id, ++i, info );
		stmt.bind( survey_date, ++i, info );
		stmt.bind( expiry_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( completed, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( survey_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( survey_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Columns are read by 0-based position in COLUMNS order.
		survey_id = qry.getValue( i++, survey_id );
		user_id = qry.getValue( i++, user_id );
		survey_date = qry.getValue( i++, survey_date );
		expiry_date = qry.getValue( i++, expiry_date );
		description = qry.getValue( i++, description );
		completed = qry.getValue( i++, completed );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hau_surveys"; }

	/**
	 * Changing this list also means changing the placeholder counts, every bind method,
	 * getDbValues and getUpdateString.
	 */
	private static final String COLUMNS = "survey_id, user_id, survey_date, expiry_date, description, completed, sync_stamp";

	private static final String KEY = "survey_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Overwrites an existing row with the same survey_id instead of failing as insert would.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_id = ?, survey_date = ?, expiry_date = ?, description = ?, completed = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * The full iterator is ordered by survey_id, unlike list, which has no order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by survey_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
