/*
 * Keeps a step's lists and two flags, and moves them through a fixed sequence. A subclass's
 * validate sets validation_success, and apply refuses to run until then; applied records what
 * execute_apply returned. Rollback undoes only an applied step, and reapply runs again without the
 * validation check. For persistence, the DbDao bindings serialise the lists and options into the
 * single step_values column through toWebServiceValues, and fromWebServiceValues parses them back
 * when a row is read. A loaded row whose JSON parses counts as validated, and one whose JSON fails
 * to parse does not.
 */
package com.renvalor.hrobjects.operations;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrinterfaces.operations.IStepObject;
import com.renvalor.hrobjects.HREmpIdent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Object mapping for Table <b>(operation_steps)</b>: one step of a planning operation. A step
 * moves its sources to its step targets (employee dates); once applied, targets holds the moved
 * objects. It is validated before it is applied, can be rolled back and applied again. The row
 * keeps the step's web service values (step_values), from which the step is rebuilt.
 */
public abstract class Step extends DbDao
{
	/**
	 * Primary key of the row: it is bound alone for the by-key query and statement, and last in
	 * the update, after the three value columns.
	 */
	protected int step_id;
	protected int step_type;
	protected List<IStepObject> sources = new ArrayList<>();
	protected List<IStepObject> targets = new ArrayList<>();
	protected List<IHREmployeeDateIdent> step_targets = new ArrayList<>();
	/**
	 * Option names the step offers, kept free of duplicates by addOption and saved and restored
	 * with the web service values.
	 */
	protected List<String> options = new ArrayList<>();
	/**
	 * Set by a subclass's validate, or on load when step_values parses; only emptyValues or a
	 * failed parse clears it, and cloneValues copies it.
	 */
	protected boolean validation_success;
	/**
	 * True after a successful apply or reapply; it is also written to the applied column, so a
	 * loaded step knows whether it was applied.
	 */
	protected boolean applied;

	public abstract String getStepDescription( Context context );

	/** Checks the step; on success it calls setValidationSuccess, and only then it can be applied. */
	public abstract boolean validate( errorInfo err );

	protected abstract boolean execute_apply( errorInfo err );

	protected abstract boolean execute_rollback( errorInfo err );

	protected abstract boolean execute_reapply( errorInfo err );

	protected abstract void buildSourcesFromJson( JSONObject jObj ) throws JSONException;

	protected abstract void buildTargetsFromJson( JSONObject jObj ) throws JSONException;

	public void setStepId( int value ) { step_id = value; }

	public List<IStepObject> getSources() { return sources; }

	public List<IStepObject> getTargets() { return targets; }

	public List<IHREmployeeDateIdent> getStepTargets() { return step_targets; }

	public boolean hasOption( String option ) { return options.contains( option ); }

	protected void addOption( String option )
	{
		if( !options.contains( option ) )
			options.add( option );
	}

	protected void setValidationSuccess() { validation_success = true; }

	public boolean apply( errorInfo err )
	{
		if( !validation_success )
		{
			err.addError( "The step is not validated" );
			return false;
		}
		// A failed execute_apply leaves applied false, so a later rollback skips execute_rollback.
		applied = execute_apply( err );
		return applied;
	}

	public boolean rollback( errorInfo err )
	{
		// A step that was never applied counts as rolled back without calling execute_rollback;
		// after a failed rollback, applied stays true, so the rollback can be tried again.
		boolean result = !applied || execute_rollback( err );
		if( result )
			applied = false;
		return result;
	}

	public boolean reapply( errorInfo err )
	{
		// Unlike apply, this skips the validation_success check, and its result overwrites applied
		// whether it succeeds or fails.
		applied = execute_reapply( err );
		return applied;
	}

	/** Copies the values of src (lists are copied, their objects shared). */
	public void cloneValues( Step src )
	{
		step_type = src.step_type;
		// New lists mean that adding to or clearing this step's lists leaves src untouched;
		// step_id is not copied, so the copy keeps its own key.
		sources = new ArrayList<>( src.sources );
		targets = new ArrayList<>( src.targets );
		step_targets = new ArrayList<>( src.step_targets );
		options = new ArrayList<>( src.options );
		validation_success = src.validation_success;
		applied = src.applied;
	}

	/** step_type, sources and targets grouped by their object kind, the step targets and the options. */
	public JSONObjectExt toWebServiceValues() throws JSONException
	{
		JSONObjectExt jObj = new JSONObjectExt();
		jObj.put( "step_type", step_type );
		jObj.put( "sources", objectsToJson( sources ) );
		jObj.put( "targets", objectsToJson( targets ) );
		JSONArray jTargets = new JSONArray();
		for( IHREmployeeDateIdent target : step_targets )
			jTargets.put( new JSONObject().put( "company_id", target.getEmpIdent().getCompanyId() )
					.put( "emp_id", target.getEmpIdent().getEmpId() ).put( "date", target.getDate().toISO8601() ) );
		jObj.put( "step_targets", jTargets );
		jObj.put( "options", new JSONArray( options ) );
		return jObj;
	}

	private static JSONObject objectsToJson( List<IStepObject> objects ) throws JSONException
	{
		JSONObject jObj = new JSONObject();
		for( IStepObject so : objects )
		{
			// Objects are grouped into one array per JSON key of their type, in list order; for
			// example, two planning activities give {"act_planning": [a, b]}, and an unknown type
			// makes getJsonKey throw IllegalArgumentException.
			String key = StepObjectsFactory.getJsonKey( so.getStepObjectType() );
			if( !jObj.has( key ) )
				jObj.put( key, new JSONArray() );
			jObj.getJSONArray( key ).put( so.toJson() );
		}
		return jObj;
	}

	/** Rebuilds the step from its web service values. */
	protected void fromWebServiceValues( JSONObject jObj ) throws JSONException
	{
		// Clearing comes first, so JSON that throws partway through leaves the step holding only
		// the parts read before the exception.
		sources.clear();
		targets.clear();
		step_targets.clear();
		options.clear();
		step_type = jObj.getInt( "step_type" );
		// Each of these getInt, getJSONObject and getJSONArray calls throws JSONException when its
		// key is absent, so all five keys must be present.
		buildSourcesFromJson( jObj.getJSONObject( "sources" ) );
		buildTargetsFromJson( jObj.getJSONObject( "targets" ) );
		JSONArray jTargets = jObj.getJSONArray( "step_targets" );
		for( int i = 0; i < jTargets.length(); i++ )
		{
			JSONObject t = jTargets.getJSONObject( i );
			// The date text must be in the ISO 8601 form that toWebServiceValues writes.
			step_targets.add( new HREmployeeDateIdent( new HREmpIdent( t.getString( "company_id" ), t.getString( "emp_id" ) ),
					HRDate.parseISO8601( t.getString( "date" ) ) ) );
		}
		JSONArray jOptions = jObj.getJSONArray( "options" );
		for( int i = 0; i < jOptions.length(); i++ )
			options.add( jOptions.getString( i ) );
	}

	/** Fills the object from jObj and adds it to the sources, replacing a source with the same CRC. */
	protected void refreshSourceStepObjectCrc( IStepObject so, JSONObject jObj ) throws JSONException
	{
		refreshStepObjectCrc( sources, so, jObj );
	}

	/** Fills the object from jObj and adds it to the targets, replacing a target with the same CRC. */
	protected void refreshTargetStepObjectCrc( IStepObject so, JSONObject jObj ) throws JSONException
	{
		refreshStepObjectCrc( targets, so, jObj );
	}

	private static void refreshStepObjectCrc( List<IStepObject> objects, IStepObject so, JSONObject jObj ) throws JSONException
	{
		so.fromJson( jObj );
		// After fromJson, the object is matched by the CRC32 of its JSON text: an entry whose JSON
		// prints identically is replaced in its own position, and otherwise the object is
		// appended.
		long crc = getCrc( so );
		for( int i = 0; i < objects.size(); i++ )
		{
			if( getCrc( objects.get( i ) ) == crc )
			{
				objects.set( i, so );
				return;
			}
		}
		objects.add( so );
	}

	private static long getCrc( IStepObject so ) throws JSONException
	{
		CRC32 crc = new CRC32();
		// The CRC covers the UTF-8 bytes of the serialised text, so two objects match only if
		// toJson prints them identically.
		crc.update( so.toJson().toString().getBytes( StandardCharsets.UTF_8 ) );
		return crc.getValue();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Resets the step to blank, unvalidated and unapplied; step_type keeps its value.
		step_id = 0;
		sources.clear();
		targets.clear();
		step_targets.clear();
		options.clear();
		validation_success = false;
		applied = false;
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// The order must match COLUMNS (step_id, step_type, step_values, applied), which the
		// insert and replace strings also use.
		int i = 0;
		stmt.bind( step_id, ++i, info );
		stmt.bind( step_type, ++i, info );
		// If the JSON fails, getStepValues adds the error to info and binds an empty string, so
		// this method then returns false.
		stmt.bind( getStepValues( info ), ++i, info );
		stmt.bind( applied, ++i, info );
		return info.isAllOk();
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( step_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The order matches getUpdateString: the three set columns first, then step_id for the
		// where clause.
		int i = 0;
		stmt.bind( step_type, ++i, info );
		stmt.bind( getStepValues( info ), ++i, info );
		stmt.bind( applied, ++i, info );
		stmt.bind( step_id, ++i, info );
		return info.isAllOk();
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are indexed from 0 here, while statement binds start at 1.
		stmt.setParameter( step_id, 0 );
		return true;
	}

	/**
	 * The full iterator string has no placeholder, so nothing is bound.
	 */
	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Columns are read in COLUMNS order, each with the current field value passed as the
		// default.
		step_id = qry.getValue( i++, step_id );
		step_type = qry.getValue( i++, step_type );
		String values = qry.getValue( i++, "" );
		applied = qry.getValue( i++, applied );
		try
		{
			// The JSON is the only source of the sources, targets, step targets and options; an
			// empty or malformed string throws, and the step is then marked not validated, so
			// apply refuses it.
			fromWebServiceValues( new JSONObject( values ) );
			validation_success = true;
		}
		catch( JSONException e )
		{
			validation_success = false;
		}
	}

	private String getStepValues( errorInfo info )
	{
		try
		{
			return toWebServiceValues().toString();
		}
		catch( JSONException e )
		{
			info.addError( e );
			// Returns empty text so that binding can go on; the caller reads the error from info.
			return "";
		}
	}

	public static String getTableNameSTATIC() { return "operation_steps"; }

	/**
	 * This column order is shared by the select, insert and replace strings and by bindAllColumns
	 * and getDbValues.
	 */
	private static final String COLUMNS = "step_id, step_type, step_values, applied";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where step_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set step_type = ?, step_values = ?, applied = ? where step_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where step_id = ?"; }

	/**
	 * Steps are returned in step_id order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by step_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where step_id = ? limit 1)"; }
}
