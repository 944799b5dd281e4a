package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

/**
 * Base fragment of the HR UI. Its host {@code HRActivity} tells it when it has been attached to
 * or detached from the activity through {@link #notifyAttached()} and {@link #notifyDetached()}.
 */
public class HRFragment extends Fragment {

    /**
     * Whether the host activity has notified this fragment as attached (and not yet detached).
     */
    private boolean attachedToHost = false;

    /**
     * Called by the host activity once this fragment is attached to it. Subclasses overriding it
     * must call super.
     */
    @CallSuper
    public void notifyAttached() {
        this.attachedToHost = true;
    }

    /**
     * Called by the host activity once this fragment is detached from it. Subclasses overriding it
     * must call super.
     */
    @CallSuper
    public void notifyDetached() {
        this.attachedToHost = false;
    }

    /**
     * @return true between the host's attach and detach notifications
     */
    protected final boolean isAttachedToHost() {
        return this.attachedToHost;
    }

    /**
     * The title the host activity shows for this fragment, or null to keep its own.
     */
    public String getActivityTitleOverride(Context context) {
        return null;
    }

    /**
     * Creates the manager that runs the job off the UI thread for this fragment's screen.
     */
    protected final <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo errorInfo) {
        return this.createAsyncJobManager(null, job, errorInfo);
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(Bundle extras, AsyncJob<T> job, errorInfo errorInfo) {
        return AsyncJobManager.create(this.requireActivity(), extras, job, errorInfo);
    }
}
