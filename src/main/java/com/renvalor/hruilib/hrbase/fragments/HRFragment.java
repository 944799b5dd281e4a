package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

/**
 * Base fragment of the HR UI. Its host {@code HRActivity} tells it when it has been attached to
 * or detached from the activity through {@link #notifyAttached()} and {@link #notifyDetached()}.
 */
public class HRFragment extends Fragment implements AsyncObservableTask.OnTaskFinishedListener {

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
    /**
     * Asks the host activity to rebuild its options menu.
     */
    protected void invalidateOptionsMenu() {
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo errorInfo) {
        return this.createAsyncJobManager(null, job, errorInfo);
    }

    protected final <T> AsyncJobManager<T> createAsyncJobManager(Bundle extras, AsyncJob<T> job, errorInfo errorInfo) {
        // requireActivity throws when the fragment is not attached, so create managers only while
        // attached.
        return AsyncJobManager.create(this.requireActivity(), extras, job, errorInfo);
    }

    /* ************************** *
     * MEMORY DATA, TASKS, RESULTS *
     * ************************** */

    private static final String MEMORY_BUNDLE_KEY = "hrFragmentMemoryBundleKey";

    /**
     * The tasks started by this fragment that are still running: cancelled when it stops.
     */
    private final List<AsyncObservableTask> registeredAsyncTasks = new ArrayList<>();

    /**
     * The request code of the activity this fragment started for result, or whose result it
     * received, kept over the pause that the start causes; 0 if none.
     */
    private int activityStartedFromResult = 0;
    private boolean pausedForResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Memory data is restored only on a re-creation with saved state, in onCreate, so before
        // any view exists.
        if (savedInstanceState != null) {
            // The saved int is only a key into MemoryBundleMap; removing the bundle frees it. When
            // no bundle is found for it, nothing is restored.
            MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState.getInt(MEMORY_BUNDLE_KEY, 0));
            if (memoryBundle != null)
                this.onRestoreMemoryData(memoryBundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle memoryBundle = new MemoryBundle();
        this.onSaveMemoryData(memoryBundle);
        // Only the int key goes into the parcel; the objects stay in memory and need not be
        // parcelable.
        outState.putInt(MEMORY_BUNDLE_KEY, MemoryBundleMap.getInstance().addBundle(memoryBundle));
    }

    /**
     * Puts the objects (not parcelable) to keep until the fragment is created again.
     */
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
    }

    /**
     * Gets back, in onCreate, the objects saved by {@link #onSaveMemoryData}.
     */
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
    }

    /**
     * Keeps the task so that it is cancelled when the fragment stops.
     */
    protected void registerAsyncTask(AsyncObservableTask asyncTask) {
        this.registeredAsyncTasks.add(asyncTask);
        // The fragment listens for the end of the task so that finished and cancelled tasks leave
        // the list.
        asyncTask.setTaskFinishedListener(this);
    }

    @Override
    public void onTaskFinished(AsyncObservableTask asyncTask) {
        this.registeredAsyncTasks.remove(asyncTask);
    }

    @Override
    public void onTaskCancelled(AsyncObservableTask asyncTask) {
        this.registeredAsyncTasks.remove(asyncTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialogs of this fragment restored by its child manager (after a re-creation)
        for (Fragment f : this.getChildFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                this.onDialogFragmentRetrieved((DialogFragment) f, f.getTag());
    }

    /**
     * A dialog of this fragment restored by the fragment manager: sub-classes attach their
     * listeners again.
     */
    protected void onDialogFragmentRetrieved(DialogFragment retrieved, String tag) {
    }

    @Override
    public void onStop() {
        // Iterates over a copy, since a cancel may call onTaskCancelled, which removes the task
        // from the list. Tasks are cancelled before super.onStop.
        for (AsyncObservableTask task : new ArrayList<>(this.registeredAsyncTasks))
            if (!task.isCancelled())
                task.cancel(true);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The code of a received result is kept so that getActivityStartedFromResult tells which
        // activity the fragment came back from.
        this.activityStartedFromResult = requestCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.activityStartedFromResult = requestCode;
        // Marks the pause that the started activity causes, so that this pause does not clear the
        // code.
        this.pausedForResult = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPause() {
        // Only an ordinary pause clears the code, and the flag is used once. Example: start for
        // result with code 5, so the pause keeps 5; the result arrives, still 5; the next ordinary
        // pause sets 0.
        if (!this.pausedForResult)
            this.activityStartedFromResult = 0;
        this.pausedForResult = false;
        super.onPause();
    }

    /**
     * The root view of the fragment (where its messages are shown), null before onCreateView.
     */
    protected android.view.View getParentView() {
        return this.getView();
    }

    /**
     * @return the request code of the activity this fragment came back from, 0 if none
     */
    protected int getActivityStartedFromResult() {
        return this.activityStartedFromResult;
    }

    /**
     * Hides the software keyboard of the host activity.
     */
    protected void hideSoftwareInput() {
        // With a host that is not an HRActivity, the keyboard is left as it is.
        if (this.getActivity() instanceof HRActivity)
            ((HRActivity) this.getActivity()).hideSoftwareInput();
    }

    /**
     * Whether the fragment is shown as the detail beside its master (a wide layout); never on the
     * phone layout of the app.
     */
    protected boolean hasDetailBehaviour() {
        return false;
    }

    private android.view.View firstErrorView;

    /** Forgets the view to scroll to for the errors of the last validation. */
    protected void resetErrorScrollStatus() {
        firstErrorView = null;
    }

    /** Marks a view as holding an error: the first one is scrolled into sight. */
    protected void setErrorConditionOnView(android.view.View view) {
        // Only the first view marked since the last resetErrorScrollStatus is focused; later
        // errors do not move the scroll.
        if (firstErrorView == null && view != null) {
            firstErrorView = view;
            view.getParent().requestChildFocus(view, view);
        }
    }
}
