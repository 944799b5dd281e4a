/*
 * Fetches workflow information for a request list through a download unit that the DownloadManager
 * runs synchronously, then reports success or the collected errors to a callback. The callback
 * must be set before execution because it also supplies the Context the download needs.
 */
package com.renvalor.hrobjects.asynctasks.HRW;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.IHRRequestIdentList;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.downloadws.units.HRW.WorkFlowInfoDownloadUnit;

public class HRW_WorkFlowInfoDownloadTask extends HRWebserviceAsyncTask<IHRRequestIdentList> {

    private WorkFlowInfoCallback callback;

    public HRW_WorkFlowInfoDownloadTask() {
        // Demo-mode forcing is enabled for every instance.
        setForceInDemoMode(true);
    }


    public void setOnWorkflowInfoCallback(WorkFlowInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean doOnlineOperations(errorInfo info, IHRRequestIdentList... params) {

        // Without a callback there is no Context to run the unit with, so nothing is downloaded; a
        // prior error or a null first parameter also skips the download.
        if (info.isAllOk() && params[0] != null && callback != null) {
            WorkFlowInfoDownloadUnit wfInfoDownloadUnit = new WorkFlowInfoDownloadUnit(params[0]);

            DownloadManager.get().runSyncDownloadUnit(callback.getContext(), wfInfoDownloadUnit, this, info);
        }

        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo info, IHRRequestIdentList... params) {
    }

    @Override
    protected void onPostExecute(errorInfo info) {
        super.onPostExecute(info);

        // Which callback method runs depends only on the state of info after the base class's
        // onPostExecute, not on whether the download actually ran.
        if(callback != null){
            if (info.isAllOk()) {
                callback.onSuccessWorkFlowInfoDownload();
            }else{
                callback.onErrorWorkFlowInfoDownload(info);
            }


        }

    }



    public interface WorkFlowInfoCallback {

        Context getContext();

        void onSuccessWorkFlowInfoDownload();

        void onErrorWorkFlowInfoDownload(errorInfo info);

        void onDataEnqueued();
    }
}
