/*
 * Saves a batch of HRStampData off the main thread and reports back when done. Each constructor
 * copies the given stamps into the task's own list. doInBackground saves each stamp into one
 * shared errorInfo, and onPostExecute passes that list and errorInfo to the listener if one was
 * set.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GTL_StampsListSaveTask extends HRAsyncTask<Void, errorInfo> {

    public interface OnDBStampsListSaveListener {
        void onDBSaveStampsListResponse(List<HRStampData> stampsSet, errorInfo ErrorInfo);
    }

    private List<HRStampData> stampsList = new ArrayList<>();
    private OnDBStampsListSaveListener stampsListSaveListener;

    public void setStampSaveListener(OnDBStampsListSaveListener stampsListSaveListener)
    {
        this.stampsListSaveListener = stampsListSaveListener;
    }

    public GTL_StampsListSaveTask(HRStampData aElement)
    {
        this(Collections.singletonList(aElement));
    }

    public GTL_StampsListSaveTask(List<HRStampData> itemsList)
    {
        stampsList.addAll(itemsList);
    }


    protected errorInfo doInBackground(Void... aParams)
    {
        errorInfo err = new errorInfo();

        // The loop does not stop when a save fails; every stamp's save writes into the same err.
        for (HRStampData stamp : stampsList)
        {
            stamp.doSave(err);
        }

        return err;
    }

    protected void onPostExecute(errorInfo result)
    {
        super.onPostExecute(result);
        if (stampsListSaveListener != null) {
            stampsListSaveListener.onDBSaveStampsListResponse(stampsList, result);
        }
    }

}
