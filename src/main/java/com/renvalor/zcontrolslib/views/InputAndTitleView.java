package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A field with a title above its input; the subclass adds the input and reports its changes to
 * the text change listener.
 */
public abstract class InputAndTitleView extends LinearLayout {

    public interface OnInputTextChange {
        void onTextChange(String text);
    }

    protected final TextView titleView;
    private OnInputTextChange onTextChange;

    public InputAndTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        // Added first, so the input a subclass adds in its constructor sits below the title.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTextChange(OnInputTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    /**
     * Without a listener the change is dropped. Subclasses call this for each change they report.
     */
    protected void notifyTextChange(String text) {
        if (onTextChange != null)
            onTextChange.onTextChange(text);
    }
}
