package com.renvalor.zcontrolslib.attachmentsselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;

/**
 * The attachments (images) of a DMS entry container, in the attachment place given by its
 * context, user and originator. The container's changes and the viewer's custom action results
 * are told to their listeners.
 */
public class AttachmentsImagesView extends LinearLayout {

    public interface OnContainerChangedListener {
        void onChange();
    }

    public interface OnViewerCustomActionListener {
        void onViewerCustomActionReturnInfo(boolean hasChanges);
    }

    private String attachmentContext;
    private int attachmentUserId;
    private String attachmentOriginator;
    private IZDmsEntryContainer dmsEntryContainer;
    private IViewerCustomAction viewerCustomAction;
    private IZDmsReceiptsTextRecognitionManager dmsReceiptsTextRecognitionManager;
    private OnContainerChangedListener onContainerChangedListener;
    private OnViewerCustomActionListener onViewerCustomActionListener;

    public AttachmentsImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAttachmentContext(String attachmentContext) {
        this.attachmentContext = attachmentContext;
    }

    public void setAttachmentUserId(int attachmentUserId) {
        this.attachmentUserId = attachmentUserId;
    }

    public void setAttachmentOriginator(String attachmentOriginator) {
        this.attachmentOriginator = attachmentOriginator;
    }

    public void setDmsEntryContainer(IZDmsEntryContainer dmsEntryContainer) {
        this.dmsEntryContainer = dmsEntryContainer;
    }

    public void setViewerCustomAction(IViewerCustomAction viewerCustomAction) {
        this.viewerCustomAction = viewerCustomAction;
    }

    public void setDmsReceiptsTextRecognitionManager(IZDmsReceiptsTextRecognitionManager dmsReceiptsTextRecognitionManager) {
        this.dmsReceiptsTextRecognitionManager = dmsReceiptsTextRecognitionManager;
    }

    public void setOnContainerChangedListener(OnContainerChangedListener onContainerChangedListener) {
        this.onContainerChangedListener = onContainerChangedListener;
    }

    public void setOnViewerCustomActionListener(OnViewerCustomActionListener onViewerCustomActionListener) {
        this.onViewerCustomActionListener = onViewerCustomActionListener;
    }
}
