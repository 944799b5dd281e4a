/*
 * Builds a horizontal row of thumbnails from a DMS entry container's documents, rebuilding the
 * whole row whenever the container is set, a picked image is attached or a document is removed.
 * The user id chooses which documents are listed, and the originator goes with each added image.
 * Picking goes through the hosting activity's result registry; a returned Uri is added to the
 * container and, when that succeeds, the row is rebuilt and the change listener called. Tapping a
 * thumbnail opens a dialog whose custom action runs through the text recognition manager when one
 * is set, otherwise directly.
 */
package com.renvalor.zcontrolslib.attachmentsselector;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;

import java.util.List;

/**
 * The attachments (images) of a DMS entry container, in the attachment place given by its
 * context, user and originator: a thumbnail for each, and a button that attaches an image picked
 * on the device while the container takes more. A thumbnail opens the image in a viewer, which
 * offers its removal and the custom action. The container's changes and the viewer's custom
 * action results are told to their listeners.
 */
public class AttachmentsImagesView extends LinearLayout {

    private static final String PICK_IMAGE_KEY = "attachmentsImagesViewPickImage";

    /**
     * Called after a document was added or removed and the row rebuilt.
     */
    public interface OnContainerChangedListener {
        void onChange();
    }

    /**
     * Receives the hasChanges flag of a finished viewer custom action, after any error toast.
     */
    public interface OnViewerCustomActionListener {
        void onViewerCustomActionReturnInfo(boolean hasChanges);
    }

    private String attachmentContext;
    /**
     * Passed to getDocuments to choose which documents are listed.
     */
    private int attachmentUserId;
    /**
     * Given to addDocument as the originator of each newly attached image.
     */
    private String attachmentOriginator;
    private IZDmsEntryContainer dmsEntryContainer;
    private IViewerCustomAction viewerCustomAction;
    /**
     * When set, the viewer's custom action goes through recognize instead of execute.
     */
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

    /**
     * The row is rebuilt here with the current user id, so set the id first; changing it later
     * does not rebuild the row.
     */
    public void setDmsEntryContainer(IZDmsEntryContainer dmsEntryContainer) {
        this.dmsEntryContainer = dmsEntryContainer;
        showDocuments();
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

    private void showDocuments() {
        // Each call starts from an empty row; without a container nothing is shown, not even the
        // add button.
        removeAllViews();
        if (dmsEntryContainer == null)
            return;
        // The errorInfo is not read afterwards; a null list shows no thumbnails, but the add
        // button can still appear.
        List<IZDms> documents = dmsEntryContainer.getDocuments(attachmentUserId, new errorInfo());
        if (documents != null)
            for (final IZDms document : documents) {
                // Thumbnails are square, sized by the attachments_thumbnail_size dimension and
                // center-cropped below.
                int size = getResources().getDimensionPixelSize(R.dimen.attachments_thumbnail_size);
                ImageView thumbnail = new ImageView(getContext());
                thumbnail.setLayoutParams(new LayoutParams(size, size));
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                showImage(thumbnail, document);
                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loop variable is final, so each thumbnail opens its own document.
                        showViewer(document);
                    }
                });
                addView(thumbnail);
            }
        // The add button comes last and only while the container reports it can take another
        // document.
        if (dmsEntryContainer.canAddDocument()) {
            Button add = new Button(getContext());
            add.setId(R.id.attachments_add_button);
            add.setText(R.string.attachments_add);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage();
                }
            });
            addView(add);
        }
    }

    private static void showImage(ImageView view, IZDms document) {
        // Only an image with a valid file is decoded, from its view file with default options; any
        // other document shows the placeholder.
        if (document.isImage() && document.hasValidFile())
            view.setImageBitmap(BitmapFactory.decodeFile(document.getViewDocumentFile().getAbsolutePath()));
        else
            view.setImageResource(R.drawable.attachment_placeholder);
    }

    private void pickImage() {
        Context context = getContext();
        // The view's context may be a wrapper, so base contexts are unwrapped until a
        // ComponentActivity is found; the view must be hosted in one, or the cast below fails.
        while (!(context instanceof ComponentActivity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        // registered under one key in the activity's registry: a new pick replaces the callback
        ActivityResultLauncher<String> imagePicker = ((ComponentActivity) context).getActivityResultRegistry().register(PICK_IMAGE_KEY,
                new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        // A null Uri means the picker was cancelled, and nothing is attached.
                        if (uri != null)
                            attach(uri);
                    }
                });
        // The MIME filter limits the picker to images.
        imagePicker.launch("image/*");
    }

    private void attach(Uri uri) {
        errorInfo error = new errorInfo();
        // The extension comes from the content's MIME type, e.g. image/jpeg gives jpg; when the
        // type is missing or unknown, the extension at the end of the Uri text is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
        if (extension == null)
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        dmsEntryContainer.addDocument(getContext().getContentResolver(), uri, extension, attachmentOriginator, error);
        // On error the message is shown and the row stays as it was, with no change notification.
        if (!error.isAllOk()) {
            Toast.makeText(getContext(), error.toString(getContext()), Toast.LENGTH_LONG).show();
            return;
        }
        showDocuments();
        if (onContainerChangedListener != null)
            onContainerChangedListener.onChange();
    }

    private void showViewer(final IZDms document) {
        ImageView image = new ImageView(getContext());
        showImage(image, document);
        // Cancel is always offered; the positive button appears only with a custom action, and
        // Delete only when the document allows removal from this container.
        AlertDialog.Builder viewer = new AlertDialog.Builder(getContext()).setView(image).setNegativeButton(R.string.cancel, null);
        if (viewerCustomAction != null)
            viewer.setPositiveButton(viewerCustomAction.getTitle(getContext()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runViewerCustomAction(document);
                }
            });
        if (document.canRemoveFromContainer(dmsEntryContainer))
            viewer.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removal errors go to an errorInfo that is not read; the row is rebuilt and
                    // the listener called either way.
                    dmsEntryContainer.removeDocument(document, new errorInfo());
                    showDocuments();
                    if (onContainerChangedListener != null)
                        onContainerChangedListener.onChange();
                }
            });
        viewer.show();
    }

    private void runViewerCustomAction(IZDms document) {
        IViewerCustomAction.OnViewerCustomActionDoneListener done = new IViewerCustomAction.OnViewerCustomActionDoneListener() {
            @Override
            public void onViewerCustomActionDone(boolean hasChanges, errorInfo error) {
                // The toast appears only for a non-empty error list, while the listener is told
                // hasChanges either way.
                if (!error.getErrorsList().isEmpty())
                    Toast.makeText(getContext(), error.toString(getContext()), Toast.LENGTH_LONG).show();
                if (onViewerCustomActionListener != null)
                    onViewerCustomActionListener.onViewerCustomActionReturnInfo(hasChanges);
            }
        };
        // With a recognition manager, the document, the custom action and the done listener are
        // all handed to recognize; without one the action runs directly.
        if (dmsReceiptsTextRecognitionManager != null)
            dmsReceiptsTextRecognitionManager.recognize(getContext(), document, viewerCustomAction, done);
        else
            viewerCustomAction.execute(getContext(), document, done);
    }
}
