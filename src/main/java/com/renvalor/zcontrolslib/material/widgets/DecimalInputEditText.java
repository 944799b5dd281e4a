package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A text input of a decimal number. Its value is shown with the given decimal places; a value
 * change is handed to the listener when the user leaves the field, or on every edit when asked
 * to, and when the value is set from code (then with isFromUserInteraction false).
 */
public class DecimalInputEditText extends TextInputEditText {

    public interface OnDecimalValueChangedListener {
        void onDecimalValueChanged(double newValue, boolean isFromUserInteraction);
    }

    private int decimalPoints;
    private boolean raiseValueChangedOnTextChange;
    /**
     * True while setValue writes the text, so the watcher does not report it as a user edit.
     */
    private boolean settingFromCode;
    private OnDecimalValueChangedListener onDecimalValueChangedListener;

    public DecimalInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // In per-edit mode every change is reported; otherwise only losing focus reports.
                if (raiseValueChangedOnTextChange && !settingFromCode)
                    raiseValueChanged(true);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !raiseValueChangedOnTextChange)
                raiseValueChanged(true);
        });
    }

    public void setRaiseValueChangedOnTextChange(boolean raise) {
        this.raiseValueChangedOnTextChange = raise;
    }

    public void setOnDecimalValueChangedListener(OnDecimalValueChangedListener listener) {
        this.onDecimalValueChangedListener = listener;
    }

    public void setDecimalPoints(int decimalPoints) {
        // Negative counts become 0; this is the scale setValue rounds to.
        this.decimalPoints = Math.max(0, decimalPoints);
    }

    /**
     * The value typed (a comma is read as the decimal point); 0 when the text is no number.
     */
    public double getValue() {
        // E.g. "3,5" reads as 3.5; empty or unparsable text reads as 0.
        String text = getText() != null ? getText().toString().trim().replace(',', '.') : "";
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(double value) {
        settingFromCode = true;
        // Rounds half up to decimalPoints places, e.g. 2.345 with 2 places shows "2.35".
        // toPlainString keeps exponent notation out of the field.
        setText(BigDecimal.valueOf(value).setScale(decimalPoints, RoundingMode.HALF_UP).toPlainString());
        settingFromCode = false;
        // Reported after settingFromCode is reset, always as not from the user, even when the
        // value did not change.
        raiseValueChanged(false);
    }

    private void raiseValueChanged(boolean isFromUserInteraction) {
        if (onDecimalValueChangedListener != null)
            onDecimalValueChangedListener.onDecimalValueChanged(getValue(), isFromUserInteraction);
    }
}
