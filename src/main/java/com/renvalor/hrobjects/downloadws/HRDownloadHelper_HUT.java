package com.renvalor.hrobjects.downloadws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HUT.HRduHUTGetRequests;
import com.renvalor.hrobjects.downloadws.units.HUT.HRduHUTGetUserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Download units of the HUT data of the logged user: the HUT user config over the dates asked,
 * with the sections (HRwsHUTGetUserConfigParser2's bit mask) of the operator, of the requests
 * (the common data) and of the planner; then the planning requests of requestsDates that await
 * the user, as operator (operatorData) or as approver.
 */
public class HRDownloadHelper_HUT {

	/**
	 * Each section has its own bit, so OR-ing them never collides. For example, 1|2|4|16 = 23 asks
	 * for all four sections.
	 */
	public static final int SECTION_COMMON = 1;
	public static final int SECTION_OPERATOR_SHIFTS = 2;
	public static final int SECTION_OPERATOR_ACTIVITIES = 4;
	public static final int SECTION_PLANNER_ACTIVITY = 16;

	/**
	 * @param operatorData    the operator's sections (shifts and activities) over operatorDates
	 * @param requestsData    the common data over requestsDates
	 * @param plannerData     the planner's section (managed employees)
	 * @param ignoreCache     run the download even when it is cached
	 * @return the config unit(s), then the requests unit; no unit when nothing is asked or no dates are given
	 */
	public List<IDownloadUnit> getAllDownloadUnits(boolean operatorData, IHRDateRange operatorDates, boolean requestsData,
			IHRDateRange requestsDates, boolean plannerData, boolean ignoreCache) {

		List<IDownloadUnit> downloadUnits = new ArrayList<>();

		int sections = 0;
		IHRDateRange dates = null;
		if (requestsData && requestsDates != null) {
			sections |= SECTION_COMMON;
			dates = requestsDates;
		}
		if (operatorData && operatorDates != null) {
			// The operator sections join the common unit only when both ranges are equal.
			// Otherwise they get a config unit of their own, which is added before the common one.
			if (dates == null || dates.equals(operatorDates)) {
				sections |= SECTION_OPERATOR_SHIFTS | SECTION_OPERATOR_ACTIVITIES;
				dates = (dates == null) ? operatorDates : dates;
			} else {
				HRBaseDownloadUnit operatorDu = new HRduHUTGetUserConfig(operatorDates,
						new BitMask(SECTION_OPERATOR_SHIFTS | SECTION_OPERATOR_ACTIVITIES));
				operatorDu.setIgnoreCache(ignoreCache);
				downloadUnits.add(operatorDu);
			}
		}
		// The planner section uses whichever range was picked. With no range at all, it is not
		// asked.
		if (plannerData && dates != null)
			sections |= SECTION_PLANNER_ACTIVITY;

		// Both conditions hold together here. Planner data alone, or no dates given, returns an
		// empty list.
		if (sections == 0 || dates == null)
			return downloadUnits;

		HRBaseDownloadUnit du = new HRduHUTGetUserConfig(dates, new BitMask(sections));
		du.setIgnoreCache(ignoreCache);
		downloadUnits.add(du);

		if (requestsData && requestsDates != null) {
			// operatorData also fetches the requests that await the user as operator, besides
			// those as approver.
			HRBaseDownloadUnit requests = new HRduHUTGetRequests(requestsDates, operatorData);
			requests.setIgnoreCache(ignoreCache);
			downloadUnits.add(requests);
		}
		return downloadUnits;
	}
}
