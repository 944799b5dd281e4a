package com.renvalor.zcontrolslib.inputfilters;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} whose callbacks do nothing, so that a subclass overrides only the ones it
 * needs.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing by default
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing by default
    }

    /**
     * TextInputLayoutHelper and DecimalInputEditText override only this callback.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // nothing by default
    }
}
