/*
 * Base class for the HR webservice tasks, adding a progress dialog whose style depends on
 * canPublishPercentage and routing published progress into it. publishProgressInfo and
 * publishProgressPluralsInfo turn resource ids into text and pass it through publishProgress to
 * onProgressUpdate. onProgressUpdate sets the dialog message for strings or the progress value for
 * integers.
 */
package com.renvalor.hrobjects.asynctasks;

import android.app.ProgressDialog;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.zobjects.asynctasks.ZWebserviceAsyncTask;

@Deprecated
public abstract class HRWebserviceAsyncTask<Params> extends ZWebserviceAsyncTask<Params, Object> implements IProgressPublisher {

    /**
     * Only stored here; subclasses read it.
     */
    protected boolean ignoreCache;


    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    @Override
    protected void onPrepareDialog(DelayedProgressDialog dialog) {
        // canPublishPercentage returns false in this class, so the spinner branch applies unless a
        // subclass overrides it.
        if (canPublishPercentage()) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);
        } else {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Only the first value is used, and values of any type other than String or Integer are
        // ignored.
        if (dialog != null && values != null && values.length > 0) {
            if (values[0] instanceof String) {
                dialog.setMessage((String) values[0]);
            } else if (values[0] instanceof Integer) {
                dialog.setProgress((Integer) values[0]);
            }
        }
    }

    @Override
    public void publishProgressInfo(int stringResId, Object... formatArgs) {

        // Without a Context the resource cannot be resolved, so the update is dropped silently.
        if (getContext() != null) {
            publishProgress(String.format(getContext().getString(stringResId), formatArgs));
        }

    }

    @Override
    public void publishProgressPluralsInfo(int pluralsResId, int quantity, Object... formatArgs) {

        if (getContext() != null) {
            publishProgress(getContext().getResources().getQuantityString(pluralsResId, quantity, formatArgs));
        }
    }

    @Override
    public boolean canPublishPercentage() {
        return false;
    }
}
