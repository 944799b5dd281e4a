/*
 * Writes the configuration carried by a get-config response into local tables, one section at a
 * time, and runs a section only when the constructor's mask passes IsBitSet for its value (1, 2,
 * 4, 8 or 16). Most single rows are handled the same way: empty the reused entity, set its key,
 * load the stored row, overlay proto fields, set the sync stamp, then call doReplace. Lists are
 * written one row per item and stop at the first failure. All steps share one errorInfo, and a
 * failure ends the parse before the next section starts. The default-employee step at the end runs
 * whatever the mask holds.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HUT.HRCompanyConfigHUT;
import com.renvalor.hrobjects.HUT.HREmployeePlannedDurationHUT;
import com.renvalor.hrobjects.HUT.HRSchdGroupHUT;
import com.renvalor.hrobjects.HUT.HRSubjectAddressHUT;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.HUT.HRUserManagedEmployeeHUT;
import com.renvalor.hrobjects.HUT.HRUserManagedSchdGroupHUT;
import com.renvalor.hrobjects.downloadws.processors.HUT.ConfigTablesProcessorHUT;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;
import com.renvalor.hrprotobuf.hut.HutPlanning;
import com.renvalor.hrprotobuf.hut.HutPlanningActivity;
import com.renvalor.hrremotedatalib.ws.HRwsHUTGetUserConfigResponse2;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.Arrays;

/**
 * The three fields are set once by the constructor and only read by parseResponse, so one instance
 * covers one response for one user, date window and mask.
 */
public class HRwsHUTGetUserConfigParser2 extends ZWebServiceParser<HRwsHUTGetUserConfigResponse2>
{
	//////////////////////////////////////////////////////////
	// user_id
	//////////////////////////////////////////////////////////
	int user_id;

	//////////////////////////////////////////////////////////
	// dates
	//////////////////////////////////////////////////////////
	IHRDateRange dates;

	//////////////////////////////////////////////////////////
	// bitMask
	//////////////////////////////////////////////////////////
	BitMask bitMask;

	//////////////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////////////
	public HRwsHUTGetUserConfigParser2 (int user_id, IHRDateRange dates, BitMask bitMask)
	{
		// The user id keys the user config row and each managed row, and is passed to the sync
		// manager and to both customSyncTable calls.
		this.user_id=user_id;
		// The date window comes from the caller, not from the response, and is written as the user
		// config window and passed to customSyncTable.
		this.dates=dates;
		this.bitMask=bitMask;
	}

	//////////////////////////////////////////////////////////
	// parseResponse
	//////////////////////////////////////////////////////////
	@Override
	public void parseResponse(HRwsHUTGetUserConfigResponse2 hrwsHUTGetUserConfigResponse2, DbSyncContext dbSyncContext, IProgressPublisher iProgressPublisher, errorInfo err) throws Exception
	{
		// The base parser runs first, and any error it reports returns before any table is
		// written.
		super.parseResponse(hrwsHUTGetUserConfigResponse2, dbSyncContext, iProgressPublisher, err);
		
		if (!err.isAllOk())
			return;

		// common data
		if (bitMask.IsBitSet(1))
		{
			HRWebAppUserInfoParser userInfoParser=new HRWebAppUserInfoParser();

			// These entity objects are reused across rows, which is why each row starts with
			// emptyValues: without it, fields left from the previous row would carry over.
			HRUserConfigHUT userConfig=new HRUserConfigHUT();
			HRCompanyConfigHUT companyConfig=new HRCompanyConfigHUT();

			HRUserManagedSchdGroupHUT managedSchdGroup=new HRUserManagedSchdGroupHUT();
			HRSchdGroupHUT schdGroup=new HRSchdGroupHUT();

			//////////////////////////////////////////////////////////
			// user config
			//////////////////////////////////////////////////////////
			userConfig.emptyValues();
			userConfig.setUserId(user_id);

			// The return value is not checked, so a user with no stored row goes on with the
			// emptied values plus the user id.
			userConfig.getByPrimaryKey(err);
			
			if (!err.isAllOk())
				return;

			// The common proto data overlays the loaded row, so fields the proto does not set keep
			// their stored values.
			userConfig.fromProto(hrwsHUTGetUserConfigResponse2.getPayload().getData().getCommon());

			userConfig.setWindowStartDate(dates.getStartDate());
			userConfig.setWindowEndDate(dates.getEndDate());
			// The stamp is set after every field value and before doReplace.
			dbSyncContext.setSyncStamp(userConfig);

			userConfig.doReplace(err);

			if (!err.isAllOk())
				return;

			//////////////////////////////////////////////////////////
			// company config
			//////////////////////////////////////////////////////////
			if (!StringUtilities.isEmpty(userConfig.getDefaultCompanyId()))
			{
				// The default company id may have just been set by fromProto. The company config
				// row is read and written back with only a new sync stamp, and the response
				// supplies none of its fields.
				companyConfig.emptyValues();
				companyConfig.setCompanyId(userConfig.getDefaultCompanyId());

				companyConfig.getByPrimaryKey(err);
				
				if (!err.isAllOk())
					return;

				dbSyncContext.setSyncStamp(companyConfig);
				companyConfig.doReplace(err);
				
				if (!err.isAllOk())
					return;
			}

			//////////////////////////////////////////////////////////
			// user info
			//////////////////////////////////////////////////////////
			userInfoParser.updateTablesFromProto(
							hrwsHUTGetUserConfigResponse2.getPayload().getData().getCommon().getUser(), 
							true,
							Arrays.asList(ConfigTablesProcessorHUT.MANAGED_MODULE_CODES), 
							err);
			
			// Stops if writing the user record failed; that call passed true and the managed
			// module codes.
			if (!err.isAllOk())
				return;

			//////////////////////////////////////////////////////////
			// managed schd groups
			//////////////////////////////////////////////////////////
			int itemNr=0;
			// itemNr starts at 0 and follows response order, so the first group gets 0 and the
			// third gets 2. The same item fills both the user-managed row and the group row.
			for (HutPlanningActivity.SchdGroupActivityRecord item: hrwsHUTGetUserConfigResponse2.getPayload().getData().getCommon().getManagedSchdGroupsActivityList())
			{
				// This check also catches a failed schdGroup.doReplace from the previous item,
				// since no check follows that call inside the loop.
				if (!err.isAllOk())
					break;
				
				managedSchdGroup.emptyValues();
				managedSchdGroup.setUserId(user_id);
				managedSchdGroup.setItemNr(itemNr++);
				managedSchdGroup.fromProto(item);

				dbSyncContext.setSyncStamp(managedSchdGroup);

				managedSchdGroup.doReplace(err);
				
				if (!err.isAllOk())
					break;

				schdGroup.emptyValues();
				schdGroup.fromProto(item);

				dbSyncContext.setSyncStamp(schdGroup);

				schdGroup.doReplace(err);
			}
			
			if (!err.isAllOk())
				return;

			// The user config table is registered for this user only after every managed group row
			// has been written.
			dbSyncContext.getSyncManager().addSyncTable(HRUserConfigHUT.getTableNameSTATIC(), user_id);

			// Any error from this call is left in err and is checked before the operator shifts
			// section.
			HRUserManagedSchdGroupHUT.customSyncTable(dates, user_id, dbSyncContext, err);
		}

		//////////////////////////////////////////////////////////
		// operator shifts
		//////////////////////////////////////////////////////////
		if (!err.isAllOk())
			return;
			
		if (bitMask.IsBitSet(2))
		{
			HRCompany company=new HRCompany();
			HRCompanyConfigHUT companyConfig=new HRCompanyConfigHUT();

			// The stamp is set once, before the loop, on the reused company config object. The
			// company rows written in the loop get no stamp here.
			dbSyncContext.setSyncStamp(companyConfig);

			for (HrWsHutGetConfig.HUTGetConfigResponse.Payload.OperatorShiftData.Company item :hrwsHUTGetUserConfigResponse2.getPayload().getData().getOperatorShifts().getCompaniesList())
			{
				if (!err.isAllOk())
					break;
				
				company.emptyValues();
				// The id is trimmed so a padded id in the response matches the stored key.
				company.setCompanyId(item.getCompanyId().trim());

				boolean found=company.getByPrimaryKey(err);
				
				if (!err.isAllOk())
					break;

				// The description is written when the company is new, or when the trimmed response
				// description is not empty. For example, a stored company whose response
				// description is "  " keeps its stored description and is not rewritten.
				if (!found || !StringUtilities.isEmpty(item.getDescription().trim()))
				{
					company.setDescription(item.getDescription().trim());
					company.doReplace(err);
				}
				
				if (!err.isAllOk())
					break;
					
				// The company config is built from the item alone with no load, so any field the
				// item does not set keeps the value emptyValues left.
				companyConfig.emptyValues();
				companyConfig.fromProto(item);
					
				// An error from this call is caught by the check at the top of the next pass.
				companyConfig.doReplace(err);
			}
		}

		//////////////////////////////////////////////////////////
		// operator activities
		//////////////////////////////////////////////////////////
		if (!err.isAllOk())
			return;
			
		if (bitMask.IsBitSet(4))
		{
			HRCompany company=new HRCompany();
			HRCompanyConfigHUT companyConfig=new HRCompanyConfigHUT();

			// This section follows the same steps as operator shifts, with the operator activity
			// company list as its source.
			dbSyncContext.setSyncStamp(companyConfig);

			for (HrWsHutGetConfig.HUTGetConfigResponse.Payload.OperatorActivityData.Company item :hrwsHUTGetUserConfigResponse2.getPayload().getData().getOperatorActivities().getCompaniesList())
			{
				if (!err.isAllOk())
					break;
				
				company.emptyValues();
				company.setCompanyId(item.getCompanyId().trim());

				boolean found=company.getByPrimaryKey(err);
				
				if (!err.isAllOk())
					break;

				if (!found || !StringUtilities.isEmpty(item.getDescription().trim()))
				{
					company.setDescription(item.getDescription().trim());
					company.doReplace(err);
				}
				
				if (!err.isAllOk())
					break;
					
				companyConfig.emptyValues();
				companyConfig.fromProto(item);
					
				companyConfig.doReplace(err);
			}
		}
		
		//////////////////////////////////////////////////////////
		// operator supply
		//////////////////////////////////////////////////////////
		if (!err.isAllOk())
			return;

		if (bitMask.IsBitSet(8))
		{
		}

		//////////////////////////////////////////////////////////
		// planner activity
		//////////////////////////////////////////////////////////
		if (!err.isAllOk())
			return;

		if (bitMask.IsBitSet(16))
		{
			HRWebAppUserInfoParser userInfoParser=new HRWebAppUserInfoParser();

			HRUserConfigHUT userConfig=new HRUserConfigHUT();
			HRSubjectAddressHUT subjectAddress=new HRSubjectAddressHUT();
			HREmployeePlannedDurationHUT plannedDuration=new HREmployeePlannedDurationHUT();

			HRUserManagedEmployeeHUT managedEmployee=new HRUserManagedEmployeeHUT();

			// These three reused objects are stamped once, before the loop. The user config is
			// stamped on its own below.
			dbSyncContext.setSyncStamp(subjectAddress);
			dbSyncContext.setSyncStamp(plannedDuration);
			dbSyncContext.setSyncStamp(managedEmployee);

			//////////////////////////////////////////////////////////
			// user config
			//////////////////////////////////////////////////////////
			userConfig.emptyValues();
			userConfig.setUserId(user_id);
			// This is the same load-and-overlay as the common section, but the fields come from
			// the planner activity user data.
			userConfig.getByPrimaryKey(err);
			
			if (!err.isAllOk())
				return;

			userConfig.fromProto(hrwsHUTGetUserConfigResponse2.getPayload().getData().getPlannerActivity().getUserData());

			userConfig.setWindowStartDate(dates.getStartDate());
			userConfig.setWindowEndDate(dates.getEndDate());
			dbSyncContext.setSyncStamp(userConfig);

			userConfig.doReplace(err);

			if (!err.isAllOk())
				return;

			//////////////////////////////////////////////////////////
			// managed employees
			//////////////////////////////////////////////////////////
			int itemNr=0;
			// itemNr is not reset for each employee. If employee A has two ranges and B has one,
			// A's rows get 0 and 1 and B's row gets 2.
			for (HrWsHutGetConfig.HUTGetConfigResponse.Payload.PlannerActivityData.Employee item: hrwsHUTGetUserConfigResponse2.getPayload().getData().getPlannerActivity().getManagedEmployeesList())
			{
				if (!err.isAllOk())
					break;
				
				// The user data of each managed employee is written; the flag is
				// true only for the entry whose user id equals this user.
				userInfoParser.updateTablesFromProto(item.getUser(), user_id==item.getUser().getUser().getId().getUserId(), Arrays.asList(ConfigTablesProcessorHUT.MANAGED_MODULE_CODES), err);

				if (!err.isAllOk())
					break;
				
				//////////////////////////////////////////////////////////
				// employee address
				//////////////////////////////////////////////////////////
				subjectAddress.emptyValues();
				// The address row is filled from the employee item itself.
				subjectAddress.fromProto(item);

				subjectAddress.doReplace(err);

				if (!err.isAllOk())
					break;

				//////////////////////////////////////////////////////////
				// employee planned durations
				//////////////////////////////////////////////////////////
				for (HutPlanning.PlannedDuration plannedDurationItem : item.getPlannedDurationsList())
				{
					if (!err.isAllOk())
						break;

					plannedDuration.emptyValues();
					// The employee ident is set before fromProto, so each duration row is keyed to
					// the employee that owns it.
					plannedDuration.setEmpIdentFromProto(item.getUser().getEmployee().getId());
					plannedDuration.fromProto(plannedDurationItem);
					plannedDuration.doReplace(err);
				}

				// The inner break only leaves the duration loop; this check carries the failure
				// out of the employee loop.
				if (!err.isAllOk())
					break;

				//////////////////////////////////////////////////////////
				// employee schd groups
				//////////////////////////////////////////////////////////
				for (HrWsHutGetConfig.HUTGetConfigResponse.Payload.PlannerActivityData.Employee.SchdGroupRange item2: item.getSchdGroupRangesList())
				{
					if (!err.isAllOk())
						break;

					managedEmployee.emptyValues();
					managedEmployee.setUserId(user_id);
					managedEmployee.setItemNr(itemNr++);
					// Each range row gets the planning user, the running item number and the
					// employee it belongs to.
					managedEmployee.setEmpIdentFromProto(item.getUser().getEmployee().getId());
					managedEmployee.fromProto(item2);
					managedEmployee.doReplace(err);
				}

			}
			
			if (!err.isAllOk())
				return;

			// As in the common section, the table is registered only after every managed employee
			// was written without error.
			dbSyncContext.getSyncManager().addSyncTable(HRUserConfigHUT.getTableNameSTATIC(), user_id);

			HRUserManagedEmployeeHUT.customSyncTable(dates, user_id, dbSyncContext, err);
		}

		//////////////////////////////////////////////////////////
		// module tree
		//////////////////////////////////////////////////////////
		if (!err.isAllOk())
			return;

		// This step runs whatever the mask holds. For each employee module code, the subject is
		// looked up by user id, and the default employee is forced only when that lookup returns
		// true.
		for(String moduleCode : ConfigTablesProcessorHUT.EMPLOYEE_MODULE_CODES)
		{
			HRSubject subject=new HRSubject();

			if (subject.fillByUserId(user_id, err))
				HRModuleEmployee.doForceDefaultEmployee(subject.getSbjIdent(), moduleCode, err);

			// The first failed lookup or force ends the loop and the parse.
			if (!err.isAllOk())
				return;
		}
	}
}
