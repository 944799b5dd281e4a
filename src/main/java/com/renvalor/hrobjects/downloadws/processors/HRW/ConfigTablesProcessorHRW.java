/*
 * Stores the configuration returned for the "GetConfigHRWJob" download job into local tables,
 * reading the parsed response through getResponse(). processConfig works in a fixed order: the
 * optional current-user block (module purge, user rows, user config and generic configuration
 * values), then companies, employees, managed workflow groups, managed employees, and finally a
 * custom sync of each managed employee's workflow groups over the job's date range. Every step
 * reports through the shared errorInfo, and each section or loop stops once it holds a failure.
 * The current user id and the multi-employee flag read in the user block feed the later employee
 * and group steps, so that block has to run first.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRUserIdent;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRW.HRCompanyConfigHRW;
import com.renvalor.hrobjects.HRW.HREmployeeConfigHRW;
import com.renvalor.hrobjects.HRW.HRUserConfigHRW;
import com.renvalor.hrobjects.app.GenericValue;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrobjects.webservices.HRWorkflowGroupParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Only the job named "GetConfigHRWJob" is processed; every other job name falls through the switch
 * without effect.
 */
public class ConfigTablesProcessorHRW extends ConfigDownloadJobsProcessorJSON {
    //------------------------------------------------------------------------------
    // JSON TAGS


    private final static String JSON_COMPANIES = "companies";
    /**
     * "user" is read only when present, while "companies", "employees", "managed_groups" and
     * "managed_employees" are always read as arrays from the response root.
     */
    private final static String JSON_USER = "user";
    private final static String JSON_EMPLOYEES = "employees";

    /**
     * current_user flags the employee belonging to the current user.
     */
    private final static String JSON_current_user = "current_user";
    private final static String JSON_USER_DELEGATED_EMPLOYEES = "delegated_employees";

    private final static String JSON_USER_MANAGED_GROUPS = "managed_groups";
    private final static String JSON_USER_MANAGED_EMPLOYEES = "managed_employees";

    private final static String JSON_user_id= "user_id";

    private final static String JSON_subject_id = "subject_id";
    private final static String JSON_sbj_company_id = "sbj_company_id";


    // Company
    private final static String JSON_company_id = "company_id";
    private final static String JSON_description = "description";

    // Employee
    private final static String JSON_employee_id = "employee_id";

    /**
     * The server keys differ from the constant names: the out-of-range flag arrives as
     * "is_out_of_range_empl" and the multi-employee flag as "multirdl".
     */
    private final static String JSON_approver_has_too_many_managed_groups_or_employees = "is_out_of_range_empl";
    /**
     * Stored under the generic value name "max_upload_capacity", defaulting to -1 when the user
     * object lacks the key.
     */
    private final static String JSON_max_size_packet = "max_size_packet";
    private final static String JSON_has_multi_employee_handling = "multirdl";

    // Group
    private final static String JSON_wf_module_id = "wf_module_id";

    //------------------------------------------------------------------------------


    public final static String[] MANAGED_MODULES_CODES = {
            "AP100",
            "AP110"
    };


    @Override
    protected void processJSON(final Context theContext, final IDownloadJob theDownloadJob,
                               final IProgressPublisher theProgress, final errorInfo theErrorInfo) throws Exception {

        // Returns before touching any table when an earlier stage of the download already failed.
        if(!theErrorInfo.isAllOk())
            return;

        final String JobName = theDownloadJob.getJobName();

        switch (JobName) {

            case "GetConfigHRWJob":
                processConfig(theContext, theDownloadJob, theErrorInfo);
                break;

            default:
                break;
        }
    }

    private void processConfig(Context theContext, IDownloadJob theDownloadJob, errorInfo theErrorInfo) throws Exception {

        if(!theErrorInfo.isAllOk())
            return;

        // This range is used only at the very end, for the custom sync of each managed employee's
        // workflow groups.
        IHRDateRange aFullMonthDaterange = theDownloadJob.getParameters().getDateRange("dateRangeKey");

        HRWebAppUserInfoParser aUserParser = new HRWebAppUserInfoParser();
        HRWorkflowGroupParser aGroupParser = new HRWorkflowGroupParser();
        GenericValue aGenVal = new GenericValue();

        // Stays 0 when the response has no "user" object, and that 0 is then passed to the
        // managed-groups sync table and group parser calls below.
        int aCurrentUserId = 0;
        // Without a user block this stays false, so no employee below can get access level 1.
        boolean aDoesManagerManageMultipleEmployees = false;

        // current user
        if(getResponse().has(JSON_USER)) {

            JSONObjectExt aJSONUser = JSONObjectExt.getCopy(getResponse().getJSONObject(JSON_USER));

            aCurrentUserId = aJSONUser.getInt(JSON_user_id);

            // purge the previously downloaded managed modules
            HRSbjIdent aSbjId = new HRSbjIdent(aJSONUser.getString(JSON_sbj_company_id), aJSONUser.getString(JSON_subject_id));
            // Clears the subject's AP100 and AP110 module rows before the user parser writes them
            // again from this response.
            HRModuleEmployee.purge(aSbjId, Arrays.asList(MANAGED_MODULES_CODES), theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;


            // Access level 2 is the same value given below to the employee flagged as current
            // user.
            aUserParser.updateTablesFromWebServiceValues(aJSONUser, HRWebApplication.HRW, 2,
                    Arrays.asList(MANAGED_MODULES_CODES), theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;

            //HRUserConfigHRW
            HRUserConfigHRW aUserConfig = new HRUserConfigHRW();
            // The user id is set after emptyValues and before fromWebServiceValues, and the sync
            // stamp is applied before doReplace so the stored row carries it.
            aUserConfig.emptyValues();

            aUserConfig.setUserId(aCurrentUserId);
            aUserConfig.fromWebServiceValues(aJSONUser);
            getSyncContext().setSyncStamp(aUserConfig);
            aUserConfig.doReplace(theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;

            // Each generic value is keyed by "configuration", the HRW application code and the
            // current user, and each write is checked before the next.
            aGenVal.writeValueLong("configuration", HRWebApplication.HRW.getCode(), new HRUserIdent(aCurrentUserId),
                    "max_upload_capacity",
                    aJSONUser.optLong(JSON_max_size_packet, -1L), theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;

            aGenVal.writeValueBoolean("configuration", HRWebApplication.HRW.getCode(), new HRUserIdent(aCurrentUserId),
                    "appr_has_too_many_managed_groups_or_employees",
                    aJSONUser.optBoolean(JSON_approver_has_too_many_managed_groups_or_employees, false), theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;

            // Kept in a local because the employees loop needs it to decide access level 1.
            aDoesManagerManageMultipleEmployees = aJSONUser.optBoolean(JSON_has_multi_employee_handling, false);
            aGenVal.writeValueBoolean("configuration", HRWebApplication.HRW.getCode(), new HRUserIdent(aCurrentUserId),
                    "has_multi_employee_handling", aDoesManagerManageMultipleEmployees, theErrorInfo);

            if (!theErrorInfo.isAllOk())
                return;

            // set up the sync of HRUserConfigHRW
            getSyncContext().getSyncManager().addSyncTable(HRUserConfigHRW.getTableNameSTATIC(), aCurrentUserId);
        }

        if(!theErrorInfo.isAllOk())
            return;

        // companies
        HRCompany aHRCompany = new HRCompany();
        HRCompanyConfigHRW aCompanyConfig = new HRCompanyConfigHRW();

        JSONArray aCompaniesArray = getResponse().getJSONArray(JSON_COMPANIES);
        // The loop condition re-checks errorInfo, which ends the loop after a failed
        // company-config save that the body does not break on.
        for (int i = 0; i < aCompaniesArray.length() && theErrorInfo.isAllOk(); i++) {

            JSONObjectExt aJSONCompany = JSONObjectExt.getCopy(aCompaniesArray.getJSONObject(i));

            // company
            aHRCompany.emptyValues();
            aHRCompany.setCompany_id(aJSONCompany.getString(JSON_company_id));
            // The stored row is loaded first, so doReplace writes it back with only the
            // description changed from the response.
            aHRCompany.getByPrimaryKey(theErrorInfo);

            if(theErrorInfo.isAllOk()) {
                aHRCompany.setDescription(aJSONCompany.getString(JSON_description));
                aHRCompany.doReplace(theErrorInfo);
            }

            // A failed load or save of the company skips its config and ends the loop.
            if(!theErrorInfo.isAllOk())
                break;

            //company config
            aCompanyConfig.emptyValues();
            aCompanyConfig.setCompanyId(aJSONCompany.getString(JSON_company_id));
            aCompanyConfig.getByPrimaryKey(theErrorInfo);

            if(theErrorInfo.isAllOk()) {

                aCompanyConfig.fromWebServiceValues(aJSONCompany);
                aCompanyConfig.doReplace(theErrorInfo);
            }
        }

        if(!theErrorInfo.isAllOk())
            return;

        // employees
        JSONArray aEmployeesArray = getResponse().getJSONArray(JSON_EMPLOYEES);
        HREmployeeConfigHRW aEmployeeConfig = new HREmployeeConfigHRW();


        // Same pattern as companies: one reused config object, and the loop ends once errorInfo
        // reports a failure.
        for (int i = 0; i < aEmployeesArray.length() && theErrorInfo.isAllOk(); i++) {

            JSONObjectExt aJSONEmployee = JSONObjectExt.getCopy(aEmployeesArray.getJSONObject(i));

            final int aEmpUserId = aJSONEmployee.getInt(JSON_user_id);

            // access level: 2 = current user, 1 = another employee of the same user, 0 = none
            int aUserAccessLevel = 0;

            // Example: with current user 42 and "multirdl" true, an entry with current_user false
            // and user_id 42 gets level 1; current_user true gives 2 whatever the id; anything
            // else gives 0.
            if(aJSONEmployee.getBoolean(JSON_current_user))
                aUserAccessLevel = 2;
            else if(aDoesManagerManageMultipleEmployees && aEmpUserId == aCurrentUserId)
                aUserAccessLevel = 1;

            // The parser runs for every employee, including those at access level 0.
            aUserParser.updateTablesFromWebServiceValues(aJSONEmployee, HRWebApplication.HRW, aUserAccessLevel,
                    Arrays.asList(MANAGED_MODULES_CODES), theErrorInfo);


            if (!theErrorInfo.isAllOk())
                break;

            aEmployeeConfig.emptyValues();

            aEmployeeConfig.setCompanyId(aJSONEmployee.getString(JSON_company_id));
            aEmployeeConfig.setEmpId(aJSONEmployee.getString(JSON_employee_id));
            // Loads the stored employee config by company and employee id so fromWebServiceValues
            // updates it before doReplace.
            aEmployeeConfig.getByPrimaryKey(theErrorInfo);


            if(theErrorInfo.isAllOk()) {

                aEmployeeConfig.fromWebServiceValues(aJSONEmployee);
                aEmployeeConfig.doReplace(theErrorInfo); }
        }

        if(!theErrorInfo.isAllOk())
            return;

        // set up the customised sync of HRUserManagedWorkflowGroups
        getSyncContext().getSyncManager().addSyncTable(HRUserManagedWorkflowGroups.getTableNameSTATIC(), aCurrentUserId);


        // managed groups
        JSONArray aGroupsArray = getResponse().getJSONArray(JSON_USER_MANAGED_GROUPS);
        // Groups whose wf_module_id is not recognised by fromHRcode (null) are skipped without an
        // error.
        for (int i = 0; i < aGroupsArray.length() && theErrorInfo.isAllOk(); i++) {

            JSONObjectExt aJSONGroup = JSONObjectExt.getCopy(aGroupsArray.getJSONObject(i));

            IHRRequest.WorkflowModule aModule = IHRRequest.WorkflowModule.fromHRcode(aJSONGroup.getString(JSON_wf_module_id));

            if(aModule != null) {
                // Groups are stored for the current user, while managed employees below are stored
                // per employee id.
                aGroupParser.updateTablesFromWebServiceValues(aJSONGroup, HRWebApplication.HRW, aModule, aCurrentUserId, getSyncContext(), theErrorInfo);
            }
        }

        if(!theErrorInfo.isAllOk())
            return;

        // Collects the managed employees that get a custom workflow-group sync after the loop.
        Set<IHREmpIdent> anEmpIDs = new HashSet<>();

        // managed groups - employees
        JSONArray aEmpsArray = getResponse().getJSONArray(JSON_USER_MANAGED_EMPLOYEES);
        for (int i = 0; i < aEmpsArray.length() && theErrorInfo.isAllOk(); i++) {

            JSONObjectExt aJSONEmployee = JSONObjectExt.getCopy(aEmpsArray.getJSONObject(i));

            HREmpIdent anId = new HREmpIdent(aJSONEmployee.getString(JSON_company_id), aJSONEmployee.getString(JSON_employee_id));
            // The id is added before the module check, so an employee with an unrecognised module
            // code is still synced below.
            anEmpIDs.add(anId);

            IHRRequest.WorkflowModule aModule = IHRRequest.WorkflowModule.fromHRcode(aJSONEmployee.getString(JSON_wf_module_id));

            if(aModule != null)
                aGroupParser.updateTablesFromWebServiceValues(aJSONEmployee, HRWebApplication.HRW, aModule, anId, getSyncContext(), theErrorInfo);

        }

        if(!theErrorInfo.isAllOk())
            return;


        // Syncs each collected employee over the job's date range for the current user, stopping
        // at the first failure.
        for (IHREmpIdent anEmpID : anEmpIDs) {

            if(theErrorInfo.isAllOk())
                HREmployeeWorkflowGroups.customSyncTable(anEmpID, aFullMonthDaterange, aCurrentUserId, getSyncContext(), theErrorInfo);
            else
                break;
        }
    }

    /**
     * Hands AP100 and AP110 to the base class as the modules this processor manages.
     */
    @Override
    protected void addManagedModulesCodes(List<String> theList) {
        theList.addAll(Arrays.asList(MANAGED_MODULES_CODES));
    }
}
