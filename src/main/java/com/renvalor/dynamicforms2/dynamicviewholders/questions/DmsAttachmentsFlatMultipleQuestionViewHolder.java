package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question of documents attached (several, no preview): its title and its answer, shown.
 */
public class DmsAttachmentsFlatMultipleQuestionViewHolder extends LabelItemViewHolder {

    protected DmsAttachmentsFlatMultipleQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The shared label layout is inflated and no listener is added here, so the attachments are
     * not added or removed from this row.
     */
    public static DmsAttachmentsFlatMultipleQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DmsAttachmentsFlatMultipleQuestionViewHolder(inflateLabel(context, parent));
    }
}
