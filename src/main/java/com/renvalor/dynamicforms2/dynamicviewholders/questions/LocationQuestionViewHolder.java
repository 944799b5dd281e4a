/*
 * Row for a position question: it wraps the view from the inherited inflateLabel and adds no
 * binding, so what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A position question: its title and its answer, shown.
 */
public class LocationQuestionViewHolder extends LabelItemViewHolder {

    protected LocationQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static LocationQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new LocationQuestionViewHolder(inflateLabel(context, parent));
    }
}
