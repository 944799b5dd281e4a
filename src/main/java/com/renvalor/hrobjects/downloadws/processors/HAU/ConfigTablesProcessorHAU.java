/*
 * Handles only the "GetConfigHAUJob" download, and only while no error is stored. It first saves
 * the user profile from the response's user_profile object and writes three upload limits taken
 * from that same object as long values, keyed by the HAU application code and the executing user.
 * It then rebuilds that user's audit tables from the response's lists. Each step checks the shared
 * errorInfo, so the first failure skips the later writes. The class also adds the HAU module codes
 * to the list of managed modules.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRAuditAction;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditReportingType;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.HRUserIdent;
import com.renvalor.hrobjects.app.GenericValue;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the HAU user profile and its upload size limits from the GetConfigHAUJob JSON response.
 * The same response carries the user's reporting types and the surveys, actions and reportings.
 */
public class ConfigTablesProcessorHAU extends ConfigDownloadJobsProcessorJSON {

   /**
    * These keys are both read from user_profile and passed as the value names to writeValueLong,
    * so a stored limit has the same name as its JSON field.
    */
   private static final String JSON_max_size_packet = "max_upload_capacity";
   private static final String JSON_max_image_attachment_size = "max_image_attachment_size";
   private static final String JSON_max_generic_attachment_size = "max_generic_attachment_size";



   @Override
   protected void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
      // Config runs before the audit data. processAuditData checks the same errorInfo before each
      // execute and each loop pass, so a failed config leaves the audit tables untouched.
      if (storedErrorInfo.isAllOk()) {
         switch (dlJob.getJobName()) {
             case "GetConfigHAUJob":
            processConfig(context, dlJob, storedErrorInfo);
            processAuditData(storedErrorInfo);
            break;
            default:
            break;
         }
      }

   }

   private void processConfig(Context context, IDownloadJob dlJob, errorInfo storedErrorInfo) throws Exception {
      if (storedErrorInfo.isAllOk()) {
         // salviamo la configurazione utente
         HRUserConfigHAU uc = new HRUserConfigHAU();
         // One copy feeds both the profile object and the three limit reads below.
         JSONObjectExt rs = JSONObjectExt.getCopy(getResponse().getJSONObject("user_profile"));
         uc.emptyValues();
         uc.fromWebServiceValues(rs);
         // The limits are written only if this profile write succeeded.
         uc.doReplace(storedErrorInfo);
         if (storedErrorInfo.isAllOk()) {
            // salviamo la configurazione associata in GenericValue
            GenericValue _gv = new GenericValue();

            // A missing max_upload_capacity is stored as -1. A missing attachment size is stored
            // as 100 * 1024 * 1024 = 104857600. Each later write runs only if the one before it
            // left the errorInfo clean.
            _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_size_packet, rs.optLong(JSON_max_size_packet, -1L), storedErrorInfo);
            if (storedErrorInfo.isAllOk())
               _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_image_attachment_size, rs.optLong(JSON_max_image_attachment_size, 100 * 1024 * 1024L), storedErrorInfo);
            if (storedErrorInfo.isAllOk())
               _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_generic_attachment_size, rs.optLong(JSON_max_generic_attachment_size, 100 * 1024 * 1024L), storedErrorInfo);
         }
      }
   }

   /**
    * The downloaded rows replace those of the user held, all but the reportings still to send.
    */
   private void processAuditData(errorInfo info) throws Exception {
      int userId = getExecutionUserId();
      // The deletes run in this order, each bound to the executing user. Reportings with a
      // non-zero local_modified are kept.
      for (String sql : new String[] { "delete from " + HRAuditReportingType.getTableNameSTATIC() + " where user_id = ?",
            "delete from " + HRAuditSurvey.getTableNameSTATIC() + " where user_id = ?", "delete from " + HRAuditAction.getTableNameSTATIC() + " where user_id = ?",
            "delete from " + HRAuditReporting.getTableNameSTATIC() + " where user_id = ? and local_modified = 0" }) {
         DbStatement delete = DbSelector.get().createStatement();
         delete.setSqlString(sql);
         // The only placeholder, at index 1, takes the user id.
         delete.bind(userId, 1, info);
         // The loop does not stop on error. Later statements are still created and bound, but
         // nothing more is executed.
         if (info.isAllOk())
            delete.executeUpdateDelete(info);
      }
      JSONArray types = rows("reporting_types");
      // The loop stops at the first error. An empty or absent list inserts nothing.
      for (int i = 0; i < types.length() && info.isAllOk(); i++) {
         JSONObjectExt t = JSONObjectExt.getCopy(types.getJSONObject(i));
         DbStatement insert = DbSelector.get().createStatement();
         // "replace into" overwrites any row that has the same key, so a duplicate type in the
         // list ends as one row, holding the last values.
         insert.setSqlString("replace into " + HRAuditReportingType.getTableNameSTATIC()
               + "(user_id, company_id, reporting_type_id, description, start_date, end_date) values(?, ?, ?, ?, ?, ?)");
         // A missing description is stored as "". The dates are converted from ISO 8601 text
         // before binding.
         insert.bind(userId, 1, info).bind(t.getString("company_id"), 2, info).bind(t.getString("reporting_type_id"), 3, info)
               .bind(t.optString("description", ""), 4, info).bind(HRDate.parseISO8601(t.optString("start_date")), 5, info)
               .bind(HRDate.parseISO8601(t.optString("end_date")), 6, info);
         insert.executeUpdateDelete(info);
      }
      JSONArray surveys = rows("surveys");
      for (int i = 0; i < surveys.length() && info.isAllOk(); i++) {
         HRAuditSurvey survey = new HRAuditSurvey();
         // Surveys, actions and reportings are mapped by their own classes. Each is given the user
         // id so the row belongs to the executing user.
         survey.fromWebServiceValues(surveys.getJSONObject(i), userId);
         survey.doReplace(info);
      }
      JSONArray actions = rows("actions");
      for (int i = 0; i < actions.length() && info.isAllOk(); i++) {
         HRAuditAction action = new HRAuditAction();
         action.fromWebServiceValues(actions.getJSONObject(i), userId);
         action.doReplace(info);
      }
      JSONArray reportings = rows("reportings");
      for (int i = 0; i < reportings.length() && info.isAllOk(); i++) {
         HRAuditReporting reporting = new HRAuditReporting();
         reporting.fromWebServiceValues(reportings.getJSONObject(i), userId);
         reporting.doReplace(info);
      }
   }

   /** The rows of the list in the response, none when it has no such list. */
   private JSONArray rows(String key) {
      JSONArray rows = getResponse().optJSONArray(key);
      // An empty array lets the callers' loops run zero times with no null check.
      return rows != null ? rows : new JSONArray();
   }

    @Override
    protected void addManagedModulesCodes(List<String> previewManagedModulesCodes)
   {
      // Adds every HAU module code to the caller's list in place.
      previewManagedModulesCodes.addAll(Arrays.asList(HRModuleConfigHAU.HAU_MODULES));
   }

}
