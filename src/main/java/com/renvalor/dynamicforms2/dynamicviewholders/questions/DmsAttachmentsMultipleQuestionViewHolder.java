/*
 * Row for a question of several attached documents: it wraps the view from the inherited
 * inflateLabel and adds no binding, so what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question of documents attached (several): its title and its answer, shown.
 */
public class DmsAttachmentsMultipleQuestionViewHolder extends LabelItemViewHolder {

    protected DmsAttachmentsMultipleQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static DmsAttachmentsMultipleQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DmsAttachmentsMultipleQuestionViewHolder(inflateLabel(context, parent));
    }
}
