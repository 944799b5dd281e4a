/*
 * Row for a question answered with several choices: it wraps the view from the inherited
 * inflateLabel and adds no binding, so what the row shows is decided by LabelItemViewHolder.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by check boxes: its title and its answer, shown.
 */
public class SelectorMultiValuesQuestionViewHolder extends LabelItemViewHolder {

    protected SelectorMultiValuesQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static SelectorMultiValuesQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SelectorMultiValuesQuestionViewHolder(inflateLabel(context, parent));
    }
}
