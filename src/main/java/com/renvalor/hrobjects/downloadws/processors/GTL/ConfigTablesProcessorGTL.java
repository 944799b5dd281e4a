/*
 * Reads three parts of the answer of the GetConfigGTLJob job, in order. The employees array
 * becomes module employees of AP400 and AP401 through HRWebAppUserInfoParser. The entities array
 * empties and refills the entity table. Each entry of the production_settings object is written as
 * a user value. The employee and entity loops stop at the first error in the job's collector.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRUserIdent;
import com.renvalor.hrobjects.app.GenericValue;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the GTL configuration download: the employees the user stamps for, as employees of the
 * production stamp modules (the default one as their default), the companies' entities, which
 * replace those held, and the user's production settings (user values of the GTL web app, read by
 * HRModuleConfigStamps); the configurations of the modules then read them again, see the base.
 */
public class ConfigTablesProcessorGTL extends ConfigDownloadJobsProcessorJSON {

    /**
     * These two codes go to the purge and to the parser, and addManagedModulesCodes returns them
     * so that the base invalidates these modules after the run.
     */
    public final static String[] MANAGED_MODULES_CODES = {"AP400", "AP401"};

    @Override
    protected void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo info) throws Exception {
        // Any other job, or a job already in error, leaves every table as it is.
        if (!info.isAllOk() || !"GetConfigGTLJob".equals(dlJob.getJobName()))
            return;
        HRWebAppUserInfoParser userParser = new HRWebAppUserInfoParser();
        JSONArray employees = getResponse().getJSONArray("employees");
        for (int i = 0; i < employees.length() && info.isAllOk(); i++) {
            JSONObjectExt employee = JSONObjectExt.getCopy(employees.getJSONObject(i));
            // The purge runs once, before the first employee is written, keyed on that employee's
            // idsubcomp and idsubject; an empty employees array purges nothing.
            if (i == 0)
                HRModuleEmployee.purge(new HRSbjIdent(employee.getString("idsubcomp"), employee.getString("idsubject")), Arrays.asList(MANAGED_MODULES_CODES), info);
            // An employee flagged default is stored as the default module employee; every other
            // employee is stored as a plain one.
            if (info.isAllOk())
                userParser.updateTablesFromWebServiceValues(employee, HRWebApplication.GTL, employee.optBoolean("default")
                        ? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT : HRWebAppUserInfoParser.MODULE_EMPLOYEE_YES, Arrays.asList(MANAGED_MODULES_CODES), info);
        }

        // The entity table is emptied only when the employee step ended without error, so the
        // answer's entities then replace all the held ones.
        DbStatement delete = DbSelector.get().createStatement();
        delete.setSqlString("delete from " + HREntity.getTableNameSTATIC());
        if (info.isAllOk())
            delete.executeUpdateDelete(info);
        JSONArray entities = getResponse().getJSONArray("entities");
        HREntity entity = new HREntity();
        for (int i = 0; i < entities.length() && info.isAllOk(); i++) {
            JSONObjectExt e = JSONObjectExt.getCopy(entities.getJSONObject(i));
            // One HREntity object is reused for every row, so its values are cleared first to keep
            // fields of the previous row out of this one.
            entity.emptyValues();
            entity.setCompanyId(e.getString("idcompany"));
            // Entity_type is an index into EntityType's declared order, so 0 is the first
            // constant; an index outside that order throws, and the base records it as the job's
            // error.
            entity.setEntityType(IHREntity.EntityType.values()[e.getInt("entity_type")]);
            entity.setEntityValue(e.getString("entity_value"));
            entity.setDescription(e.optString("description", ""));
            entity.doReplace(info);
        }

        JSONObject settings = getResponse().getJSONObject("production_settings");
        GenericValue values = new GenericValue();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every setting is stored as text under the configuration section, with the GTL code
            // and the run's user; a numeric 5, for example, becomes the text 5.
            values.writeValueString("configuration", HRWebApplication.GTL.getCode(), new HRUserIdent(getExecutionUserId()), key, String.valueOf(settings.get(key)), info);
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> codes) {
        codes.addAll(Arrays.asList(MANAGED_MODULES_CODES));
    }
}
