package com.renvalor.zinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * An extra action a document viewer offers next to its own ones (receipt recognition of HTR
 * documents).
 */
public interface IViewerCustomAction {

    interface OnViewerCustomActionDoneListener {
        /** On the main thread: whether the action changed the owner of the document, and its errors. */
        void onViewerCustomActionDone(boolean hasChanges, errorInfo error);
    }

    /** Caption of the action in the viewer. */
    String getTitle(Context context);

    /**
     * Runs the action on the document; the outcome and any errors reach the caller only through
     * the listener, as nothing is returned.
     */
    void execute(Context context, IZDms document, OnViewerCustomActionDoneListener listener);
}
