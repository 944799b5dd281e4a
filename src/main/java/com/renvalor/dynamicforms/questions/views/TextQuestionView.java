/*
 * Holds a single-line text answer: the edit field writes each edit into a raw text value and
 * reports it, and setValue pushes a value from code back into the field. getValue and hasValue
 * both read that raw value through getText, which trims it and turns blank text into null.
 * onViewInflated must run before the hint and error methods, because they use the edit field
 * without a null check.
 */
package com.renvalor.dynamicforms.questions.views;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.renvalor.dynamicforms.R;

/**
 * Single line of free text. Blank text counts as no value.
 */
public class TextQuestionView extends QuestionView<String> {

    /**
     * Null until onViewInflated runs; setViewDescription, setErrorCondition and
     * clearErrorCondition dereference it directly.
     */
    protected EditText editText;
    /**
     * The raw, untrimmed text, whether typed or set from code; getText derives the reported value
     * from it.
     */
    private String value;

    @Override
    public int getLayoutResource() {
        return R.layout.dynamic_question_text;
    }

    /** @return the input type of the edit field */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected void onViewInflated(View view) {
        editText = view.findViewById(R.id.dq_edit_text);
        editText.setInputType(getInputType());
        editText.setEnabled(isEnabled);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored before reporting, so a hasValue call inside onTextEdited
                // already sees the new text.
                value = s.toString();
                onTextEdited(value);
            }
        });
    }

    /** Reports the new text as the value. */
    protected void onTextEdited(String text) {
        // The raw text is passed, not the trimmed one: "  " is reported as "  " together with
        // hasValue false.
        notifyValueChanged(text, hasValue());
    }

    @Override
    protected void setViewDescription(String description) {
        editText.setHint(description);
    }

    @Override
    protected void bindView() {
        // setValue may run before inflation, so a null field is skipped; setText is also skipped
        // when the field already shows the value (null counts as ""), because setText fires
        // afterTextChanged and would report the same text again.
        if (editText != null && !editText.getText().toString().equals(value == null ? "" : value))
            editText.setText(value);
    }

    /** @return the trimmed text, or null when it is blank */
    protected String getText() {
        // For example, " Ada " gives "Ada", while null, "" or "   " give null.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    @Override
    public boolean hasValue() {
        return getText() != null;
    }

    @Override
    public String getValue() {
        return getText();
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        bindView();
    }

    @Override
    public void resetValue() {
        setValue(null);
    }

    @Override
    public void setErrorCondition(String errorDescription) {
        editText.setError(errorDescription);
    }

    @Override
    public void clearErrorCondition() {
        editText.setError(null);
    }
}
