/*
 * Row for a signature question: it wraps the view from the inherited inflateLabel and adds no
 * binding, so what the row shows is decided by LabelItemViewHolder.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A signature question: its title and its answer, shown.
 */
public class SignatureQuestionViewHolder extends LabelItemViewHolder {

    protected SignatureQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static SignatureQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SignatureQuestionViewHolder(inflateLabel(context, parent));
    }
}
