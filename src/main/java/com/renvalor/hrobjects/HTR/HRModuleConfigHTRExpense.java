/*
 * Configures the expense module of the HTR base configuration. It gives the base class this
 * module's code, workflow process id, approver check, selection tag and entity sections. It also
 * works out which months the current employee may open a new expense report in. That list is built
 * from the employee's HTR history for today, the company's new-report window and the employee's
 * validity range. It then feeds the download range, the dashboard check and `canCreateNewReports`,
 * while `defaultNewReportMonth` picks a month from the company's autofill mode.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRModuleConfigHTRExpense extends HRModuleConfigHTR {

    @Override
    public String getModuleCode() {
        return "EXPENSE";
    }

    /// Implementation of abstract functions

    @Override
    protected String getWorkflowProcessId() {
        return "T2";
    }

    @Override
    public boolean isApprover() {
        // A user is an approver only when both the user's expense-approver flag and the
        // "htrApproverExpense" feature are enabled.
        return user_config.getIsApproverExpense() && AppConfiguration.getModel().getFeature("htrApproverExpense").isEnabled();
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense() {
        return false;
    }

    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR history) {
        return history.getSelectionTagExpense();
    }

    @Override
    protected String[] getEntitiesManagerSections() {
        return new String[]{
                "HTR_EXPENSE_REPORT",
                "HTR_EXPENSE_DOCUMENT",
        };
    }

    /// Download and Dashboard data

    @Override
    public IHRDateRange getDownloadRange() {
        // If today is in month M, the range starts on the first day of month M-12 and ends on the
        // last day of month M+1.
        IHRDate range_start = HRDate.today().getFirstDayOfMonth().addMonths(-12);
        IHRDate range_end   = HRDate.today().getFirstDayOfMonth().addMonths(+1).getLastDayOfMonth();

        {
            // The uncropped call never touches the error object, so passing null is allowed here;
            // the end is moved out to the last listed allowed month when that month is later.
            List<IHRYearMonth> valid_year_months = doListAllowedNewReportMonths(false, null);
            if (valid_year_months.size() > 0) {
                IHRDate last_bue_month = valid_year_months.get(valid_year_months.size() - 1).getLastDayOfMonth();
                range_end = HRDate.getMax(last_bue_month, range_end);
            }
        }

        return new HRDateRange(range_start, range_end);
    }

    @Override
    public IHRDateRange getDashboardDownloadRange() { // Same range, it includes the expense reports range
        return getDownloadRange();
    }

    /**
     * Returns an empty list when any of these is missing: an employee for today, HTR history, the
     * can-new-expense flag, a company config, or an overlap between the company window and the
     * employee's validity. When `crop_and_validate` is true and repeated reports are not allowed,
     * `error` is read with `isAllOk`, so it must be non-null.
     */
    private List<IHRYearMonth> doListAllowedNewReportMonths(boolean crop_and_validate, errorInfo error) {
        List<IHRYearMonth> result = new ArrayList<IHRYearMonth>();
        IHRDate today = HRDate.today();

        HREmployee emp_info = getNewObjectEmployee(today);
        if (emp_info != null) {
            HREmployeeHistoryHTR emp_info_htr = getEmployeeHistoryHTR(emp_info.getEmpIdent(), today);
            if ((emp_info_htr != null) && emp_info_htr.getCanNewExpense()) {
                // Starts as true because the location and reason check only applies when
                // date-range autofill is enabled.
                boolean got_expense_default_location = true;
                if (emp_info_htr.getEnableDateRangeExpenseAutoFill()) {
                    String branch_city_id = null;
                    String branch_country_id = null;
                    // Any departure location other than branch office or home leaves both ids
                    // null, which fails the check below.
                    switch(emp_info_htr.getDefaultDepartureLocation()) {
                        case LocationBranchOffice: {
                            branch_city_id = emp_info_htr.getBranchOfficeCityId();
                            branch_country_id = emp_info_htr.getBranchOfficeCountryId();
                        } break;
                        case LocationHome: {
                            branch_city_id = emp_info_htr.getHomeAddressCityId();
                            branch_country_id = emp_info_htr.getHomeAddressCountryId();
                        } break;
                    }

                    got_expense_default_location = !StringUtilities.isEmpty(branch_city_id) && !StringUtilities.isEmpty(branch_country_id);

                    // Autofill also needs a default reason; missing either the city, the country
                    // or the reason means no months are offered.
                    got_expense_default_location &= !StringUtilities.isEmpty(emp_info_htr.getDefaultReasonId());
                }

                if (got_expense_default_location) {
                    HRCompanyConfigHTR company_config = getCompanyConfig(emp_info.getCompanyId());
                    if (company_config != null) {
                        IHRDateRange comp_valid_range = new HRDateRange(company_config.getNewExpenseReportStartDate(), company_config.getNewExpenseReportEndDate());
                        // Intersects the company's new-report window with the employee's validity
                        // range; a null result means they do not overlap, and the list stays
                        // empty.
                        IHRDateRange valid_range = HRDateRange.intersecate(comp_valid_range, emp_info.getValidRange());

                        if (valid_range != null) {
                            result.addAll(valid_range.getYearMonthList());

                            // When only one report per month is allowed, months that already hold
                            // a valid report are removed from the candidates.
                            if(crop_and_validate && !emp_info_htr.getAllowRepeatedExpenseReportPerMonth()) {
                                List<IHRYearMonth> created_report_months = HTRReportHead.getValidYearMonthList(emp_info.getEmpIdent(), error);
                                // If the lookup fails, nothing is removed and the uncropped list
                                // is returned; the caller sees the failure through `error`.
                                if ((created_report_months != null) && error.isAllOk()) {
                                    for (IHRYearMonth sm : created_report_months) {
                                        result.remove(sm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Does not crop, so months that already have a report still count toward this answer.
     */
    public boolean canCreateNewReports() {
        return doListAllowedNewReportMonths(false, null).size() > 0;
    }

    public List<IHRYearMonth> doListAllowedNewReportMonths(errorInfo error) {
        return doListAllowedNewReportMonths(true, error);
    }

    /**
     * Returns null when there is no employee, no company config, or an autofill mode not handled
     * below. With day-limit mode and a limit of 5, day 3 of a month gives the previous month, and
     * day 6 gives the current month.
     */
    public IHRYearMonth defaultNewReportMonth() {
        IHRYearMonth result = null;

        IHRDate today = HRDate.today();

        HREmployee emp_info = getNewObjectEmployee(today);
        if (emp_info != null) {
            HRCompanyConfigHTR company_config = getCompanyConfig(emp_info.getCompanyId());
            if (company_config != null) {
                switch(company_config.getNewExpenseReportDateAutoFillMode()) {
                    case ExpenseReportDateAutoFillSystem: {
                        result = today.getYearMonth();
                    } break;
                    case ExpenseReportDateAutoFillDayLimit: {
                        int month_day_limit = company_config.getNewExpenseReportDateMonthDayLimit();
                        if (today.getDayOfMonth() <= month_day_limit) {
                            result = today.addMonths(-1).getYearMonth();
                        } else {
                            result = today.getYearMonth();
                        }
                    } break;
                    default:
                        break;
                }
            }
        }

        return result;
    }

    public IHRDate getNewDocumentManagerDate() {
        return HRDate.today();
    }

    /**
     * `emp_info` must be non-null, because its company id is read. The result is false when the
     * company has no config.
     */
    public boolean hasReceiptsTextRecognition(IHREmpInfo emp_info) {
        boolean result = false;
        HRCompanyConfigHTR comp_config = getCompanyConfig(emp_info.getEmpIdent().getCompanyId());
        if (comp_config != null) {
            result = comp_config.getHasOcr();
        }
        return result;
    }

    /**
     * Returns false when no employee or HTR history exists for `ref_date`.
     */
    public boolean hasRepeatedExpenseReportPerMonth(IHRDate ref_date){
        boolean result = false;

        HREmployee new_employee = getNewObjectEmployee(ref_date);
        HREmployeeHistoryHTR emp_info_TA = (new_employee != null) ? getEmployeeHistoryHTR(new_employee.getEmpIdent(), ref_date) : null;
        if(emp_info_TA!=null) {
            result = emp_info_TA.getAllowRepeatedExpenseReportPerMonth();
        }

        return result;
    }

    public boolean hastEnableDateRangeExpenseAutoFill(IHRDate ref_date){
        boolean result = false;

        HREmployee new_employee = getNewObjectEmployee(ref_date);
        HREmployeeHistoryHTR emp_info_TA = (new_employee != null) ? getEmployeeHistoryHTR(new_employee.getEmpIdent(), ref_date) : null;
        if(emp_info_TA!=null) {
            result = emp_info_TA.getEnableDateRangeExpenseAutoFill();
        }

        return result;
    }

    /**
     * Returns false when there is no history or new expenses are not allowed. If repeats are
     * disallowed or autofill is enabled, any report found from today also blocks creation. After
     * that, the repeat setting decides between a valid-report check for today and the uncropped
     * month list.
     */
    public boolean canCreateNewReportsDashboard(){

        IHRDate ref_date = HRDate.today();

        boolean result = false;
        errorInfo error = new errorInfo();
        HREmployee new_employee = getNewObjectEmployee(ref_date);
        HREmployeeHistoryHTR emp_info_TA = (new_employee != null) ? getEmployeeHistoryHTR(new_employee.getEmpIdent(), ref_date) : null;

        if(emp_info_TA != null) {
            if(!emp_info_TA.getCanNewExpense()){
                return false;
            }

            if( !hasRepeatedExpenseReportPerMonth(ref_date) || hastEnableDateRangeExpenseAutoFill(ref_date) ) {

                // A new employee lookup is safe here, because a non-null history implies that
                // `new_employee` was found.
                List<HTRReportHead> rhlist = HTRReportHead.getReportsFromDate(getNewObjectEmployee(ref_date).getEmpIdent(), HRDate.today(), error);
                if (rhlist.size() > 0)
                    return false;
            }

            if(hasRepeatedExpenseReportPerMonth(ref_date)) {
                result = HTRReportHead.hasValidReportByDate(getNewObjectEmployee(ref_date).getEmpIdent(), ref_date, error);
            }
            else{
                result = canCreateNewReports();
            }
        }

        return result;
    }


    /// Specific data

    public long getMaxUploadCapacity() {
        // A missing value gives -1, which is returned unchanged like any value that is not
        // positive. For example, 3000 gives 2000 and 1000 gives 667 (666.67 rounded).
        final long total_max_upload_capacity = getUserValueLong("max_upload_capacity", -1);
        // Positive capacities are reduced by a factor of 1.5
        if (total_max_upload_capacity > 0) {
            return Math.round(total_max_upload_capacity / 1.5);
        } else {
            return total_max_upload_capacity;
        }
    }

}
