/*
 * Configures the travel module on top of the HTR base configuration by supplying its module code,
 * workflow process id, entity section list and per-employee selection tag. It also sets the
 * download window to whole months around today, and the dashboard reuses that same window.
 * Approver status needs both the user's travel-approver flag and the enabled travel-approver
 * feature.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Configuration of the travel module (TRAVEL): travels of the last twelve months and the planned
 * ones of the next twelve.
 */
public class HRModuleConfigHTRTravel extends HRModuleConfigHTR {

    @Override
    public String getModuleCode() {
        return "TRAVEL";
    }

    @Override
    protected String getWorkflowProcessId() {
        return "T1";
    }

    @Override
    public boolean isApprover() {
        // Both conditions must hold. A user flagged as travel approver is not treated as one while
        // the HTR_APPROVER_TRAVEL feature is disabled, and an enabled feature alone does not make
        // every user an approver.
        return user_config.getIsApproverTravel() && AppConfiguration.getModel().getFeature(HRMobile.Feature.HTR_APPROVER_TRAVEL).isEnabled();
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense() {
        // This module answers true, so reasons that allow a travel-only expense are accepted here.
        return true;
    }

    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR history) {
        // Each module reads its own tag from the employee history; this one takes the travel tag.
        return history.getSelectionTagTravel();
    }

    @Override
    protected String[] getEntitiesManagerSections() {
        // A single section is listed, so only HTR_TRAVEL entities belong to this module.
        return new String[]{
                "HTR_TRAVEL",
        };
    }

    @Override
    public IHRDateRange getDownloadRange() {
        // The start is the first day of the current month moved back twelve months. A day anywhere
        // in month M gives a start on day 1 of M minus 12.
        IHRDate range_start = HRDate.today().getFirstDayOfMonth().addMonths(-12);
        // The shift starts from the first day of the month and only then takes the last day, so
        // month lengths never affect the shift. The result runs from day 1 of M minus 12 to the
        // last day of M plus 12, which is 25 whole months.
        IHRDate range_end   = HRDate.today().getFirstDayOfMonth().addMonths(+12).getLastDayOfMonth();
        return new HRDateRange(range_start, range_end);
    }

    @Override
    public IHRDateRange getDashboardDownloadRange() {
        // The dashboard has no narrower window and shares the full 25-month range.
        return getDownloadRange();
    }
}
