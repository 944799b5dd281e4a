/*
 * Row for a text item: it wraps the view from the inherited inflateLabel and adds no binding, so
 * what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A text shown in the form.
 */
public class StaticTextQuestionViewHolder extends LabelItemViewHolder {

    protected StaticTextQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static StaticTextQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new StaticTextQuestionViewHolder(inflateLabel(context, parent));
    }
}
