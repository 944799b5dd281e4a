/*
 * Downloads the card transactions of one date range and passes the response object to
 * HRprHTRGetCreditCardTransactions. Unlike the expense and travel units, runJob does not first run
 * the HTR configuration download. It calls the web service directly with the stored range.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HTR.HRprHTRGetCreditCardTransactions;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetCreditCardTransClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the card transactions of a date range: one job whose answer
 * HRprHTRGetCreditCardTransactions stores.
 */
public class HRduHTRGetCreditCardTransactions extends HRBaseDownloadUnit {

    public static final String JOB__HTR_CREDIT_CARD_TRANS_DOWNLOAD = "jobHTRCreditCardTransDownload";

    /**
     * Date range sent to the web service. The job declaration does not include it, so jobs for
     * different ranges share one name and target.
     */
    private final IHRDateRange range;

    public HRduHTRGetCreditCardTransactions(IHRDateRange range) {
        this.range = range;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HTR_CREDIT_CARD_TRANS_DOWNLOAD)
                        .onTarget(HRduHTRGetCreditCardTransactions.class.getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHTRGetCreditCardTransClient client = new HRwsHTRGetCreditCardTransClient(range);
        client.execute(errorInfo);
        // isAllOk decides setHasChanges, so a failed call marks the job unchanged while still
        // attaching the error.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHTRGetCreditCardTransactions.class.getName();
    }
}
