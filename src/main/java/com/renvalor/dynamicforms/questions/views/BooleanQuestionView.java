/*
 * Shows a description and a Yes/No radio group. The choice is kept in value, which stays null
 * until a button is checked. The group's listener stores each new check and reports it as valid.
 * bindView draws the value back onto the group.
 */
package com.renvalor.dynamicforms.questions.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvalor.dynamicforms.R;

/**
 * Yes/no choice. It has a value only once one of the two is chosen.
 */
public class BooleanQuestionView extends QuestionView<Boolean> {

    private TextView descriptionView;
    private RadioGroup radioGroup;
    private RadioButton noButton;
    private Boolean value;

    @Override
    public int getLayoutResource() {
        return R.layout.dynamic_question_boolean;
    }

    @Override
    protected void onViewInflated(View view) {
        descriptionView = view.findViewById(R.id.dq_description);
        radioGroup = view.findViewById(R.id.dq_radio_group);
        noButton = view.findViewById(R.id.dq_no);
        // inflate enables only the root view, so each button gets the enabled state here.
        view.findViewById(R.id.dq_yes).setEnabled(isEnabled);
        noButton.setEnabled(isEnabled);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck, called by bindView for a null value, reports NO_ID. Returning here keeps
            // value null and sends no change.
            if (checkedId == View.NO_ID) return;
            value = checkedId == R.id.dq_yes;
            notifyValueChanged(value, true);
        });
    }

    @Override
    protected void setViewDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    protected void bindView() {
        // Before inflate there is no group; the value is kept and drawn when inflate calls
        // bindView.
        if (radioGroup == null) return;
        if (value == null) radioGroup.clearCheck();
        else radioGroup.check(value ? R.id.dq_yes : R.id.dq_no);
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public void setValue(Boolean value) {
        this.value = value;
        bindView();
    }

    @Override
    public void resetValue() {
        setValue(null);
    }

    @Override
    public void setErrorCondition(String errorDescription) {
        // The error is shown on the No button because RadioGroup has no setError.
        noButton.setError(errorDescription);
    }

    @Override
    public void clearErrorCondition() {
        noButton.setError(null);
    }
}
