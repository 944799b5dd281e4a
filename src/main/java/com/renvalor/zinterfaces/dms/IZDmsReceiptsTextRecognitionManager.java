package com.renvalor.zinterfaces.dms;

import android.content.Context;

import com.renvalor.zinterfaces.IViewerCustomAction;

/**
 * Recognises the text of the receipts among the attachments of a DMS entry container (the
 * recogniser itself is the device's).
 */
public interface IZDmsReceiptsTextRecognitionManager {

    /** Runs the recognition action on the document, unless one already runs on it. */
    void recognize(Context context, IZDms document, IViewerCustomAction action, IViewerCustomAction.OnViewerCustomActionDoneListener listener);
}
