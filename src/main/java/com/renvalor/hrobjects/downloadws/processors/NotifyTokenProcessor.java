/*
 * For the "RegisterNotifyTokenJob" download, reads the job payload as an int status and stores it
 * in ZPrefsContext as the notification token registration status. Other jobs, and any job
 * processed after an error, change nothing.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.zobjects.app.ZPrefsContext;

public class NotifyTokenProcessor extends HRBaseJobsProcessor {
   @Override
   protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo errorInfo) throws Exception {
      if (errorInfo.isAllOk()) {
         String jobName = downloadJob.getJobName();
         switch(jobName) {
            case "RegisterNotifyTokenJob":
               // The cast unboxes the payload, so it must be an Integer. A null payload or one of
               // another type throws.
               int status = (int) downloadJob.readPayload(context);
               ZPrefsContext.get().setNotifyTokenRegistrationStatus(status);
            default:
         }
      }
   }
}
