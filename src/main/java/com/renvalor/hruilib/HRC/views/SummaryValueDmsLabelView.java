/*
 * Shows the title of a document-management attachment as an underlined, clickable label and opens
 * the document when tapped. Setting an attachment binds the label and queues a download when the
 * file is neither available nor already queued for the logged user. While attached to a window,
 * the view listens on the local broadcast bus for finished downloads. When a broadcast carries the
 * attachment's id, the view reloads the item in a background job, rebinds, notifies the change
 * listener and stops listening. The constructor needs a context that resolves to a
 * FragmentActivity, which hosts that background job.
 */
package com.renvalor.hruilib.HRC.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zcontrolslib.utlis.ZMarkdown;
import com.renvalor.zinterfaces.dms.IZDms;

public class SummaryValueDmsLabelView extends ConstraintLayout {

    public interface OnAttachmentChangeListener {

        void attachmentChange(IZDms dms);
    }

    /**
     * Host for AsyncJobManager in loadDmsItemAsync, resolved once from the constructor context.
     */
    private final FragmentActivity fragmentActivity;

    private IZDms dms;

    private OnAttachmentChangeListener onAttachmentChangeListener;

    private final TextView dmsTitle;

    public SummaryValueDmsLabelView(final Context context) {
        this(context, null);
    }

    public SummaryValueDmsLabelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryValueDmsLabelView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fragmentActivity = HostActivityResolver.getFragmentActivityOrThrow(context, getClass());

        // Inflating with this view as root attaches the layout's children here, which is what lets
        // findViewById on the next step find dms_title.
        inflate(context, R.layout.user_profile_summary_value_dms_label_view, this);

        dmsTitle = findViewById(R.id.dms_title);
    }

    public void setOnAttachmentChangeListener(final OnAttachmentChangeListener onAttachmentChangeListener){
        this.onAttachmentChangeListener = onAttachmentChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone in onDetachedFromWindow, so a
        // detached view receives no download broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loaderHelper, new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loaderHelper);
        super.onDetachedFromWindow();
    }

    /**
     * Passing null returns early from bindView, leaving the label text unchanged; taps are then
     * ignored because the click handler reads this field.
     */
    public void setAttachment(final IZDms dms) {
        this.dms = dms;
        bindView();
    }

    private void bindView() {

        if(dms == null) return;

        // A download is requested only when the document is not available and not already queued
        // under the logged user's name, so rebinding after a finished download does not queue it
        // again.
        if (!dms.checkDocumentAvailable() && !dms.isInQueue(HRAppBasket.get().getLoggedUser().getUserName())) {
            dms.markToDownload(getContext(), false);
        }

        ZMarkdown.Builder.create(getContext(), dms.getTitle())
                .underline()
                .parse(dmsTitle);


        // The handler reads the dms field at tap time, so a later setAttachment changes what a tap
        // opens. It then opens a valid file, or warns that the document is still queued or not
        // available.
        dmsTitle.setOnClickListener(v -> {
            if (dms == null) return;
            if (dms.hasValidFile()) {
                if (!DocumentViewer.viewDocument(getContext(), dms))
                    // --- formato non supportato
                    Toast.makeText(getContext(), R.string.file_format_is_not_supported, Toast.LENGTH_SHORT).show();
            } else if (dms.isInQueue(HRAppBasket.get().getLoggedUser().getUserName()))
                // --- warning: non ancora scaricato
                Toast.makeText(getContext(), R.string.dms_document_not_yet_downloaded, Toast.LENGTH_SHORT).show();
            else
                // --- warning: non valido/non disponibile
                Toast.makeText(getContext(), R.string.dms_document_not_available, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * dms.get runs in the job's background callback; onJobExecuted then rebinds and notifies with
     * its result.
     */
    private void loadDmsItemAsync() {
        AsyncJobManager.create(fragmentActivity, new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle bundle, errorInfo errorInfo) {
                return dms.get(errorInfo);
            }

            @Override
            public void onJobExecuted(final Boolean dmsTitleLoaded) {
                // Only a successful load rebinds, notifies and unregisters; on false the receiver
                // stays registered, so a later broadcast for the same id tries again.
                if (dmsTitleLoaded) {
                    bindView();
                    if(onAttachmentChangeListener != null)
                        onAttachmentChangeListener.attachmentChange(dms);
                    LocalBroadcastManager
                            .getInstance(getContext())
                            .unregisterReceiver(loaderHelper);
                }
            }
        }, new errorInfo()).execute();
    }

    private final BroadcastReceiver loaderHelper = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra or an empty array is ignored.
            final int[] ids = intent.getIntArrayExtra("downloadedDocumentsIds");
            if (ids != null && ids.length > 0) {
                for (int id : ids) {
                    // Each downloaded id is compared with the current attachment's id; the null
                    // check covers broadcasts that arrive before setAttachment.
                    if (dms != null && dms.getId() == id) {
                        loadDmsItemAsync();
                    }
                }
            }
        }
    };
}
