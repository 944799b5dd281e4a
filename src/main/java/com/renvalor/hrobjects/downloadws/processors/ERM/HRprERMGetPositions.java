/*
 * Runs for each job of a download run driven by HRBaseJobsProcessor. A positions job with no
 * earlier error empties the positions table and writes each position of the answer. After all
 * jobs, every stamp module configuration reloads its positions. Because the base wraps each job in
 * its own transaction, a failed write also rolls back the delete.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampPosition;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduGetPositionsUnitERM;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

/**
 * Stores the company's stamping positions of the answer of HRwsERMGetPositionsClient: they replace
 * the positions held (table erm_positions), and the stamp modules' configurations read them again.
 */
public class HRprERMGetPositions extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // Jobs with any other name, and jobs already in error, are skipped, so the held positions
        // stay as they are.
        if (!storedErrorInfo.isAllOk() || !HRduGetPositionsUnitERM.JOB__ERM_POSITIONS_DOWNLOAD.equals(downloadJob.getJobName()))
            return;
        JSONObjectExt payload = ((ZWebServiceResponseJSON) downloadJob.readPayload(context)).getPayload();
        JSONArray positions = payload.getJSONArray(HRwsERMGetPositionsClient.JSON_POSITIONS);

        // The delete comes before the writes so that positions missing from the answer are
        // dropped; an empty array leaves the table empty.
        DbStatement delete = DbSelector.get().createStatement();
        delete.setSqlString("delete from " + HRStampPosition.getTableNameSTATIC());
        delete.executeUpdateDelete(storedErrorInfo);
        // The loop stops at the first failed write; the base then rolls back the job's
        // transaction, and the deleted rows come back with it.
        for (int i = 0; i < positions.length() && storedErrorInfo.isAllOk(); i++) {
            JSONObjectExt p = JSONObjectExt.getCopy(positions.getJSONObject(i));
            // Title and nfc_tag fall back to empty text and radius to 0 when the answer leaves
            // them out.
            new HRStampPosition(p.getString("id"), p.optString("title", ""), p.getDouble("latitude"), p.getDouble("longitude"),
                    p.optDouble("radius", 0), p.optString("nfc_tag", "")).doReplace(storedErrorInfo);
        }
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
        // This runs after every run, failed or not, so the modules re-read whatever the table now
        // holds.
        for (IModule module : AppConfiguration.getModel().getAllModules())
            if (module.hasConfig() && module.getModuleConfig() instanceof HRModuleConfigStamps)
                ((HRModuleConfigStamps) module.getModuleConfig()).loadPositions(new errorInfo());
        super.onPostProcessJobs(context, storedErrorInfo);
    }
}
