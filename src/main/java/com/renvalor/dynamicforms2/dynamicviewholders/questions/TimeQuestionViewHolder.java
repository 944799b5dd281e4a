package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A time question: its title and its answer (shown, not picked here).
 */
public class TimeQuestionViewHolder extends LabelItemViewHolder {

    protected TimeQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static TimeQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new TimeQuestionViewHolder(inflateLabel(context, parent));
    }
}
