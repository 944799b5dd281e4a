package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A date question: its title and its answer (shown, not picked here).
 */
public class DateQuestionViewHolder extends LabelItemViewHolder {

    protected DateQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the label layout is inflated; no picker or listener is attached here, so the date is
     * not edited in this row.
     */
    public static DateQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new DateQuestionViewHolder(inflateLabel(context, parent));
    }
}
