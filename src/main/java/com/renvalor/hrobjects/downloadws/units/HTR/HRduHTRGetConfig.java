package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.downloadws.processors.HTR.ConfigTablesProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetConfigClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

/**
 * Downloads the HTR configuration (the user's profile, the employees of the travel, expense and
 * electronic payments modules, the companies' settings, VAT rates and suppliers) in one job,
 * stored by ConfigTablesProcessorHTR. The HTR data downloads run it first.
 */
public class HRduHTRGetConfig extends HRBaseDownloadUnit {

    public static final String JOB_NAME = "GetConfigHTRJob";

    /**
     * Runs the configuration download in the calling thread, before the data download of the HTR
     * unit given (asked as it asks its own); one not downloaded (offline) leaves the stored
     * configuration in use.
     */
    public static void runBefore(Context context, HRBaseDownloadUnit dataUnit, IProgressPublisher progressPublisher) {
        HRduHTRGetConfig unit = new HRduHTRGetConfig();
        // The config run follows the data unit's cache choice, so a data download that ignores the
        // cache also forces the config download.
        unit.setIgnoreCache(dataUnit.isIgnoreCache());
        // A fresh errorInfo keeps a config failure out of the data job's result, and the data
        // download goes on either way.
        DownloadManager.get().runSyncDownloadUnit(context, unit, progressPublisher, new errorInfo());
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRUserConfigHTR.getTableNameSTATIC()).build());
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info) {
        HRwsHTRGetConfigClient ws = new HRwsHTRGetConfigClient();
        ws.execute(info);
        job.setInfo(info).setHasChanges(info.isAllOk());
        // Unlike the other units here, the payload is written only after an all-OK call, so
        // ConfigTablesProcessorHTR gets nothing from a failed one.
        if (info.isAllOk() && job.shouldWritePayload())
            job.writePayload(context, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHTR.class.getName();
    }
}
