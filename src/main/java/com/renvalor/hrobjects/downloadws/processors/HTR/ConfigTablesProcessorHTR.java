package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HTR.HRVatRateHTR;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the HTR configuration download: the user's HTR profile, the employees of the travel,
 * expense and electronic payments modules (those held before are purged first), the companies'
 * HTR settings, and the companies' VAT rates and suppliers, which replace those held.
 */
public class ConfigTablesProcessorHTR extends ConfigDownloadJobsProcessorJSON {

    public final static String[] MANAGED_MODULES_CODES = {"TRAVEL", "EXPENSE", "PAYIMP"};

    @Override
    protected void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo info) throws Exception {
        if (!info.isAllOk() || !"GetConfigHTRJob".equals(dlJob.getJobName()))
            return;

        // the user's profile; the modules' employees of his subject are written again below
        JSONObjectExt user = JSONObjectExt.getCopy(getResponse().getJSONObject("user"));
        HRModuleEmployee.purge(new HRSbjIdent(user.getString("sbj_company_id"), user.getString("subject_id")), Arrays.asList(MANAGED_MODULES_CODES), info);
        HRUserConfigHTR userConfig = new HRUserConfigHTR();
        userConfig.emptyValues();
        userConfig.setUserId(user.getInt("user_id"));
        userConfig.setIsApproverTravel(user.optBoolean("is_approver_travel"));
        userConfig.setIsApproverExpense(user.optBoolean("is_approver_expense"));
        store(userConfig, info);

        HRWebAppUserInfoParser userParser = new HRWebAppUserInfoParser();
        JSONArray employees = getResponse().getJSONArray("employees");
        for (int i = 0; i < employees.length() && info.isAllOk(); i++) {
            JSONObjectExt employee = JSONObjectExt.getCopy(employees.getJSONObject(i));
            JSONArray modules = employee.getJSONArray("modules");
            List<String> codes = new ArrayList<>();
            for (int m = 0; m < modules.length(); m++)
                codes.add(modules.getString(m));
            userParser.updateTablesFromWebServiceValues(employee, HRWebApplication.HTR, employee.optBoolean("default")
                    ? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT : HRWebAppUserInfoParser.MODULE_EMPLOYEE_YES, codes, info);
        }

        HRCompanyConfigHTR companyConfig = new HRCompanyConfigHTR();
        JSONArray companies = getResponse().getJSONArray("companies");
        for (int i = 0; i < companies.length() && info.isAllOk(); i++) {
            companyConfig.emptyValues();
            companyConfig.fromWebServiceValues(JSONObjectExt.getCopy(companies.getJSONObject(i)));
            store(companyConfig, info);
        }

        HRVatRateHTR vatRate = new HRVatRateHTR();
        JSONArray vatRates = getResponse().getJSONArray("vat_rates");
        for (int i = 0; i < vatRates.length() && info.isAllOk(); i++) {
            JSONObjectExt v = JSONObjectExt.getCopy(vatRates.getJSONObject(i));
            vatRate.emptyValues();
            vatRate.setCompanyId(v.getString("company_id"));
            vatRate.setVatRateId(v.getInt("vat_rate_id"));
            vatRate.setDescription(v.optString("description", ""));
            vatRate.setVatRate(v.optDouble("vat_rate", 0));
            store(vatRate, info);
        }

        HRSupplierHTR supplier = new HRSupplierHTR();
        JSONArray suppliers = getResponse().getJSONArray("suppliers");
        for (int i = 0; i < suppliers.length() && info.isAllOk(); i++) {
            JSONObjectExt s = JSONObjectExt.getCopy(suppliers.getJSONObject(i));
            supplier.emptyValues();
            supplier.setCompanyId(s.getString("company_id"));
            supplier.setSupplierId(s.getString("supplier_id"));
            supplier.setDescription(s.optString("description", ""));
            supplier.setLocation(s.optString("location", ""));
            supplier.setVatNumber(s.optString("vat_number", ""));
            supplier.setCountryId(s.optString("country_id", ""));
            store(supplier, info);
        }

        getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRVatRateHTR.getTableNameSTATIC(), "1 = 1");
        getSyncContext().getSyncManager().addSyncTable_CustomWhere(HRSupplierHTR.getTableNameSTATIC(), "1 = 1");
    }

    private void store(DbSyncableDao row, errorInfo info) {
        if (!info.isAllOk())
            return;
        getSyncContext().setSyncStamp(row);
        row.doReplace(info);
    }

    @Override
    protected void addManagedModulesCodes(List<String> codes) {
        codes.addAll(Arrays.asList(MANAGED_MODULES_CODES));
    }
}
