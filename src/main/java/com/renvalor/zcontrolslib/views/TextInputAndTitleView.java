/*
 * Adds an EditText below the title the base class created. After every edit it sends the whole
 * current text through notifyTextChange, so the listener gets the full string rather than the
 * changed range.
 */
package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A free text field with its title: every change of the text goes to the text change listener.
 */
public class TextInputAndTitleView extends InputAndTitleView {

    protected final EditText inputView;

    public TextInputAndTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        // Added after the super constructor, so within the vertical layout the input sits under
        // the title.
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for text set in code, so those changes reach the
                // listener as well.
                notifyTextChange(s.toString());
            }
        });
    }
}
