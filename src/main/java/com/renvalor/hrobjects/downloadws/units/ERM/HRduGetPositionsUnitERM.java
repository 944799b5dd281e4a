/*
 * Download unit that fetches ERM positions through a web service client. It declares one job and
 * makes the erm_positions_download feature flag a requirement for it. When the job runs, the
 * client executes, and the job records the error info and whether data changed, then writes the
 * response as payload when asked. Handling of the payload is left to the processor class named by
 * getProcessorName.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.ERM.HRprERMGetPositions;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsClient;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorLong;

import java.util.Collections;
import java.util.List;

public class HRduGetPositionsUnitERM extends HRBaseDownloadUnit {

    public static final String JOB__ERM_POSITIONS_DOWNLOAD="jobERMPositionsDownload";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__ERM_POSITIONS_DOWNLOAD)
                        .onTarget(HRduGetPositionsUnitERM.class.getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
        // Jobs with any other name get no requirement added.
        switch (iDownloadJob.getJobName()){
            case JOB__ERM_POSITIONS_DOWNLOAD:
                iDownloadJob.withRequirement(AppConfiguration.getModel().getFeature("erm_positions_download").isEnabled());
            break;
            default:
                //nothing to do
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        switch (iDownloadJob.getJobName()){
            case JOB__ERM_POSITIONS_DOWNLOAD:
                HRwsERMGetPositionsClient ermGetPositionsClient = new HRwsERMGetPositionsClient();
                ermGetPositionsClient.addParameterInjector(new ParameterInjectorLong(HRwsERMGetPositionsClient.P_CHECKCODE, 4294967295L));
                ermGetPositionsClient.execute(errorInfo);

                // A skipped execution never counts as a change: skipped true with hasChanges true
                // still gives false.
                iDownloadJob.setInfo(errorInfo)
                        .setHasChanges(!ermGetPositionsClient.isExecutionSkipped() && ermGetPositionsClient.hasChanges());

                // The payload is the client's raw response object, written only when the job asks
                // for one.
                if(iDownloadJob.shouldWritePayload())
                    iDownloadJob.writePayload(context,ermGetPositionsClient.getResponseObject());
                break;

        }

        // Unknown job names fall through and return the job as it came in.
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprERMGetPositions.class.getName();
    }

}
