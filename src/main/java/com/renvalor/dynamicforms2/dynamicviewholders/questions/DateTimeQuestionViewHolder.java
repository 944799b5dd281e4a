package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A date and time question: its title and its answer (shown, not picked here).
 */
public class DateTimeQuestionViewHolder extends LabelItemViewHolder {

    protected DateTimeQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the label layout is inflated. No date or time picker is attached here, so the answer is
     * not changed in this row.
     */
    public static DateTimeQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DateTimeQuestionViewHolder(inflateLabel(context, parent));
    }
}
