package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;

/**
 * Loads the stored request an item of the timeline refers to (its referenced request info) off
 * the main thread; the callback gets it, or null when it is not stored.
 */
public class HR_LoadRequestFromInfoTask extends AsyncObservableTask<HRWorkFlowAttendanceOvertimes.ReferencedRequestInfo, Void, IHRRequest> {

    public interface OnRequestLoadedCallback {
        void onRequestLoaded(IHRRequest request);
    }

    private OnRequestLoadedCallback onRequestLoadedCallback;

    public void setOnRequestLoadedCallback(OnRequestLoadedCallback callback) {
        this.onRequestLoadedCallback = callback;
    }

    @Override
    protected IHRRequest doInBackground(HRWorkFlowAttendanceOvertimes.ReferencedRequestInfo... infos) {
        // Only the first info is loaded, so execute needs at least one argument. The errorInfo
        // stays local, so the callback gets only what loadRequest returns and never its errors.
        return infos[0].loadRequest(new errorInfo());
    }

    @Override
    protected void onPostExecute(IHRRequest request) {
        super.onPostExecute(request);
        // With no callback set, the loaded request is dropped.
        if (onRequestLoadedCallback != null)
            onRequestLoadedCallback.onRequestLoaded(request);
    }
}
