/*
 * Row for a question answered with one choice: it wraps the view from the inherited inflateLabel
 * and adds no binding, so what the row shows is decided by LabelItemViewHolder.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by radio buttons: its title and its answer, shown.
 */
public class SelectorValueQuestionViewHolder extends LabelItemViewHolder {

    protected SelectorValueQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static SelectorValueQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SelectorValueQuestionViewHolder(inflateLabel(context, parent));
    }
}
