/*
 * Row for an image item: it wraps the view from the inherited inflateLabel and adds no binding, so
 * what the row shows is decided by LabelItemViewHolder alone.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * An image shown in the form: its title.
 */
public class StaticImageQuestionViewHolder extends LabelItemViewHolder {

    protected StaticImageQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static StaticImageQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new StaticImageQuestionViewHolder(inflateLabel(context, parent));
    }
}
