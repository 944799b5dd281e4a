package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question of one document attached (no preview): its title and its answer, shown.
 */
public class DmsAttachmentsFlatSingleQuestionViewHolder extends LabelItemViewHolder {

    protected DmsAttachmentsFlatSingleQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The shared label layout is inflated and no listener is added here, so the document is not
     * picked or replaced from this row.
     */
    public static DmsAttachmentsFlatSingleQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DmsAttachmentsFlatSingleQuestionViewHolder(inflateLabel(context, parent));
    }
}
