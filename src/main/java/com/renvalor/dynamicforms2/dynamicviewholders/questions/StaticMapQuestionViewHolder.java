/*
 * Row for a map item: it wraps the view from the inherited inflateLabel and adds no binding, so
 * what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A map shown in the form: its title.
 */
public class StaticMapQuestionViewHolder extends LabelItemViewHolder {

    protected StaticMapQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static StaticMapQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new StaticMapQuestionViewHolder(inflateLabel(context, parent));
    }
}
