package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A field that shows its picked value and picks a new one when clicked: a click goes to the
 * picker click listener when one is set, otherwise to {@link #onPickerClick()}.
 */
public abstract class AbsPickerView extends LinearLayout {

    public interface OnPickerClickListener {
        void onClick();
    }

    /**
     * Created and added in this constructor, so subclass constructors can already fill it.
     */
    protected final TextView valueView;
    private OnPickerClickListener onPickerClickListener;

    public AbsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        valueView = new TextView(context);
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A set picker click listener replaces onPickerClick entirely. The subclass's own picking
        // does not run then.
        setOnClickListener(v -> {
            if (onPickerClickListener != null)
                onPickerClickListener.onClick();
            else
                onPickerClick();
        });
    }

    public void setOnPickerClickListener(OnPickerClickListener onPickerClickListener) {
        this.onPickerClickListener = onPickerClickListener;
    }

    /**
     * The field was clicked and no picker click listener is set.
     */
    protected abstract void onPickerClick();
}
