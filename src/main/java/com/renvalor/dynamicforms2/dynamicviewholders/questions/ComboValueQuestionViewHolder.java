package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by a value of a drop-down list: its title and its answer, shown.
 */
public class ComboValueQuestionViewHolder extends LabelItemViewHolder {

    protected ComboValueQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row inflates the shared label layout and adds no listener here, so the value is not
     * chosen from this holder.
     */
    public static ComboValueQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new ComboValueQuestionViewHolder(inflateLabel(context, parent));
    }
}
