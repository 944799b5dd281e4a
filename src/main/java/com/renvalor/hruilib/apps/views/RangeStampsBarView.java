/*
 * Replaces its children with one TextView per day, listing that day's stamp times.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hrinterfaces.customtypes.IHRTaggedStamp;
import com.renvalor.hrobjects.TandA.HRDailyTandA;

import java.util.List;

/**
 * The stamps of a range of days: one line a day with its stamp times.
 */
public class RangeStampsBarView extends LinearLayout {

    public RangeStampsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDailyTandA(List<HRDailyTandA> dailyTandAs) {
        // Rows from an earlier call are dropped first; the list itself must not be null.
        removeAllViews();
        for (HRDailyTandA day : dailyTandAs) {
            final StringBuilder line = new StringBuilder();
            for (IHRTaggedStamp stamp : day.getTaggedStamps()) {
                // Two spaces go only between times, so three stamps read "t1  t2  t3" with nothing
                // trailing.
                if (line.length() > 0)
                    line.append("  ");
                // Each time appears as its string form.
                line.append(stamp.getItemTime());
            }
            final TextView view = new TextView(getContext());
            view.setText(line);
            addView(view);
        }
    }
}
