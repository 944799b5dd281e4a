/*
 * For the "PortalInfoJob" download, publishes a progress message and passes the payload response
 * to the portal info parser along with the sync context. After all jobs, and only if no error is
 * stored, it reloads the web apps from preferences and refreshes the crash report portal tag.
 * Whatever the outcome, it then asks the messaging APIs for the device token asynchronously and
 * queues a RegisterNotifyTokenDownloadUnit when a token is returned.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.RegisterNotifyTokenDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetPortalInfoParser;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

public class PortalInfoProcessor extends HRBaseJobsProcessor{

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob dlJob,
            IProgressPublisher progressPublisher, errorInfo storedErrorInfo)
            throws Exception {
        if( storedErrorInfo.isAllOk() ) {
            String jobName=dlJob.getJobName();
            switch (jobName) {
                case "PortalInfoJob": {
                    progressPublisher.publishProgressInfo(R.string.erm_portal_info_data_processing);

                    // The payload must be a ZWebServiceResponseJSON, otherwise the cast throws.
                    ZWebServiceResponseJSON respScp = (ZWebServiceResponseJSON) dlJob.readPayload(context);
                    HRwsERMGetPortalInfoParser hrwsERMGetPortalInfoParser=new HRwsERMGetPortalInfoParser();
                    hrwsERMGetPortalInfoParser.parseResponse(respScp,getSyncContext(),progressPublisher,storedErrorInfo);
                    break;
                }
            }
        }
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
        // The parent's post-processing runs before anything here.
        super.onPostProcessJobs(context, storedErrorInfo);
        if( storedErrorInfo.isAllOk() )
        {
            HRPrefsContext.get().loadWebAppsFromPrefs(context);

            // aggiorniamo il tag per il CrashReportService per i dati del portale
            HRPrefsContext.get().setCrashReportPortalInfo(context);
        }

        // This part runs even when errors are stored. With no messaging interface, no token is
        // requested.
        IMessagingApisInterface hmai = MessagingApis.get().ensureApisInterface(context);
        if (hmai != null) {
            // The callback runs later. A null or empty token queues nothing.
            hmai.getTokenAsync(context, activeToken -> {
                if ( !StringUtilities.isEmpty(activeToken) ) {
                    // Registriamo il token come attivo
                    RegisterNotifyTokenDownloadUnit newDlUnit = new RegisterNotifyTokenDownloadUnit(activeToken, ZPrefsContext.get().needNotifyTokenRegistration());
                    DownloadManager.get().addDownloadUnit(context, newDlUnit);
                }
            });
        }
    }
}
