/*
 * Builds the download units that fetch workflow attendance reasons, timecards and requests, for
 * either an employee or an approver. The public getAllDownloadUnits runs check first; initialize
 * then stores three date ranges in fields, and the private overload reads them to build the units.
 * Each call therefore overwrites the ranges left by the previous one. The feature flags
 * hrwProtoTransport1 and hrwProtoTransport2 replace the reasons and timecards units with variants
 * built without date ranges, and getUITargets follows the same choice.
 */
package com.renvalor.hrobjects.downloadws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceReasons;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWReasonsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWReasonsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWTimecardsApprover;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWTimecardsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetTimecards;

import java.util.ArrayList;
import java.util.List;

public class HRDownloadHelper_HRW {

	private IHRDateRange requests_dates;
	private IHRDateRange timecard_dates;
	private IHRDateRange reasons_dates;

	/**
	 * Returns false when the module config is missing. An employee also needs at least one
	 * selectable employee in the navigation range, and an approver must be an approver for
	 * WF_Attendance.
	 */
	private boolean check(boolean is_approver, IHRDateRange navigationInfoDatesRange) {
		boolean check = true;
		HRModuleConfigHRW hrw_config = getConfig(is_approver);
		if(hrw_config == null) {
			check = false;
		}

		// Verifico se date ok
		if(check && !is_approver) {
			if(hrw_config.listSelectableEmployees(navigationInfoDatesRange).isEmpty()) {
				check = false;
			}
		}

		// Verifico se postazione abilitata a livello di firme anomalie
		if(check && is_approver) {
			check = hrw_config.isApprover(IHRRequest.WorkflowModule.WF_Attendance);
		}

		return check;
	}

	private void initialize(IHRDateRange navigationInfoDatesRange, boolean is_approver) {

		HRModuleConfigHRW hrw_config = getConfig(is_approver);

		// -> requests_dates
		requests_dates = hrw_config.getNormalizedDownloadRange(navigationInfoDatesRange, is_approver);
		// <- requests_dates

		// -> reasons_dates
		if(requests_dates.containsDate(HRDate.today())) {
			// When the request range includes today, reasons use this range instead of the request
			// range.
			reasons_dates = HRDate.today().toMonthRange(-1, 1);
		} else {
			reasons_dates = requests_dates.clone();
		}
		// <- reasons_dates

		// -> timecard_dates
		timecard_dates = requests_dates.clone();

		if(timecard_dates.getEndDate().after(HRDate.today().getLastDayOfMonth()))
			timecard_dates.setEndDate(HRDate.today().getLastDayOfMonth());

		IHRDateRange navInfoDatesRange = hrw_config.getNavigationInfoRange(is_approver);
		if(timecard_dates.getStartDate().before(navInfoDatesRange.getStartDate()))
				timecard_dates.setStartDate(navInfoDatesRange.getStartDate());
		// <- timecard_dates
	}

	/**
	 * The hrw_config argument only supplies the navigation range; check, initialize and the unit
	 * build read the config again through getConfig. Returns null when check fails. initialize
	 * must come after check because it uses the config without a null test.
	 */
	public List<IDownloadUnit> getAllDownloadUnits(HRModuleConfigHRW hrw_config, boolean is_approver, boolean ignoreCache) {

		IHRDateRange navigationInfoDatesRange = hrw_config.getNavigationInfoRange(is_approver);

		if(!check(is_approver, navigationInfoDatesRange))
			return null;

		initialize(navigationInfoDatesRange, is_approver);

		return getAllDownloadUnits(is_approver, ignoreCache);
	}
	
	/**
	 * Always starts with the request table name. It then adds either the timecards unit class name
	 * or the four attendance tables, and either the reasons unit class name or the employee reason
	 * table, following the same feature flags as the unit build.
	 */
	public static List<String> getUITargets() {

		List<String> targets = new ArrayList<String>();

		targets.add(HRRequest.getTableNameSTATIC());
		if(AppConfiguration.getModel().getFeature("hrwProtoTransport2").isEnabled()) {
			targets.add(HRduHRWGetTimecards.class.getName());
		} else {
			targets.add(HRWorkFlowAttendanceStamps.getTableNameSTATIC());
			targets.add(HRWorkFlowAttendanceReasons.getTableNameSTATIC());
			targets.add(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC());
			targets.add(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC());
		}
		if(AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled()) {
			targets.add(HRduHRWGetReasons.class.getName());
		} else {
			targets.add(HREmployeeReason.getTableNameSTATIC());
		}

		return targets;
	}

	private List<IDownloadUnit> getAllDownloadUnits(boolean is_approver, boolean ignoreCache) {
		HRModuleConfigHRW hrw_config = getConfig(is_approver);

		HRTargetsHRW common_body;
		// An approver's units share the targets from factoryMyTargets for the request range; an
		// employee's units get a new HRTargetsHRW.
		if(is_approver)
			common_body = hrw_config.factoryMyTargets(IHRRequest.WorkflowModule.WF_Attendance, requests_dates);
		else
			common_body = new HRTargetsHRW();

		// Units are added in a fixed order, reasons, then timecards, then requests, and each gets
		// the given ignoreCache flag.
		List<IDownloadUnit> downloadUnits = new ArrayList<IDownloadUnit>();
		HRBaseDownloadUnit du;

		if(AppConfiguration.getModel().getFeature("hrwProtoTransport1").isEnabled()) {
			du = new HRduHRWGetReasons();
			du.setIgnoreCache(ignoreCache);
		} else {
			if( is_approver )
				du = new DataDownloadUnitHRWReasonsApprover(common_body, reasons_dates);
			else
				du = new DataDownloadUnitHRWReasonsUser(reasons_dates);
			du.setIgnoreCache(ignoreCache);
		}
		downloadUnits.add( du );

		if(AppConfiguration.getModel().getFeature("hrwProtoTransport2").isEnabled()) {
			du = new HRduHRWGetTimecards();
			du.setIgnoreCache(ignoreCache);
		} else {
			if( is_approver )
				du = new DataDownloadUnitHRWTimecardsApprover(common_body, timecard_dates);
			else
				du = new DataDownloadUnitHRWTimecardsUser(timecard_dates);
			du.setIgnoreCache(ignoreCache);
		}
		downloadUnits.add( du );

		if( is_approver )
			downloadUnits.add( du = new DataDownloadUnitHRWRequestsApprover(common_body, requests_dates) );
		else
			downloadUnits.add( du = new DataDownloadUnitHRWRequestsUser(requests_dates) );
		du.setIgnoreCache(ignoreCache);

		return downloadUnits;
	}

	private HRModuleConfigHRW getConfig(boolean is_approver) {
		HRModuleConfigHRW hrw_config;

		if(is_approver) {
			hrw_config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP110").getModuleConfig();
		} else {
			hrw_config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig();
		}

		return hrw_config;
	}
}
