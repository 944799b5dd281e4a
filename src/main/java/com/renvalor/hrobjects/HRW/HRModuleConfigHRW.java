/*
 * Builds and holds the per-user configuration for the user/manager app, and derives from it the
 * rules the app applies. loadConfig fills, in order, the user settings, the workflow group manager
 * for the attendance module, and one company configuration per company the user manages or can
 * see. It then registers attachment contexts for those companies. Any failure calls invalidate,
 * which nulls every loaded field, so the accessors fall back to null, false, zero or an empty
 * string. The other methods read this shared state to work out date ranges, approval levels and
 * behaviour strings for the web services.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.HRWorkflowGroupsMgr;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module configuration file for User/Manager application
 * 
 */
public class HRModuleConfigHRW extends HRModuleConfig
    {
    /**
     * Marker for methods that return a web-service behaviour string; with SOURCE retention it is
     * dropped at compile time and only documents the method.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebServiceBehaviourParameter {}
    public static final String P_BEHAVIOUR_ALL = ""; // must remain empty string
    public static final String P_BEHAVIOUR_TODO = "TODO";

    //region Business logic constants
    public static final int MAX_BACKWARD_MONTHS = 18;
    //endregion Business logic constants

    //region Variables
    protected HRUserConfigHRW user_config;
    /**
     * Set only by loadConfig after the user settings load; null before loading and after
     * invalidate.
     */
    protected HRWorkflowGroupsMgr wf_groups_mgr;
    /**
     * Company configurations keyed by company id, filled by loadConfig; null until a load
     * succeeds.
     */
    protected Map<String, HRCompanyConfigHRW> company_configs;
    /**
     * Attachment context string per company id, built by initAttachmentsHandlerManager once all
     * company configs have loaded.
     */
    protected Map<String, String> attachments_contexts;
    //endregion Variables

    //region Property accessors
    public HRUserConfigHRW getUserConfig()
        {
        return user_config;
        }

    public HRWorkflowGroupsMgr getWfGroupsMgr()
        {
        return wf_groups_mgr;
        }

    /**
     * Returns null both before a successful load and for a company id that has no loaded
     * configuration.
     */
    public HRCompanyConfigHRW getCompanyConfigHRW(String company_id)
        {
        return this.company_configs == null || !this.company_configs.containsKey(company_id)
                ? null : this.company_configs.get(company_id);
        }
    //endregion Property accessors

    //region Base HRModuleConfig overrides
    public boolean isApprover(IHRRequest.WorkflowModule wfModule)
        {
        // true only if there is at least one managed wf group under the passed WF module
        return wf_groups_mgr != null && wf_groups_mgr.hasManagedGroups(wfModule);
        }

    /**
     * Relies on a loaded wf_groups_mgr. Sorts the managed group idents in place by their toString
     * text, so targets come out in a stable order however the manager returned them.
     */
    public HRTargetsHRW factoryMyTargets(IHRRequest.WorkflowModule wfModule,
                                         IHRDateRange period)
        {
        // we create a sorted list of the managed WF group idents
        final List<IHRWorkflowGroupIdent> wfGroupsList = this.wf_groups_mgr.getManagedGroups(wfModule, period).getIdents();
        Collections.sort(wfGroupsList, new Comparator<IHRWorkflowGroupIdent>()
            {
            @Override
            public int compare(IHRWorkflowGroupIdent o1, IHRWorkflowGroupIdent o2)
                {
                return o1.toString().compareTo(o2.toString());
                }
            });

        return HRTargetsHRW.factoryByGroups(wfGroupsList);
        }

    /**
     * For an existing request no lookup is made and 0 is returned. For a new request, a level
     * below 1 from the group manager adds an error naming the employee, module and company alias,
     * and returns -1; otherwise the level itself is returned.
     */
    public int getApprovLevel(IHREmpIdent empIdent,
                              IHRRequest.WorkflowModule wfModule,
                              String sqlAliasHRRIC,
                              IHRDate date,
                              boolean isNewRequest,
                              errorInfo ret_errorinfo)
        {
        int out_approv_level = 0;

        if (isNewRequest)
            {
            out_approv_level = wf_groups_mgr.getApprovLevel(empIdent, wfModule, sqlAliasHRRIC, date);
            if (out_approv_level < 1)
                {
                ret_errorinfo.addError(new errorItem().setNativeErrorMessageIdWithParams
                        (R.string.missing_workflow_process_for_user_error, empIdent.toString(),
                                wfModule.getHRcode(), sqlAliasHRRIC));
                out_approv_level = -1;
                }
            }

        return out_approv_level;
        }

    /**
     * Changes the passed range in place. When today lies inside it, the start is pulled back to at
     * most the first of the current month and the end is set to December 31 of next year. The
     * start is then raised to no earlier than MAX_BACKWARD_MONTHS before the first of the current
     * month.
     */
    public IHRDateRange getNormalizedDownloadRange(IHRDateRange in_req_range, boolean include_after)
        {
        // If [today] is included in the requested range, the range starts at the latest
        // on the 1st day of the current month and ends on the last day of next year

        // Normalize maximum limit
        if (in_req_range.containsDate(HRDate.today()))
            {
            if (in_req_range.getStartDate().after(HRDate.today().getFirstDayOfMonth()))
                in_req_range.setStartDate(HRDate.today().getFirstDayOfMonth());

            in_req_range.setEndDate(new HRDate(HRDate.today().getYear() + 1, 12, 31));
            }

        // With MAX_BACKWARD_MONTHS at 18, this is the first day of the month 18 months before the
        // current one.
        IHRDate minLimit = HRDate.today().getFirstDayOfMonth().addMonths(-MAX_BACKWARD_MONTHS);

        // Normalize minimum limit
        if (in_req_range.getStartDate().before(minLimit))
            in_req_range.setStartDate(minLimit);

        // Post-normalization: if the dates are both < of the allowed minimum
        // we simply use the minimum limit
        if (in_req_range.getEndDate().before(minLimit))
            in_req_range.setEndDate(minLimit.getLastDayOfMonth());

        // If the whole request lay before minLimit, the start became minLimit and the end became
        // that month's last day, so the result is that single month.
        return in_req_range;
        }

    /**
     * @return the range from the first day of the month monthsWindow months ago to the end of next year
     * @param monthsWindow number of months to go back from the current month
     */
    private IHRDateRange calculateNavigationInfoRange(int monthsWindow)
        {
        return new HRDateRange(HRDate.today().getFirstDayOfMonth().addMonths(-monthsWindow),
                new HRDate(HRDate.today().getYear() + 1, 12, 31));
        }

    /**
     * Takes the largest months window among the chosen companies: attendance companies from the
     * group manager when the flag is true, valid companies otherwise. Companies without a loaded
     * config are skipped, and with none left monthsMax stays 0, so the range starts on the first
     * of the current month.
     */
    public IHRDateRange getNavigationInfoRange(boolean calendarOrTotalizers)
        {
        int monthsMax = 0;

        // totalizers
        if (calendarOrTotalizers)
            {
            if (wf_groups_mgr != null)
                {
                for (String sqlAlias : wf_groups_mgr.getCompanyIds(IHRRequest.WorkflowModule.WF_Attendance))
                    {
                    HRCompanyConfigHRW cfg = getCompanyConfigHRW(sqlAlias);
                    if (cfg == null)
                        continue;
                    monthsMax = Math.max(monthsMax, cfg.getMonthsWindow());
                    }
                }
            }
        // calendar
        else
            {
            for (IHRCompanyIdent company : getValidCompanies())
                {
                HRCompanyConfigHRW cfg = getCompanyConfigHRW(company.getCompanyId());
                if (cfg == null)
                    continue;
                monthsMax = Math.max(monthsMax, cfg.getMonthsWindow());
                }
            }

        return calculateNavigationInfoRange(monthsMax);
        }

    /**
     * An employee whose company has no loaded config gets a window of 0 months, which starts on
     * the first of the current month.
     */
    public IHRDateRange getNavigationInfoEmployeeRange(IHREmpIdent empIdent)
        {
        HRCompanyConfigHRW cfg = getCompanyConfigHRW(empIdent.getCompanyId());
        return calculateNavigationInfoRange(cfg == null ? 0 : cfg.getMonthsWindow());
        }

    public IHRDateRange getDashboardTotalizersRange()
        {
        return HRDate.today().toMonthRange();
        }

    /**
     * From the first day of the previous month to the last day of the current one, so the range
     * always covers two whole months.
     */
    public IHRDateRange getSelectableEmployeeTotalizersRange()
        {
        // previous month, current month
        return new HRDateRange
            (
            HRDate.today().addMonths(-1).getFirstDayOfMonth(),
            HRDate.today().getLastDayOfMonth()
            );
        }

    /**
     * Expects company_configs to be filled, so it is called only after loadConfig has loaded every
     * company. For each company it registers a context built from the company id and a fixed
     * suffix, enables image and pdf handlers there, and gives both the same size limit.
     */
    private void initAttachmentsHandlerManager()
        {
        this.attachments_contexts = new HashMap<>();
        for (HRCompanyConfigHRW company : this.company_configs.values())
            {
            if (company == null)
                continue;
            String context = StringUtilities.join("§", company.getCompanyId(), "HRW_requests");
            this.attachments_contexts.put(company.getCompanyId(), context);

            // Sizes from 1 to 1023 are kept: 500 gives "500KB". Zero, negative or 1024 and above
            // fall back to "1024KB": 2048 gives "1024KB".
            String attach_max_size_KB = company.getMaxSizeAttach() > 0 && company.getMaxSizeAttach() < 1024
                    ? company.getMaxSizeAttach() + "KB" : "1024KB";
            AttachmentHandlerManager.get()
                     .setEnabled(context, "image")
                     .setEnabled(context, "pdf");
            AttachmentHandlerManager.get().setString(context, "image", "max_size", attach_max_size_KB);
            AttachmentHandlerManager.get().setString(context, "pdf", "max_size", attach_max_size_KB);
            }
        }

    protected boolean hasAttachmentsContext(String company_id)
        {
        return attachments_contexts != null && attachments_contexts.containsKey(company_id);
        }

    /**
     * Returns an empty string when no context was registered for the company, including before a
     * load.
     */
    protected String getAttachmentsContext(String company_id)
        {
        return hasAttachmentsContext(company_id) ? attachments_contexts.get(company_id) : "";
        }
    //endregion Base HRModuleConfig overrides

    //region Base AppConfiguration overrides
    @Override
    public void invalidate()
        {
        // Nulls every loaded field together, so a partial load never leaves user settings without
        // their matching companies.
        this.user_config = null;
        this.wf_groups_mgr = null;
        this.company_configs = null;
        this.attachments_contexts = null;
        }

    /**
     * Each step runs only if the earlier ones left first_error clean. The user settings come
     * first, and the group manager is built for the attendance module only. Company ids are then
     * gathered and each company config is read by primary key.
     */
    @Override
    protected void loadConfig(errorInfo first_error)
        {
        List<IHRRequest.WorkflowModule> wfModules = Collections.singletonList(IHRRequest.WorkflowModule.WF_Attendance);

        // User configuration
        this.user_config = new HRUserConfigHRW();
        this.user_config.emptyValues();
        this.user_config.setUserId(this.logged_user.getUserId());
        this.user_config.getByPrimaryKey(first_error);
        if (!first_error.isAllOk())
            {
            invalidate();
            return;
            }

        this.wf_groups_mgr = new HRWorkflowGroupsMgr();
        this.wf_groups_mgr.initialize(this.logged_user.getUserId(), wfModules, first_error);
        if (!first_error.isAllOk())
            {
            invalidate();
            return;
            }

        // Company ids the user manages in any module come first, then valid companies not already
        // listed, so each id is loaded once.
        List<String> companyIds = new ArrayList<>();

        if (this.wf_groups_mgr.hasManagedGroups(null))
            companyIds.addAll(this.wf_groups_mgr.getCompanyIds(null));

        for (IHRCompanyIdent company : getValidCompanies())
            if (!companyIds.contains(company.getCompanyId()))
                companyIds.add(company.getCompanyId());

        // we get all the configurations, either for users or for approvers
        this.company_configs = new HashMap<>();
        for (String companyId : companyIds)
            {
            HRCompanyConfigHRW config = new HRCompanyConfigHRW();
            config.setCompanyId(companyId);
            // A read error or a missing company stops the loop at the first failure. The check
            // after the loop then invalidates everything loaded so far.
            boolean config_found = config.getByPrimaryKey(first_error);
            if (!first_error.isAllOk())
                break;

            if (!config_found)
                {
                errorItem err = new errorItem();
                err.setNativeErrorMessageIdWithParams(R.string.company_not_found, HRCompanyConfigHRW.getTableNameSTATIC(), companyId);
                first_error.addError(err);
                break;
                }

            this.company_configs.put(companyId, config);
            }
        if (!first_error.isAllOk())
            invalidate();
        else
            initAttachmentsHandlerManager();
        }
    //endregion Base AppConfiguration overrides

    //region Config accessors
    public boolean approverViewAllRequests()
        {
        // These four approver flags read false before a load and after invalidate, because
        // user_config is then null.
        return this.user_config != null && this.user_config.view_managed_requests;
        }

    public boolean approverAllowNewRequest()
        {
        return this.user_config != null && this.user_config.allow_on_behalf_requests;
        }

    public boolean approverViewTotalizers()
        {
        return this.user_config != null && this.user_config.view_managed_totalizers;
        }

    public boolean approverViewTimecards()
        {
        return this.user_config != null && this.user_config.view_managed_timecards;
        }

    /**
     * Returns P_BEHAVIOUR_TODO only for a new request by a user who may not create requests on
     * behalf of others; otherwise P_BEHAVIOUR_ALL.
     */
    public @WebServiceBehaviourParameter
    String HRWS_HRW_GetReasons_BEHAVIOUR(boolean is_new_request)
        {
        String out_result = P_BEHAVIOUR_ALL;

        if (is_new_request && !this.approverAllowNewRequest())
            out_result = P_BEHAVIOUR_TODO;

        return out_result;
        }

    public @WebServiceBehaviourParameter
    String HRWS_HRW_GetRequests_Approver_BEHAVIOUR()
        {
        String out_result = P_BEHAVIOUR_ALL;

        if (!this.approverViewAllRequests())
            out_result = P_BEHAVIOUR_TODO;

        return out_result;
        }

    public @WebServiceBehaviourParameter
    String HRWS_HRW_GetTimecard_BEHAVIOUR(boolean is_for_approver)
        {
        String out_result = P_BEHAVIOUR_ALL;

        if (is_for_approver && !this.approverViewTimecards() && !this.approverAllowNewRequest())
            out_result = P_BEHAVIOUR_TODO;

        return out_result;
        }
    //endregion Config accessors

    //region Timeline features
    public static IHRDateTime calculateWorkflowTimelineItemDateTimeReference
        (IHRDate dateToLocate, IHRSpecializedTime timeToLocate)
        {
        // A null time gives midnight of the date. A pre-not time gives hour 0, minute 0 and hour+1
        // in the third field, so 10:xx becomes 00:00:11. A post-not time gives 23:59 with hour+31
        // in the third field. Any other time keeps its hour and minute with 33 in the third field.
        return dateToLocate.addTime
            (
            timeToLocate == null
                ? HRTime.zero()
                : timeToLocate.isPreNot()
                ? new HRTime(0, 0, timeToLocate.getHour() + 1)
                : timeToLocate.isPostNot()
                ? new HRTime(23, 59, timeToLocate.getHour() + 31)
                : new HRTime(timeToLocate.getHour(), timeToLocate.getMinute(), 33)
            );
        }
    //endregion Timeline features

    //region Special configuration values
    public long getMaxUploadCapacity()
        {
        // The default -1 and any non-positive value are returned unchanged. Positive values are
        // divided by 1.5 and rounded: 3000 becomes 2000.
        long maxUploadSize = getUserValueLong("max_upload_capacity", -1);

        // we remove 1/3 from the original max upload size
        if (maxUploadSize > 0)
            maxUploadSize = Math.round(maxUploadSize / 1.5);

        return maxUploadSize;
        }

    /**
     * All three tests must hold. Because && stops at the first false, listSelectableEmployees runs
     * only when the user flag and the feature are both on. It needs more than one selectable
     * employee in the period.
     */
    @Override
    public boolean hasMultiEmployeeHandling(IHRDateRange period)
        {
        return getUserValueBoolean("has_multi_employee_handling", false)
                && AppConfiguration.getModel().getFeature("hrw_changeshift_stamps_notes").isEnabled()
                && listSelectableEmployees(period).size() > 1;
        }

    public boolean allowTimelineAnomaliesMergingSelection()
        {
        return false;
        }
    //endregion Special configuration values
    }
