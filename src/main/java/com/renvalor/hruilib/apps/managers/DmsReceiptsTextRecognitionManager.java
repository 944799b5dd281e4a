/*
 * Keeps one recognition manager per DMS entry container, and each manager runs the recognition
 * action at most once at a time per document id. getManager looks up or creates the manager for a
 * container. recognize starts the action and clears the id when the action reports that it is
 * done.
 */
package com.renvalor.hruilib.apps.managers;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The receipts text recognition of the attachments of one DMS entry container. It outlives the
 * editor's views, so a recognition still running when they are rebuilt is not started twice.
 */
public class DmsReceiptsTextRecognitionManager implements IZDmsReceiptsTextRecognitionManager {

    private final IZDmsEntryContainer container;
    private final Set<Integer> running = new HashSet<>();
    /**
     * Weak keys and weakly held values let a container and its manager be collected together; a
     * strong value would keep its container, and so its entry, alive.
     */
    private static final Map<IZDmsEntryContainer, WeakReference<DmsReceiptsTextRecognitionManager>> managers = new WeakHashMap<>();

    private DmsReceiptsTextRecognitionManager(IZDmsEntryContainer container) {
        this.container = container;
    }

    public static synchronized IZDmsReceiptsTextRecognitionManager getManager(IZDmsEntryContainer container) {
        WeakReference<DmsReceiptsTextRecognitionManager> ref = managers.get(container);
        // A collected manager reads as null and is replaced by a new one for the same container.
        DmsReceiptsTextRecognitionManager manager = ref != null ? ref.get() : null;
        if (manager == null) {
            manager = new DmsReceiptsTextRecognitionManager(container);
            managers.put(container, new WeakReference<>(manager));
        }
        return manager;
    }

    @Override
    public void recognize(Context context, final IZDms document, IViewerCustomAction action, final IViewerCustomAction.OnViewerCustomActionDoneListener listener) {
        // A second request for a document that is still running returns without calling its
        // listener.
        if (!running.add(document.getId()))
            return;
        action.execute(context, document, new IViewerCustomAction.OnViewerCustomActionDoneListener() {
            @Override
            public void onViewerCustomActionDone(boolean hasChanges, errorInfo error) {
                // The id is cleared before forwarding, so the listener may start the same document
                // again.
                running.remove(document.getId());
                listener.onViewerCustomActionDone(hasChanges, error);
            }
        });
    }
}
