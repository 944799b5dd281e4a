package com.renvalor.zcontrolslib.material.helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

/**
 * Puts a {@link TextInputLayout} in error status until the user edits its text.
 */
public final class TextInputLayoutHelper {

    /**
     * An empty message still has to mark the field: the error line then holds only a blank.
     */
    private static final String BLANK_ERROR = " ";

    private TextInputLayoutHelper() {
    }

    /**
     * Shows the error message of a string resource.
     */
    public static void setErrorStatus(@NonNull TextInputLayout layout, @StringRes int messageResId) {
        setErrorStatus(layout, layout.getContext().getString(messageResId));
    }

    /**
     * Shows an error message; an empty message marks the field in error without any text. The
     * error is cleared at the first change of the text.
     */
    public static void setErrorStatus(@NonNull TextInputLayout layout, @Nullable CharSequence message) {
        layout.setErrorEnabled(true);
        // setError with empty text would clear the error instead of showing it.
        layout.setError(TextUtils.isEmpty(message) ? BLANK_ERROR : message);

        final EditText editText = layout.getEditText();
        if (editText != null) {
            // Each call adds its own watcher; two calls before an edit leave two, and both clear
            // the same error.
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // one shot: the watcher goes away with the error
                    editText.removeTextChangedListener(this);
                    clearErrorStatus(layout);
                }
            });
        }
    }

    private static void clearErrorStatus(@NonNull TextInputLayout layout) {
        layout.setError(null);
        // Disabling also drops the space kept for the error line.
        layout.setErrorEnabled(false);
    }
}
