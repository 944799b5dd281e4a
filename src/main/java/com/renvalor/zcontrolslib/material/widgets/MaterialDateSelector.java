/*
 * A TextView that shows the current date and opens a DatePickerDialog when clicked. The picker
 * opens on the current date, or on today if none is set. A picked date outside the allowed range
 * is dropped silently. A date inside it goes to the listener, but the view does not change itself.
 * The listener must call setCurrentDate for the text to update.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;

/**
 * Shows a date; a click opens a date picker limited to the allowed range, and the date picked is
 * handed to the listener (which sets it with {@link #setCurrentDate}).
 */
public class MaterialDateSelector extends TextView {

    public interface OnDateChangedListener {
        void onDateChanged(IHRDate date);
    }

    /**
     * Changed only by setCurrentDate; null shows empty text.
     */
    private IHRDate currentDate;
    /**
     * Null allows any date.
     */
    private IHRDateRange allowedDateRange;
    private OnDateChangedListener onDateChangedListener;

    public MaterialDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showPicker());
    }

    public IHRDate getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(IHRDate currentDate) {
        this.currentDate = currentDate;
        // Relies on the date's toString for the displayed text.
        setText(currentDate != null ? currentDate.toString() : "");
    }

    public void setAllowedDateRange(IHRDateRange allowedDateRange) {
        this.allowedDateRange = allowedDateRange;
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * A new dialog is created on each click.
     */
    private void showPicker() {
        final IHRDate shown = currentDate != null ? currentDate : HRDate.today();
        final DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // The dialog reports months from 0, while HRDate months start at 1. Example: March
            // arrives as 2 and becomes month 3.
            final IHRDate picked = new HRDate(year, month + 1, day);
            // An out-of-range pick returns without telling the listener, so the shown date stays
            // as it was.
            if (allowedDateRange != null && !allowedDateRange.containsDate(picked))
                return;
            if (onDateChangedListener != null)
                onDateChangedListener.onDateChanged(picked);
        }, shown.getYear(), shown.getMonth() - 1, shown.getDayOfMonth());
        // Shown from the view's own context.
        dialog.show();
    }
}
