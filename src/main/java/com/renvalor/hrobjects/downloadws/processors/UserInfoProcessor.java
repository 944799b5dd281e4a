/*
 * Processes two downloads. The virtual assistant configuration is parsed with the executing user's
 * id. The user info is parsed inside a database transaction that is committed on success and
 * rolled back otherwise. The user info parser also reports whether the password must change, which
 * becomes a MustChangePassword error, and whether the user image must be downloaded, which is kept
 * in a field for the post-processing phase. After all jobs, and only if no error is stored, it
 * queues a send task for Attendance stamps and one for Production stamps when the site user has
 * pending records and no such task is already queued. It then queues the user image download if
 * the field asks for it.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.units.ERM.UserImgDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfoParser;
import com.renvalor.hrobjects.wshttp.HRwsERMGetVirtualAssistantConfigResponse;
import com.renvalor.hrobjects.wshttp.HRwsERMGetVirtualAssistentConfigParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

public class UserInfoProcessor extends HRBaseJobsProcessor {
   /**
    * Written while GetUserInfoJob is processed and read in onPostProcessJobs. It stays false if
    * that job never runs.
    */
   protected boolean needUserImageDownload;

   @Override
   protected boolean isTransactionManaged() {
      // Returns true. The GetUserInfoJob branch begins, commits and rolls back its own
      // transaction.
      return true;
   }
   
   @Override
   protected void internalProcessJobs(Context context, IDownloadJob dlJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {

      if (storedErrorInfo.isAllOk()) {

         String jobName = dlJob.getJobName();
         switch (jobName) {
            case "jobERMGetVirtualAssistantConfig":
               progressPublisher.publishProgressInfo(R.string.erm_user_info_data_processing);
               // The payload must be an HRwsERMGetVirtualAssistantConfigResponse, otherwise the
               // cast throws.
               HRwsERMGetVirtualAssistentConfigParser hrwsERMGetVirtualAssistentConfigParser =new HRwsERMGetVirtualAssistentConfigParser(getExecutionUserId());
               hrwsERMGetVirtualAssistentConfigParser.parseResponse((HRwsERMGetVirtualAssistantConfigResponse)dlJob.readPayload(context),getSyncContext(),progressPublisher,storedErrorInfo);
               break;

            case "GetUserInfoJob":
               progressPublisher.publishProgressInfo(R.string.erm_user_info_data_processing);
               HRwsERMGetUserInfoParser parser = new HRwsERMGetUserInfoParser();
               // The response is parsed only if the transaction opened. It is committed only if
               // parsing left no error, otherwise it is rolled back.
               DbSelector.get().beginTransaction(storedErrorInfo);
               if (storedErrorInfo.isAllOk())
                  parser.parseResponse((HRwsERMGetUserInfoResponse) dlJob.readPayload(context), getSyncContext(), progressPublisher, storedErrorInfo);
               if (storedErrorInfo.isAllOk())
                  DbSelector.get().commit(storedErrorInfo);
               else
                  DbSelector.get().rollBack(storedErrorInfo);

               // Checked after the commit or rollback. The password error is therefore added only
               // after the parsed data has already been committed, so it cannot cause that data to
               // be rolled back.
               if (parser.getUserMustChangePassword()) {
                  errorItem errpass = new errorItem().setNativeErrorMessageId(R.string.user_must_change_password);
                  errpass.setErrorType(IErrorItem.errorType.MustChangePassword);
                  storedErrorInfo.addError(errpass);
               }

               // Kept for onPostProcessJobs, which runs after the job loop.
               this.needUserImageDownload= parser.isNeedUserImageDownload();
            default:
         }

      }

   }
   
   @Override
   public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
      super.onPostProcessJobs(context, storedErrorInfo);
      if( storedErrorInfo.isAllOk() ) {

         // These are local errorInfo objects. Problems while counting or queueing are only logged
         // and never reach storedErrorInfo.
         errorInfo einfo = new errorInfo();
         errorInfo einfoqa = new errorInfo();

         {
            // se ci sono timbrature in stato "pending" dell'utente,
            // mettiamo in coda il task per inviarle al server
            int cnt = HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, ZPrefsContext.get().getSiteUsername(), einfo);
            // Counts the site user's pending Attendance stamps. If the count fails, the error is
            // logged and no task is queued.
            if (!einfo.isAllOk()) {
               Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": error while checking Attendance stamps pending records: " + einfo.toString(context));
            } else if (cnt > 0) {
               // ci sono timbrature da inviare: lanciamo il task solo se non e' gia' in coda
               boolean qd = HRQueueTask.isTaskQueuedByType("HRWS_ERM_SendStamps", einfoqa);
               Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": Attendance stamps pending records = " + cnt + ", task already queued = " + qd + ". ");
               // Checking the queue first keeps at most one HRWS_ERM_SendStamps task queued.
               if (!qd) {
                  HRWS_ERM_SendStamps sendStamps = new HRWS_ERM_SendStamps();
                  // PrepareCall runs before QueueWebserviceTask, and both report into einfo.
                  sendStamps.PrepareCall(einfo);
                  sendStamps.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, einfo);
                  if (!einfo.isAllOk()) {
                     Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": error while enqueuing [" + sendStamps.getServletName() + "] call: " + einfo.toString(context));
                  }
               }
            }
         }

         {
            // se ci sono timbrature in stato "pending" dell'utente,
            // mettiamo in coda il task per inviarle al server
            int cnt = HRStampData.countPendingRecords(IHRStamp.StampType.Production, ZPrefsContext.get().getSiteUsername(), einfo);
            // Same steps as above, for Production stamps, with HRWS_GTL_SendStamps as the task
            // type.
            if (!einfo.isAllOk()) {
               Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": error while checking Production stamps pending records: " + einfo.toString(context));
            } else if (cnt > 0) {
               // ci sono timbrature da inviare: lanciamo il task solo se non e' gia' in coda
               boolean qd = HRQueueTask.isTaskQueuedByType("HRWS_GTL_SendStamps", einfoqa);
               Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": Production stamps pending records = " + cnt + ", task already queued = " + qd + ". ");
               if (!qd) {
                  HRWS_GTL_SendStamps sendStamps = new HRWS_GTL_SendStamps();
                  sendStamps.PrepareCall(einfo);
                  sendStamps.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, einfo);
                  if (!einfo.isAllOk()) {
                     Logger.LogDebug("LOG_TAG_WS", getClass().getSimpleName() + ": error while enqueuing [" + sendStamps.getServletName() + "] call: " + einfo.toString(context));
                  }
               }
            }
         }

         // Set only by the GetUserInfoJob parser. Reached only when no error is stored.
         if( this.needUserImageDownload )
            DownloadManager.get().addDownloadUnit(context, new UserImgDownloadUnit());
      }
   }

   @Override
   public boolean notifyObserversOnError() {
      // Returns true to ask the parent to notify observers on error as well.
      return true;
   }
}
