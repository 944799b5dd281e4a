package com.renvalor.dynamicforms.questions.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View of one iteration of a form question: inflates its layout, shows and edits a value of type
 * T, and reports each change to the question that made it.
 */
public abstract class QuestionView<T> {

    /**
     * Receives the value of the view each time it changes; valid tells whether the value is a
     * complete one (e.g. a parsable number) that dependent questions may use.
     */
    public interface OnValueChangedListener {
        void onValueChanged(QuestionView<?> view, Object value, boolean valid);
    }

    protected Context context;
    protected boolean isEnabled = true;
    private String description;
    private View view;
    private OnValueChangedListener onValueChangedListener;

    /**
     * Inflates the layout, lets the subclass find its views, shows the description and binds the
     * current value.
     */
    public View inflate(Context context, ViewGroup parent) {
        // Kept for subclasses, which use it for dialogs, strings and intents.
        this.context = context;
        // Not attached, so the caller adds the returned view to the parent.
        view = LayoutInflater.from(context).inflate(getLayoutResource(), parent, false);
        onViewInflated(view);
        // A description set before inflation is kept and applied here.
        if (description != null) setViewDescription(description);
        // A value set before inflation is shown now. Subclasses must find their views in
        // onViewInflated first.
        bindView();
        // Only the root is set here. Subclasses apply isEnabled to their own controls. setEnabled
        // later reaches all children.
        view.setEnabled(isEnabled);
        return view;
    }

    public View getView() {
        return view;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        // Before inflation only the flag is kept and used at inflation.
        if (view != null) setEnabledRecursively(view, enabled);
    }

    private static void setEnabledRecursively(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }

    public void setDescription(String description) {
        this.description = description;
        if (view != null) setViewDescription(description);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    protected void notifyValueChanged(Object value, boolean valid) {
        // Without a listener the change is dropped.
        if (onValueChangedListener != null) onValueChangedListener.onValueChanged(this, value, valid);
    }

    public abstract int getLayoutResource();

    protected abstract void onViewInflated(View view);

    /** Shows the question's description (hint) in the view. */
    protected abstract void setViewDescription(String description);

    /** Shows the current value in the view. */
    protected abstract void bindView();

    public abstract boolean hasValue();

    public abstract T getValue();

    public abstract void setValue(T value);

    /** Puts back the value the view starts with. */
    public abstract void resetValue();

    public abstract void setErrorCondition(String errorDescription);

    public abstract void clearErrorCondition();
}
