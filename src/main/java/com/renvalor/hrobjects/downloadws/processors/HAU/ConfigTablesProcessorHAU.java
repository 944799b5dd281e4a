package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.HRUserIdent;
import com.renvalor.hrobjects.app.GenericValue;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the HAU user profile and its upload size limits from the GetConfigHAUJob JSON response.
 */
public class ConfigTablesProcessorHAU extends ConfigDownloadJobsProcessorJSON {

   private static final String JSON_max_size_packet = "max_upload_capacity";
   private static final String JSON_max_image_attachment_size = "max_image_attachment_size";
   private static final String JSON_max_generic_attachment_size = "max_generic_attachment_size";



   @Override
   protected void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
      if (storedErrorInfo.isAllOk()) {
         switch (dlJob.getJobName()) {
             case "GetConfigHAUJob":
            processConfig(context, dlJob, storedErrorInfo);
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
         // A copy of user_profile is used, so filling the config object and reading the limits
         // below work on this copy rather than on the stored response.
         JSONObjectExt rs = JSONObjectExt.getCopy(getResponse().getJSONObject("user_profile"));
         uc.emptyValues();
         uc.fromWebServiceValues(rs);
         // The limits are written only after the user config has been saved without error.
         uc.doReplace(storedErrorInfo);
         if (storedErrorInfo.isAllOk()) {
            // salviamo la configurazione associata in GenericValue
            GenericValue _gv = new GenericValue();

            // Each write runs only if the previous one succeeded, so the first failure stops the
            // rest. When the key is missing, the upload capacity is stored as -1 and the
            // attachment limits as 100 * 1024 * 1024 = 104857600 bytes.
            _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_size_packet, rs.optLong(JSON_max_size_packet, -1L), storedErrorInfo);
            if (storedErrorInfo.isAllOk())
               _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_image_attachment_size, rs.optLong(JSON_max_image_attachment_size, 100 * 1024 * 1024L), storedErrorInfo);
            if (storedErrorInfo.isAllOk())
               _gv.writeValueLong("configuration", HRWebApplication.HAU.getCode(), new HRUserIdent(getExecutionUserId()), JSON_max_generic_attachment_size, rs.optLong(JSON_max_generic_attachment_size, 100 * 1024 * 1024L), storedErrorInfo);
         }
      }
   }

    @Override
    protected void addManagedModulesCodes(List<String> previewManagedModulesCodes)
   {
      // Adds every HAU module code so this processor's configuration covers all HAU modules.
      previewManagedModulesCodes.addAll(Arrays.asList(HRModuleConfigHAU.HAU_MODULES));
   }

}
