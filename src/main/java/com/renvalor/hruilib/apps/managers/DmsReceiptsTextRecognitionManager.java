package com.renvalor.hruilib.apps.managers;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The receipts text recognition of the attachments of one DMS entry container. It outlives the
 * editor's views, so a recognition still running when they are rebuilt is not started twice.
 */
public class DmsReceiptsTextRecognitionManager implements IZDmsReceiptsTextRecognitionManager {

    private final IZDmsEntryContainer container;
    private final Set<Integer> running = new HashSet<>();

    private DmsReceiptsTextRecognitionManager(IZDmsEntryContainer container) {
        this.container = container;
    }

    public static IZDmsReceiptsTextRecognitionManager getManager(IZDmsEntryContainer container) {
        return new DmsReceiptsTextRecognitionManager(container);
    }

    @Override
    public void recognize(Context context, final IZDms document, IViewerCustomAction action, final IViewerCustomAction.OnViewerCustomActionDoneListener listener) {
        if (!running.add(document.getId()))
            return;
        action.execute(context, document, new IViewerCustomAction.OnViewerCustomActionDoneListener() {
            @Override
            public void onViewerCustomActionDone(boolean hasChanges, errorInfo error) {
                running.remove(document.getId());
                listener.onViewerCustomActionDone(hasChanges, error);
            }
        });
    }
}
