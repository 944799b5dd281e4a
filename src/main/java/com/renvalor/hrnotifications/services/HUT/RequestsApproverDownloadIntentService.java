package com.renvalor.hrnotifications.services.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HUT;

/**
 * Service che scarica tutte le richieste come <b>Responsabile</b> nell'intervallo indicato nel parametro {@link #REQUESTS_DOWNLOAD_RANGE_TAG}. </br>
 * Per ulteriori informazioni vedere la classe base {@link NotificationActionLoggedIntentService}.
 */
public class RequestsApproverDownloadIntentService extends NotificationActionLoggedIntentService
{
    /**
     * Tag di identificazione del parametro utilizzato per passare l'intervallo di date in cui generare le download units.
     */
    public static final String REQUESTS_DOWNLOAD_RANGE_TAG = "requestsDownloadRange";


    public RequestsApproverDownloadIntentService() {
        super();
    }

    @Override
    protected void executeServiceIntent(Intent intent) {

        // A missing range, or one whose isConsistent value is not 0, ends the service without
        // downloading anything.
        IHRDateRange dateRange = intent.getParcelableExtra(REQUESTS_DOWNLOAD_RANGE_TAG);

        // 0 = intervallo consistente
        if (dateRange == null || dateRange.isConsistent() != 0)
            return;

        HRDownloadHelper_HUT downloadWS = new HRDownloadHelper_HUT();

        // Unlike the operator service, null is passed as the second argument rather than the date
        // range, so only the later range argument bounds these units.
        for (IDownloadUnit unit : downloadWS.getAllDownloadUnits(
                false,
                null,
                true,
                dateRange,
                false,
                true
        )) {
            // Each unit goes into the high-priority queue, ahead of normal downloads; the service
            // itself only enqueues the units.
            DownloadManager.get().addDownloadUnitHighPriority(this, unit);
        }
    }


    @Override
    protected String getStartNotificationMessage(Context context) {
        return context.getString(R.string.please_wait);
    }

    @Override
    protected String getNotificationTitle(Context context)
    {
        return context.getString(R.string.download_data);
    }

    @Override
    protected int getNotificationSmallIconRes()
    {
        // Uses the system download icon, whereas the advance services return 0.
        return android.R.drawable.stat_sys_download;
    }
}
