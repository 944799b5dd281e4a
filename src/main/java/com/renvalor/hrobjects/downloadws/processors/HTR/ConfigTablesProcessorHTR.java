/*
 * Stores the HTR configuration answer of one download job, reading the JSON response that the base
 * class exposes through getResponse. The run keeps a fixed order. First the user's module
 * employees are purged and his profile is stored. Then each employee's module rows and dated
 * settings are rewritten. After that, companies, suppliers, countries, currencies, transaction
 * types, reasons and treatments are written row by row through store, which stamps each row for
 * sync and replaces it. Every write path checks the shared errorInfo, so after the first failure
 * no further row is stored. The last step registers six reference tables with the sync manager.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the HTR configuration download: the user's HTR profile, the employees of the travel,
 * expense and electronic payments modules (those held before are purged first) with their HTR
 * settings over time (replacing those held for each of them), the companies' HTR settings, and
 * the companies' suppliers, the countries (with their currencies), the currencies and the
 * companies' financial transaction types, travel reasons and contractual treatments, which replace
 * those held.
 */
public class ConfigTablesProcessorHTR extends ConfigDownloadJobsProcessorJSON {

    /**
     * The module codes whose employees this processor owns: the purge at the start removes the
     * user's rows for exactly these codes, and addManagedModulesCodes reports the same list to the
     * base class.
     */
    public final static String[] MANAGED_MODULES_CODES = {"TRAVEL", "EXPENSE", "PAYIMP"};

    @Override
    protected void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo info) throws Exception {
        // Runs only for the HTR config job and only while no earlier error is recorded; any other
        // job name leaves the tables untouched.
        if (!info.isAllOk() || !"GetConfigHTRJob".equals(dlJob.getJobName()))
            return;

        // the user's profile; the modules' employees of his subject are written again below
        JSONObjectExt user = JSONObjectExt.getCopy(getResponse().getJSONObject("user"));
        // The purge is keyed by the user's company and subject ids and limited to
        // MANAGED_MODULES_CODES, so module rows of other codes are not touched by it.
        HRModuleEmployee.purge(new HRSbjIdent(user.getString("sbj_company_id"), user.getString("subject_id")), Arrays.asList(MANAGED_MODULES_CODES), info);
        HRUserConfigHTR userConfig = new HRUserConfigHTR();
        userConfig.emptyValues();
        userConfig.setUserId(user.getInt("user_id"));
        // The approver flags are read with optBoolean, so a missing key does not abort the run the
        // way getInt does for a missing user_id.
        userConfig.setIsApproverTravel(user.optBoolean("is_approver_travel"));
        userConfig.setIsApproverExpense(user.optBoolean("is_approver_expense"));
        store(userConfig, info);

        HRWebAppUserInfoParser userParser = new HRWebAppUserInfoParser();
        // getJSONArray throws when the employees key is missing, which ends processJSON with an
        // exception rather than through errorInfo; the companies and suppliers arrays behave the
        // same.
        JSONArray employees = getResponse().getJSONArray("employees");
        // Each employee's module list is copied into codes and passed to the parser with
        // HRWebApplication.HTR. The default flag picks MODULE_EMPLOYEE_DEFAULT over
        // MODULE_EMPLOYEE_YES: an employee with default true and modules [TRAVEL, EXPENSE] is
        // written as default employee of those two modules.
        for (int i = 0; i < employees.length() && info.isAllOk(); i++) {
            JSONObjectExt employee = JSONObjectExt.getCopy(employees.getJSONObject(i));
            JSONArray modules = employee.getJSONArray("modules");
            List<String> codes = new ArrayList<>();
            for (int m = 0; m < modules.length(); m++)
                codes.add(modules.getString(m));
            userParser.updateTablesFromWebServiceValues(employee, HRWebApplication.HTR, employee.optBoolean("default")
                    ? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT : HRWebAppUserInfoParser.MODULE_EMPLOYEE_YES, codes, info);
            // The history is stored after the parser call for the same employee object;
            // storeEmployeeHistory returns at once if the parser recorded an error.
            storeEmployeeHistory(employee, info);
        }

        // One DAO instance is reused for every company, and emptyValues at the top of each pass
        // keeps fields of the previous row out of the next one; the loops below follow the same
        // pattern.
        HRCompanyConfigHTR companyConfig = new HRCompanyConfigHTR();
        JSONArray companies = getResponse().getJSONArray("companies");
        for (int i = 0; i < companies.length() && info.isAllOk(); i++) {
            companyConfig.emptyValues();
            companyConfig.fromWebServiceValues(JSONObjectExt.getCopy(companies.getJSONObject(i)));
            store(companyConfig, info);
        }

        HRSupplierHTR supplier = new HRSupplierHTR();
        JSONArray suppliers = getResponse().getJSONArray("suppliers");
        for (int i = 0; i < suppliers.length() && info.isAllOk(); i++) {
            JSONObjectExt s = JSONObjectExt.getCopy(suppliers.getJSONObject(i));
            supplier.emptyValues();
            supplier.setCompanyId(s.getString("company_id"));
            supplier.setSupplierId(s.getString("supplier_id"));
            // Optional supplier fields fall back to an empty string, while company_id and
            // supplier_id, which identify the row, are read with getString and throw when missing.
            supplier.setDescription(s.optString("description", ""));
            supplier.setLocation(s.optString("location", ""));
            supplier.setVatNumber(s.optString("vat_number", ""));
            supplier.setCountryId(s.optString("country_id", ""));
            store(supplier, info);
        }

        HRCountry country = new HRCountry();
        // These four loops read their arrays through rows, which copies every element first. They
        // have no isAllOk check of their own, so after an error they still iterate, but store
        // skips each row.
        for (JSONObjectExt c : rows("countries")) {
            country.emptyValues();
            country.setCountryId(c.getString("country_id"));
            country.setDescription(c.optString("description", ""));
            country.setIso2(c.optString("iso2", ""));
            country.setCurrencyId(c.optString("currency_id", ""));
            store(country, info);
        }
        HRCurrency currency = new HRCurrency();
        for (JSONObjectExt c : rows("currencies")) {
            currency.emptyValues();
            currency.setCurrencyId(c.getString("currency_id"));
            currency.setDescription(c.optString("description", ""));
            currency.setSymbol(c.optString("symbol", ""));
            // A currency without decimals is stored with 2.
            currency.setDecimals(c.optInt("decimals", 2));
            store(currency, info);
        }
        HRCompanyFinancialTransactionTypeHTR finTransType = new HRCompanyFinancialTransactionTypeHTR();
        for (JSONObjectExt t : rows("fin_trans_types")) {
            finTransType.emptyValues();
            finTransType.setCompanyId(t.getString("company_id"));
            finTransType.setTypeId(t.getString("type_id"));
            finTransType.setDescription(t.optString("description", ""));
            store(finTransType, info);
        }

        HRReasonHTR reason = new HRReasonHTR();
        for (JSONObjectExt r : rows("reasons")) {
            reason.emptyValues();
            reason.setCompanyId(r.getString("company_id"));
            reason.setReasonId(r.getString("reason_id"));
            reason.setDescription(r.optString("description", ""));
            store(reason, info);
        }
        HRContractualTreatmentHTR treatment = new HRContractualTreatmentHTR();
        for (JSONObjectExt t : rows("contractual_treatments")) {
            treatment.emptyValues();
            treatment.setCompanyId(t.getString("company_id"));
            treatment.setTreatmentId(t.getString("treatment_id"));
            treatment.setDescription(t.optString("description", ""));
            store(treatment, info);
        }

        // After the rows are written, the six reference tables are handed to the sync manager with
        // the where condition 1 = 1, which matches every row of each table. This step runs even
        // when an error was recorded above.
        for (String table : new String[] { HRSupplierHTR.getTableNameSTATIC(), HRCountry.getTableNameSTATIC(), HRCurrency.getTableNameSTATIC(),
                HRCompanyFinancialTransactionTypeHTR.getTableNameSTATIC(), HRReasonHTR.getTableNameSTATIC(), HRContractualTreatmentHTR.getTableNameSTATIC() })
            getSyncContext().getSyncManager().addSyncTable_CustomWhere(table, "1 = 1");
    }

    /** The rows of an array of the answer. */
    private List<JSONObjectExt> rows(String name) throws Exception {
        // Copies each element of the named array into a JSONObjectExt; a missing array throws from
        // getJSONArray, and an empty one gives an empty list.
        List<JSONObjectExt> rows = new ArrayList<>();
        JSONArray array = getResponse().getJSONArray(name);
        for (int i = 0; i < array.length(); i++)
            rows.add(JSONObjectExt.getCopy(array.getJSONObject(i)));
        return rows;
    }

    /** The employee's HTR settings over time replace those held for him. */
    private void storeEmployeeHistory(JSONObjectExt employee, errorInfo info) throws Exception {
        // Reached from the employee loop right after the parser call, so this guard keeps the
        // delete from running once an error is recorded.
        if (!info.isAllOk())
            return;
        // The delete runs first and covers every row of the employee, with company_id and
        // employee_id bound to positions 1 and 2. An employee with no history array therefore ends
        // with no rows in this table.
        DbStatement del = DbSelector.get().createStatement();
        del.setSqlString("delete from " + HREmployeeHistoryHTR.getTableNameSTATIC() + " where company_id = ? and employee_id = ?");
        del.bind(employee.getString("company_id"), 1, info);
        del.bind(employee.getString("employee_id"), 2, info);
        del.executeUpdateDelete(info);
        HREmployeeHistoryHTR history = new HREmployeeHistoryHTR();
        JSONArray rows = employee.optJSONArray("history");
        // The null check lets an employee without history pass, and the isAllOk check stops the
        // loop at the first failed store.
        for (int i = 0; rows != null && i < rows.length() && info.isAllOk(); i++) {
            JSONObjectExt h = JSONObjectExt.getCopy(rows.getJSONObject(i));
            history.emptyValues();
            // Company and employee ids come from the parent employee object, not from the history
            // row, so every stored row falls under the delete above on the next run.
            history.setCompanyId(employee.getString("company_id"));
            history.setEmployeeId(employee.getString("employee_id"));
            history.setStartDate(h.getHRDate("start_date"));
            history.setEndDate(h.getHRDate("end_date"));
            history.setCanNewExpense(h.optBoolean("can_new_expense"));
            history.setCanNewTravel(h.optBoolean("can_new_travel"));
            history.setSelectionTagExpense(h.optString("selection_tag_expense", ""));
            history.setSelectionTagTravel(h.optString("selection_tag_travel", ""));
            history.setAllowRepeatedExpenseReportPerMonth(h.optBoolean("allow_repeated_expense_report_per_month"));
            history.setDomesticCurrencyId(h.optString("domestic_currency_id", ""));
            history.setDefaultReasonId(h.optString("default_reason_id", ""));
            store(history, info);
        }
    }

    /**
     * Common write path for every row: it does nothing once errorInfo holds an error; otherwise it
     * sets the sync context's stamp on the row and writes it with doReplace.
     */
    private void store(DbSyncableDao row, errorInfo info) {
        if (!info.isAllOk())
            return;
        getSyncContext().setSyncStamp(row);
        row.doReplace(info);
    }

    @Override
    protected void addManagedModulesCodes(List<String> codes) {
        // Adds the three HTR module codes to the list the base class collects, the same codes
        // purged at the start of processJSON.
        codes.addAll(Arrays.asList(MANAGED_MODULES_CODES));
    }
}
