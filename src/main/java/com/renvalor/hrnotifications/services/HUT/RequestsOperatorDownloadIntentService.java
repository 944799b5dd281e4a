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
 * Service che scarica i dati nell'intervallo di date indicato mediante il parametro {@link #REQUESTS_DOWNLOAD_RANGE_TAG}. </br>
 * Viene utilizzato per la ricezione dei dati riguardanti un <b>Operatore</b>; per i <b>responsabili</b> usare invece {@link RequestsApproverDownloadIntentService}. </br>
 * Per ulteriori informazioni vedere la classe base {@link NotificationActionLoggedIntentService}.
 */
public class RequestsOperatorDownloadIntentService extends NotificationActionLoggedIntentService
{
    /**
     * Tag di identificazione del parametro utilizzato per passare l'intervallo di date in cui generare le download units.
     */
    public static final String REQUESTS_DOWNLOAD_RANGE_TAG = "requestsDownloadRange";


    public RequestsOperatorDownloadIntentService() {
        super();
    }

    @Override
    protected void executeServiceIntent(Intent intent) {

        // A null range, or any isConsistent result other than 0, means nothing is queued.
        IHRDateRange dateRange = intent.getParcelableExtra(REQUESTS_DOWNLOAD_RANGE_TAG);

        // 0 = intervallo consistente
        if (dateRange == null || dateRange.isConsistent() != 0)
            return;

        HRDownloadHelper_HUT downloadWS = new HRDownloadHelper_HUT();

        // The first argument is true here and the same range is passed in both range positions,
        // where the approver service passes false and null. These flags are what tell the operator
        // download apart from the approver one.
        for (IDownloadUnit unit : downloadWS.getAllDownloadUnits(
                true,
                dateRange,
                true,
                dateRange,
                false,
                true
        )) {
            // The units are added to the download queue at high priority, and the downloads run
            // after this method returns.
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
        return android.R.drawable.stat_sys_download;
    }
}
