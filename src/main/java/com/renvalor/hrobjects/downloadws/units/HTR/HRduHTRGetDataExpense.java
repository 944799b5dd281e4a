/*
 * Downloads the user's expense data for a date range, optionally limited to a report list, and
 * hands the response to HRprHTRGetDataExpense. Subclasses such as the approver requests unit
 * change only the servlet and job name, by overriding getServletName and getJobName; the job flow
 * stays here. runJob first refreshes the HTR configuration synchronously, then calls the expense
 * client.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.downloadws.processors.HTR.HRprHTRGetDataExpense;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataExpenseClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the user's expense data of a date range (optionally of some reports only): one
 * job whose answer HRprHTRGetDataExpense stores.
 */
public class HRduHTRGetDataExpense extends HRBaseDownloadUnit {

    public static final String JOB__HTR_DATA_EXPENSE_DOWNLOAD = "jobHTRDataExpenseDownload";

    private final IHRDateRange range;
    private final HTRReportIdentList reports;

    public HRduHTRGetDataExpense(IHRDateRange range) {
        // Passes null as the report list, and the client receives it unchanged.
        this(range, null);
    }

    public HRduHTRGetDataExpense(IHRDateRange range, HTRReportIdentList reports) {
        this.range = range;
        this.reports = reports;
    }

    /**
     * Overridable hook, read by runJob each time it builds the client.
     */
    protected String getServletName() {
        return HRwsHTRGetDataExpenseClient.SERVLET_NAME;
    }

    protected String getJobName() {
        return JOB__HTR_DATA_EXPENSE_DOWNLOAD;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(getJobName())
                        .onTarget(getClass().getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        // The configuration download runs first, in this thread, with its own new error info. Its
        // outcome therefore leaves this job's error info untouched and does not stop the expense
        // call.
        HRduHTRGetConfig.runBefore(context, this, iProgressPublisher);
        HRwsHTRGetDataExpenseClient client = new HRwsHTRGetDataExpenseClient(getServletName(), range, reports);
        client.execute(errorInfo);
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHTRGetDataExpense.class.getName();
    }
}
