package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

/**
 * Shows the errors of a validation on the inputs of an editor: each input is registered with the
 * tag its errors carry; an error of the bound type with that tag is shown on it (the error text of
 * a TextInputLayout, or of a text view).
 */
public class TextInputErrorBinderHelper {

    /**
     * One input per tag: adding a tag again replaces its input.
     */
    private final SparseArray<View> inputs = new SparseArray<>();

    public void addTextInput(int tag, View input) {
        inputs.put(tag, input);
    }

    public void bindError(Context context, errorInfo errors, IErrorItem.errorType type) {
        for (errorItem error : errors.getErrorsList()) {
            // Errors without a tag, with a tag that is not an Integer, or of another type are
            // skipped.
            if (!error.hasTag() || !(error.getTag() instanceof Integer) || error.getErrorType() != type)
                continue;
            View input = inputs.get((Integer) error.getTag());
            // An error whose tag has no input is dropped. With several errors on one tag, the last
            // one shown wins.
            if (input != null)
                setError(input, error.getMessage(context));
        }
    }

    public void resetErrorStatus() {
        // Clears every registered input, not only those that got an error in the last bind.
        for (int i = 0; i < inputs.size(); i++)
            setError(inputs.valueAt(i), null);
    }

    private static void setError(View input, String message) {
        if (input instanceof TextInputLayout) {
            ((TextInputLayout) input).setErrorEnabled(message != null);
            ((TextInputLayout) input).setError(message);
        } else if (input instanceof TextView) {
            ((TextView) input).setError(message);
        }
    }
}
