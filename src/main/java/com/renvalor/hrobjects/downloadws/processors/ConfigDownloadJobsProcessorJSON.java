package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the processors of the modules' configuration downloads, whose jobs carry a JSON object.
 * After the run the configurations of the modules the processor manages are invalidated, so they
 * are loaded again from the stored tables, and their employees are read again.
 */
public abstract class ConfigDownloadJobsProcessorJSON extends HRBaseJobsProcessor {

    /**
     * Set for each job before processJSON runs. After the run it still holds the last job's
     * object.
     */
    private JSONObjectExt response;

    /**
     * @return the JSON object of the job being processed
     */
    protected JSONObjectExt getResponse() {
        return response;
    }

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        Object payload = downloadJob.readPayload(context);
        // A JSONObject payload is copied. Any other payload is parsed from its string form.
        if (payload instanceof JSONObject)
            response = JSONObjectExt.getCopy((JSONObject) payload);
        else
            response = new JSONObjectExt(String.valueOf(payload));
        processJSON(context, downloadJob, progressPublisher, storedErrorInfo);
    }

    protected abstract void processJSON(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception;

    /**
     * Adds the codes of the modules whose configuration this processor stores.
     */
    protected abstract void addManagedModulesCodes(List<String> previewManagedModulesCodes);

    @Override
    public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
        List<String> codes = new ArrayList<>();
        addManagedModulesCodes(codes);
        // Runs even when jobs failed. Codes missing from the model, or modules without a
        // configuration, are skipped.
        for (String code : codes) {
            IModule module = AppConfiguration.getModel().getModule(code);
            if (module != null && module.getModuleConfig() != null) {
                module.getModuleConfig().invalidate();
                // the module's employees the download stored are read again
                HRAppBasket basket = HRAppBasket.get();
                // Without a logged user and subject, the configuration is only invalidated.
                if (basket.isLoggedUser() && basket.getLoggedSubject() != null)
                    module.getModuleConfig().initialize(basket.getLoggedUser(), basket.getLoggedSubject(), basket.getEmployees(), new errorInfo());
            }
        }
        // The base logs the outcome after the configurations are refreshed.
        super.onPostProcessJobs(context, storedErrorInfo);
    }
}
