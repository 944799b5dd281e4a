package com.renvalor.dynamicforms.questions.views;

import android.text.InputType;

import com.renvalor.dynamicforms.R;

/**
 * Number typed as text, whole or decimal. Text that is not a number counts as no value and is
 * shown as an error while typed.
 */
public class NumericQuestionView extends TextQuestionView {

    private final boolean integer;

    public NumericQuestionView(boolean integer) {
        this.integer = integer;
    }

    @Override
    protected int getInputType() {
        // Signs are allowed for both. Only decimals allow a decimal point.
        return integer ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    protected void onTextEdited(String text) {
        Number number = getNumber();
        // Empty text is no value but is not flagged. Only non-empty text that does not parse shows
        // the error.
        if (number == null && text != null && !text.trim().isEmpty())
            editText.setError(context.getString(R.string.dynamic_form_invalid_number));
        // Reported as valid only when the text parses.
        notifyValueChanged(number, number != null);
    }

    /** @return the typed number (Integer or Double), or null when the text is not one */
    public Number getNumber() {
        String text = getText();
        if (text == null) return null;
        try {
            // Decimals accept a comma: "2,5" gives 2.5. For whole numbers "2.0", "2,5" and values
            // outside int range give null.
            return integer ? (Number) Integer.valueOf(text) : (Number) Double.valueOf(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean hasValue() {
        return getNumber() != null;
    }

    public void setNumber(Number number) {
        // A Double is shown with its fraction, so 3.0 shows as "3.0".
        setValue(number == null ? null : number.toString());
    }
}
