/*
 * Shows a time in a non-focusable EditText inside a material TextInputLayout. A click opens a
 * 24-hour TimePickerDialog on the current time, or 00:00 when there is none. The picked time is
 * kept only when no listener is set or the listener returns true. A long click clears the time and
 * reports it through onTimeRemoved.
 */
package com.renvalor.zcontrolslib.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;

/**
 * A time field: a click picks the time (the listener accepts it or not); a long click removes it.
 */
public class TimePickerView extends TextInputLayout {

    public interface OnTimeOperationListener {
        /**
         * @return true when the time is accepted
         */
        boolean onTimeChanged(IHRTime time);

        void onTimeRemoved();
    }

    private final EditText timeView;
    private IHRTime time;
    private OnTimeOperationListener onTimeOperationListener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeView = new EditText(context);
        // Not focusable, so a tap does not raise the keyboard; the text changes only through
        // setTime.
        timeView.setFocusable(false);
        addView(timeView);
        timeView.setOnClickListener(v -> pick());
        timeView.setOnLongClickListener(v -> {
            // Cleared before the listener runs, so getTime() already returns null inside
            // onTimeRemoved; returning true consumes the long press, so no click and no picker
            // follow.
            setTime(null);
            if (onTimeOperationListener != null)
                onTimeOperationListener.onTimeRemoved();
            return true;
        });
    }

    public IHRTime getTime() {
        return time;
    }

    /**
     * Does not call the listener; only picks and long clicks report to it.
     */
    public void setTime(IHRTime time) {
        this.time = time;
        timeView.setText(time != null ? time.toString() : "");
    }

    public void setOnTimeChangedListener(OnTimeOperationListener listener) {
        this.onTimeOperationListener = listener;
    }

    /**
     * The time is shown only.
     */
    public void disableEdit() {
        // A disabled EditText gets neither clicks nor long clicks, so neither picking nor removing
        // can run.
        timeView.setEnabled(false);
    }

    private void pick() {
        new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            final IHRTime picked = new HRTime(hour, minute);
            // A listener that returns false leaves the old time shown and stored.
            if (onTimeOperationListener == null || onTimeOperationListener.onTimeChanged(picked))
                setTime(picked);
        }, time != null ? time.getHour() : 0, time != null ? time.getMinute() : 0, true).show();
    }
}
