/*
 * A planning step that moves grid activities between employee-dates, built on the generic
 * employee-date move step. Validation checks each source against each target through
 * HRPlanningCheckHelper: resign and hire dates, overlaps, and missing-skill options. Apply and
 * rollback also replay the move through HRActivityRequirementResolver, with sources and targets
 * swapped on rollback. Sources and targets are rebuilt from the "act_planning" JSON array. Helper
 * and resolver come from setters or cloneValues and must be set before validate or the execute
 * methods run.
 */
package com.renvalor.hrobjects.operations.HUT;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HUT.IHRSchdGridItem;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrinterfaces.operations.IStepObject;
import com.renvalor.hrinterfaces.operations.IStepObject_EmployeeDate_Move;
import com.renvalor.hrobjects.HUT.HRActivityRequirementResolver;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.HUT.HRPlanningCheckHelper;
import com.renvalor.hrobjects.HUT.HRPlanningGridActivity;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.operations.HUT.optionsgenerators.MissingSkillsOptionGenerator;
import com.renvalor.hrobjects.operations.Step;
import com.renvalor.hrobjects.operations.StepObjectsFactory;
import com.renvalor.hrobjects.operations.Step_EmployeeDate_Move;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step_HRPlanningGrid_Move extends Step_EmployeeDate_Move
{
	protected HRPlanningCheckHelper helper;
	protected HRActivityRequirementResolver resolver;

	public Step_HRPlanningGrid_Move()
	{
		super();
		step_type = 1;
	}

	public void setHelper(HRPlanningCheckHelper helper)
	{
		this.helper = helper;
	}

	public HRActivityRequirementResolver getResolver()
	{
		return resolver;
	}

	public void setResolver(HRActivityRequirementResolver resolver)
	{
		this.resolver = resolver;
	}

	/**
	 * A null list gives false and an empty list gives true. Otherwise every object's date must
	 * pass canActivityChange from the SCHEDMP module config. err is not written here.
	 */
	public static boolean CanDo(List<IStepObject_EmployeeDate_Move> stepObjects, errorInfo err)
	{
		boolean retValue = stepObjects != null;
		if(retValue) {
			for (IStepObject_EmployeeDate_Move so: stepObjects) {
				if(!((HRModuleConfigHUT)AppConfiguration.getModel().getModule("SCHEDMP").getModuleConfig())
						.canActivityChange(so.getEmployeeDate().getDate())){
					retValue = false;
					break;
				}
			}
		}
		return retValue;
	}

	@Override
	protected DbDao factoryNew()
	{
		// Lets the base class create new instances of this same step type.
		return new Step_HRPlanningGrid_Move();
	}

	@Override
	public String getStepDescription(Context context)
	{
		String ret = "";
		List<String> activityDescriptions = new ArrayList<>();
		String sourcesActivityDate = null;
		String targetsActivityDate = null;
		String sourcesEmployeeFullName = null;
		String targetsEmployeeFullName = null;
		boolean movingFromRequirements = false;

		// Dates and names come only from the first source and first target. Unless the source date
		// and the target name and date are all found, an empty string is returned.
		if (sources != null && sources.size() > 0)
		{
			//This won't change, so process only first object
			if (sources.get(0) instanceof HRPlanningGridActivity)
			{
				HRPlanningGridActivity activityGridObj = (HRPlanningGridActivity)sources.get(0);
				sourcesActivityDate = activityGridObj.getGridStartDate().toShortString();
				// Item type 5 sets movingFromRequirements, so no source employee name is read and
				// the requirements wording is used.
				if(activityGridObj.getItemType() == 5)
					movingFromRequirements = true;
				else
					sourcesEmployeeFullName = activityGridObj.getSbjInfo().getFriendlyFullName(context);
			}

			for (IStepObject source : sources)
			{
				if (source instanceof HRPlanningGridActivity)
				{
					// Every grid-activity source adds its short description; "A" and "B" are
					// joined as "A, B".
					activityDescriptions.add(((HRPlanningGridActivity)source).getActivityHUT().getShortDesc());
				}
			}
		}

		if (targets != null && targets.size() > 0)
		{
			if (targets.get(0) instanceof HRPlanningGridActivity)
			{
				HRPlanningGridActivity activityGridObj = (HRPlanningGridActivity)targets.get(0);
				targetsActivityDate = activityGridObj.getGridStartDate().toShortString();
				targetsEmployeeFullName = activityGridObj.getSbjInfo().getFriendlyFullName(context);
			}
		}

		if (sourcesActivityDate != null && targetsEmployeeFullName != null && targetsActivityDate != null)
		{
			String activityDescriptionsJoin = StringUtilities.join(", ", activityDescriptions);

			// A source that is not from requirements but has no employee name leaves the result
			// empty.
			if(movingFromRequirements)
				ret = String.format(context.getString(R.string.planning_step_move_from_requirements_full_description),
						activityDescriptionsJoin, sourcesActivityDate, targetsEmployeeFullName, targetsActivityDate);
			else if (sourcesEmployeeFullName != null)
				ret = String.format(context.getString(R.string.planning_step_move_full_description),
						activityDescriptionsJoin, sourcesEmployeeFullName, sourcesActivityDate, targetsEmployeeFullName, targetsActivityDate);

		}

		return ret;
	}

	@Override
	public boolean canAddSource(IStepObject_EmployeeDate_Move newSource, errorInfo err)
	{
		// Also requires the new source to have the same employee-date as every existing source.
		// With no sources yet, the base result stands.
		boolean retValue = super.canAddSource(newSource, err);
		if(retValue){
			for (IStepObject em_date: sources) {
				retValue = ((IStepObject_EmployeeDate_Move)em_date).getEmployeeDate().equals(newSource.getEmployeeDate());
				if(!retValue)
					break;
			}
		}
		return retValue;
	}

	@Override
	public boolean validate(errorInfo err)
	{
		boolean result = true;

		// result is never reset to true, so setValidationSuccess runs only if every source-target
		// pair passed.
		for (IStepObject source : sources)
		{
			for (IHREmployeeDateIdent target : step_targets)
			{
				//before validating the step object, always make sure that we can continue
				//(employee not yet resigned and not yet hired)
				if (!helper.checkEmployeeResignHireDate(target, err))
				{
					result = false;
					break;
				}

				if (source.getStepObjectType() == 1)
				{
					// A copy is changed so the original source keeps its employee-date while the
					// target date is tested.
					HRPlanningGridActivity activity = new HRPlanningGridActivity((HRPlanningGridActivity)source);
					//Set new employee date to check for overlapping
					activity.setEmployeeDate(target,err);

					//Check planning overlappings
					if(err.isAllOk() && helper.checkActivityOverlap(activity, err))
					{
						MissingSkillsOptionGenerator generator = new MissingSkillsOptionGenerator(helper, activity);
						if (generator.needOptionGeneration(this, err))
						{
							// The generated option is attached to the step and validation fails.
							addOption(generator.generateOption());
							result = false;
						}
					}
					else
					{
						result = false;
					}
				}

				if (!result)
					break;
			}
		}
		if (result)
			setValidationSuccess();

		return result;
	}

	@Override
	public JSONObjectExt toWebServiceValues() throws JSONException
	{
		//Prepare jsonObject and include default values
		JSONObjectExt jObj = super.toWebServiceValues();
		//If there are no sources or moving from resource requirements -> action = CREATE
		if(sources == null || sources.size() == 0 || ((IHRSchdGridItem)sources.get(0)).getItemType() == 5){
			jObj.put("action", "create");
		}
		return jObj;
	}

	@Override
	protected void buildSourcesFromJson(JSONObject jObj) throws JSONException
	{
		if(jObj.has("act_planning"))
		{
			JSONArray jsonDataList = jObj.getJSONArray("act_planning");
			for (int i = 0; i < jsonDataList.length(); i++)
			{
				// Each array element becomes a step object of type 1 that is filled and stored as
				// a source. buildTargetsFromJson reads the same key for targets.
				refreshSourceStepObjectCrc(StepObjectsFactory.createObject(1), jsonDataList.getJSONObject(i));
			}
		}
	}

	@Override
	protected void buildTargetsFromJson(JSONObject jObj) throws JSONException
	{
		if(jObj.has("act_planning"))
		{
			JSONArray jsonDataList = jObj.getJSONArray("act_planning");
			for (int i = 0; i < jsonDataList.length(); i++)
			{
				refreshTargetStepObjectCrc(StepObjectsFactory.createObject(1), jsonDataList.getJSONObject(i));
			}
		}
	}

	@Override
	protected boolean execute_apply(errorInfo err)
	{
		boolean result = super.execute_apply(err);
		// Short-circuits, so the resolver runs only if the base apply succeeded.
		result = result && resolver.stepPlanningGridActivityReplayMaterialize(sources, targets, this, err);
		return result;
	}

	@Override
	protected boolean execute_rollback(errorInfo err)
	{
		boolean result = super.execute_rollback(err);
		//switch targets and sources
		result = result && resolver.stepPlanningGridActivityReplayMaterialize(targets, sources, this, err);
		return result;
	}

	@Override
	protected boolean execute_reapply(errorInfo err)
	{
		targets.clear();
		boolean result = super.execute_reapply(err);
		return result;
	}

	@Override
	public void cloneValues(Step src)
	{
		super.cloneValues(src);
		// The cast needs src to be this class. Helper and resolver are shared by reference, not
		// copied.
		Step_HRPlanningGrid_Move srcPlanning = (Step_HRPlanningGrid_Move)src;
		this.helper = srcPlanning.helper;
		this.resolver = srcPlanning.resolver;
	}
}
