/*
 * Moves an activity or requirement in the planning grid between employee dates and saves it to
 * JSON and back. moveTo copies the object and shifts the copy with setEmployeeDate, which keeps
 * the span in days, and marks the copy as planned. The grid start date is the employee date's day,
 * and the end date is stored on its own. toJson and fromJson write and read the same keys, and the
 * subject fields are written only when there is a subject.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrinterfaces.operations.IStepObject_EmployeeDate_Move;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.operations.HREmployeeDateIdent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity in the planning grid: planned for an employee date (item type 1), or a requirement
 * still to be assigned (item type 5), over the grid dates from start to end. It is the step object
 * of type 1 the planning steps move.
 */
public class HRPlanningGridActivity implements IStepObject_EmployeeDate_Move, IHRSchdGridItem
{
	/**
	 * The value getStepObjectType returns for every grid activity.
	 */
	public static final int STEP_OBJECT_TYPE = 1;

	/**
	 * 1 for a planned activity, 5 for a requirement; new objects start as planned.
	 */
	private int item_type = 1;
	private IHREmployeeDateIdent employee_date;
	private IHRDate grid_end_date;
	private IHRSbjInfo sbj_info;
	/**
	 * A new object starts with an empty activity, so getActivityHUT never returns null for one.
	 */
	private HRActivityHUT activity = new HRActivityHUT();

	public HRPlanningGridActivity()
	{
	}

	public HRPlanningGridActivity( HRPlanningGridActivity src )
	{
		// The copy shares the source's references, including the same HRActivityHUT and its skill
		// list. Moving the copy replaces its date references and leaves the source's dates
		// unchanged.
		item_type = src.item_type;
		employee_date = src.employee_date;
		grid_end_date = src.grid_end_date;
		sbj_info = src.sbj_info;
		activity = src.activity;
	}

	@Override
	public int getStepObjectType() { return STEP_OBJECT_TYPE; }

	@Override
	public int getItemType() { return item_type; }

	public void setItemType( int value ) { item_type = value; }

	@Override
	public IHREmployeeDateIdent getEmployeeDate() { return employee_date; }

	/** Moves the activity to the employee date, keeping its length in days. */
	@Override
	public void setEmployeeDate( IHREmployeeDateIdent value, errorInfo err )
	{
		// Without an employee, a date or the whole value, an error is added and the current dates
		// stay as they were.
		if( value == null || value.getEmpIdent() == null || value.getDate() == null )
		{
			err.addError( "Missing employee date" );
			return;
		}
		// Keeps the length: an activity from day 10 to day 12 (2 days apart) moved to day 20 ends
		// on day 22.
		if( employee_date != null && grid_end_date != null )
			grid_end_date = value.getDate().addDays( grid_end_date.getJulianDay() - employee_date.getDate().getJulianDay() );
		else
			grid_end_date = value.getDate();
		// Set after the end date is computed, because that computation reads the old start date.
		employee_date = value;
	}

	@Override
	public IStepObject_EmployeeDate_Move moveTo( IHREmployeeDateIdent value, errorInfo err )
	{
		// Works on a copy so the source object keeps its place. If setEmployeeDate rejects the
		// value, the copy keeps the old dates, the error is in err, and it is still returned.
		HRPlanningGridActivity moved = new HRPlanningGridActivity( this );
		moved.setEmployeeDate( value, err );
		// a requirement moved to an employee becomes a planned activity
		moved.item_type = 1;
		return moved;
	}

	/**
	 * Read from employee_date, so this needs an employee date set first.
	 */
	public IHRDate getGridStartDate() { return employee_date.getDate(); }

	public IHRDate getGridEndDate() { return grid_end_date; }

	public IHRSbjInfo getSbjInfo() { return sbj_info; }

	public void setSbjInfo( IHRSbjInfo value ) { sbj_info = value; }

	public HRActivityHUT getActivityHUT() { return activity; }

	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jObj = new JSONObject();
		jObj.put( "item_type", item_type );
		// Needs employee_date and grid_end_date to be set. The start date comes from the employee
		// date, the end date from grid_end_date.
		jObj.put( "company_id", employee_date.getEmpIdent().getCompanyId() );
		jObj.put( "emp_id", employee_date.getEmpIdent().getEmpId() );
		jObj.put( "start_date", employee_date.getDate().toISO8601() );
		jObj.put( "end_date", grid_end_date.toISO8601() );
		jObj.put( "short_desc", activity.getShortDesc() );
		jObj.put( "skills", new JSONArray( activity.getRequiredSkills() ) );
		// The subject keys are written only with a subject; fromJson checks for subject_id to
		// restore it or leave it null.
		if( sbj_info != null )
		{
			jObj.put( "sbj_company_id", sbj_info.getSbjIdent().getCompanyId() );
			jObj.put( "subject_id", sbj_info.getSbjIdent().getSubjectId() );
			jObj.put( "name", sbj_info.getName() );
			jObj.put( "surname", sbj_info.getSurname() );
		}
		return jObj;
	}

	@Override
	public void fromJson( JSONObject jObj ) throws JSONException
	{
		item_type = jObj.getInt( "item_type" );
		employee_date = new HREmployeeDateIdent( new HREmpIdent( jObj.getString( "company_id" ), jObj.getString( "emp_id" ) ),
				HRDate.parseISO8601( jObj.getString( "start_date" ) ) );
		grid_end_date = HRDate.parseISO8601( jObj.getString( "end_date" ) );
		// A fresh activity object, so the skills read here go into a new list and do not add to a
		// list shared through the copy constructor.
		activity = new HRActivityHUT();
		activity.setShortDesc( jObj.getString( "short_desc" ) );
		JSONArray skills = jObj.getJSONArray( "skills" );
		for( int i = 0; i < skills.length(); i++ )
			activity.getRequiredSkills().add( skills.getString( i ) );
		sbj_info = !jObj.has( "subject_id" ) ? null : new HRSbjInfo( new HRSbjIdent( jObj.getString( "sbj_company_id" ), jObj.getString( "subject_id" ) ),
				jObj.getString( "name" ), jObj.getString( "surname" ) );
	}
}
