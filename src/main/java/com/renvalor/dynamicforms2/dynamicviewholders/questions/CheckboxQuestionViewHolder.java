/*
 * Yes/no question drawn from a check-box layout; SwitchQuestionVIewHolder supplies all behaviour,
 * writing true or false to the bound question whenever the box is toggled.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A yes/no question answered with a check box (answer true or false).
 */
public class CheckboxQuestionViewHolder extends SwitchQuestionVIewHolder {

    protected CheckboxQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static CheckboxQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        // The layout must hold a CompoundButton with id forms_item_check, which the parent
        // constructor looks up.
        return new CheckboxQuestionViewHolder(LabelItemViewHolder.inflate(context, parent, R.layout.forms_item_checkbox_question));
    }
}
