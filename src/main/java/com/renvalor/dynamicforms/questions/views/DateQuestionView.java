/*
 * Shows a date field whose tap opens a date picker. The chosen date is stored, drawn as short
 * text, and reported as valid. setValue only stores and redraws the date, so values set in code
 * are not reported.
 */
package com.renvalor.dynamicforms.questions.views;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.dynamicforms.R;

/**
 * Date chosen with the date picker, opened by tapping the field (on today, or on the date shown).
 */
public class DateQuestionView extends QuestionView<IHRDate> {

    private TextView dateView;
    private IHRDate value;

    @Override
    public int getLayoutResource() {
        return R.layout.dynamic_question_date;
    }

    @Override
    protected void onViewInflated(View view) {
        dateView = view.findViewById(R.id.dq_date);
        dateView.setEnabled(isEnabled);
        dateView.setOnClickListener(v -> {
            // The picker opens on the stored date, or on today when none is set.
            IHRDate start = value != null ? value : HRDate.today();
            new DatePickerDialog(context, (picker, year, month, dayOfMonth) -> {
                // The picker counts months from 0.
                setValue(new HRDate(year, month + 1, dayOfMonth));
                // The listener is told only after the value is stored and drawn, so it sees the
                // new date.
                notifyValueChanged(value, true);
            }, start.getYear(), start.getMonth() - 1, start.getDayOfMonth()).show();
        });
    }

    @Override
    protected void setViewDescription(String description) {
        // The description is shown as a hint, so it is visible only while no date is set.
        dateView.setHint(description);
    }

    @Override
    protected void bindView() {
        // Before inflate there is no field; the value is drawn when inflate calls bindView.
        if (dateView != null) dateView.setText(value == null ? null : value.toShortString());
    }

    @Override
    public boolean hasValue() {
        // A zero date is stored, but it counts as no value.
        return value != null && !value.isZero();
    }

    @Override
    public IHRDate getValue() {
        return value;
    }

    @Override
    public void setValue(IHRDate value) {
        this.value = value;
        bindView();
    }

    @Override
    public void resetValue() {
        setValue(null);
    }

    @Override
    public void setErrorCondition(String errorDescription) {
        dateView.setError(errorDescription);
    }

    @Override
    public void clearErrorCondition() {
        dateView.setError(null);
    }
}
