/*
 * Row for a question of one attached document: it wraps the view from the inherited inflateLabel
 * and adds no binding, so what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question of one document attached: its title and its answer, shown.
 */
public class DmsAttachmentsSingleQuestionViewHolder extends LabelItemViewHolder {

    protected DmsAttachmentsSingleQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static DmsAttachmentsSingleQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DmsAttachmentsSingleQuestionViewHolder(inflateLabel(context, parent));
    }
}
