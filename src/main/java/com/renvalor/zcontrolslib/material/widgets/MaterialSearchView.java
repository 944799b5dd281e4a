/*
 * A FrameLayout that holds one full-width, single-line EditText. Each change to that field's text
 * is sent to the query listener.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A search field: each change of its text is handed to the query listener.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);
    }

    /**
     * Created in the constructor and never replaced; the watcher is attached to it there.
     */
    private final EditText queryView;
    private OnQueryTextListener onQueryTextListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryView = new EditText(context);
        queryView.setSingleLine(true);
        addView(queryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called from onTextChanged, so it fires on each keystroke and on any text set
                // from code. The boolean returned is ignored.
                if (onQueryTextListener != null)
                    onQueryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        // Replacing the listener takes effect at the next text change; null stops notifications.
        this.onQueryTextListener = onQueryTextListener;
    }
}
