/*
 * A horizontal row that draws a day's tagged stamps as item views joined by colored lines, each
 * line's width proportional to the time between two consecutive stamps. setDailyTandA only stores
 * the data, so the row is built either when onMeasure sees a new width and posts a rebuild, or
 * when setStampsViews is called directly. getColorFromTag turns a stamp's tag value into the line
 * color.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvalor.hrinterfaces.customtypes.IHRTaggedStamp;
import com.renvalor.hrobjects.TandA.HRDailyTandA;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

public class StampsLineView extends LinearLayout {

    private HRDailyTandA dailyTandA;
    private int lineTotalWidth;
    private int lineStroke;
    private int stampItemWidth;

    public StampsLineView(Context context) {
        super(context);
        init(context, null);
    }

    public StampsLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StampsLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setDailyTandA(HRDailyTandA dailyTandA) {
        this.dailyTandA = dailyTandA;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // Used as the width reserved for each stamp item when working out how much room is left
        // for the lines.
        stampItemWidth = (int) context.getResources().getDimension(R.dimen.stamp_bar_stamp_text_size);
        lineStroke = (int) context.getResources().getDimension(R.dimen.stamp_bar_line_stroke);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean dimensionChanged = newWidth != lineTotalWidth;
        lineTotalWidth = newWidth;
        // The rebuild is posted rather than run here so children are not added in the middle of a
        // measure pass. It runs only when the width changes, and only once data has been set.
        if (dimensionChanged) post(new Runnable() {
            @Override
            public void run() {
                if (dailyTandA != null) setStampsViews();
            }
        });
    }

    /**
     * Needs dailyTandA to be set, since it is dereferenced without a check. Clears and rebuilds
     * every child, so repeated calls do not pile up views.
     */
    public void setStampsViews() {
        removeAllViews();
        List<IHRTaggedStamp> taggedStamps = dailyTandA.getTaggedStamps();

        List<Long> intervals = new ArrayList<>();
        long allIntervalsDuration = 0;
        // Loops over n stamps to produce n-1 intervals. If a later stamp has an earlier time than
        // the one before it, its interval is negative.
        for (int i = 0; i < taggedStamps.size() - 1; i++) {
            long startMillis = taggedStamps.get(i).getItemTime().getMilliseconds();
            long endMillis = taggedStamps.get(i + 1).getItemTime().getMilliseconds();
            long interval = endMillis - startMillis;

            intervals.add(interval);
            allIntervalsDuration += interval;
        }

        int stampsWidth = taggedStamps.size() * stampItemWidth;
        // Can be negative when the stamps alone are wider than the row.
        int widthForLines = lineTotalWidth - stampsWidth;

        // With fewer than two stamps, or all stamps at the same time, the total is 0. The row is
        // then left empty, which also avoids dividing by zero below.
        if (allIntervalsDuration > 0) {
            for (int i = 0; i < taggedStamps.size(); i++) {
                IHRTaggedStamp stamp = taggedStamps.get(i);

                // add stamp
                StampLineItemView view = new StampLineItemView(getContext());
                view.setData(stamp);
                addView(view);

                // add line
                if (i < taggedStamps.size() - 1) {
                    View line = new View(getContext());
                    // Each line takes its color from the stamp at the start of its interval.
                    line.setBackgroundColor(getColorFromTag(getContext(), stamp.getTagValue(1, -1)));

                    long intervalDuration = intervals.get(i);
                    // The multiplication is done in long before the division to keep precision,
                    // and the cast truncates. Example: with 300 px for lines and intervals of 1 h
                    // and 2 h, the lines are 100 px and 200 px wide.
                    int lineWidth = (int) (widthForLines * intervalDuration / allIntervalsDuration);

                    LayoutParams params = new LayoutParams(lineWidth, lineStroke);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    addView(line, params);
                }
            }
        }
    }

    /**
     * Tags 1, 2 and 3 map to theme green, yellow and red, and -1 maps to the on-surface color. Any
     * other value returns 0, which as an ARGB int is fully transparent.
     */
    public static int getColorFromTag(Context context, int tagValue) {
        int color = 0;

        switch (tagValue) {
            case 1: // stamp tag = green color
                color = ContextCompat.getColor(context, R.color.color_theme_green);
                break;

            case 2: // stamp tag = yellow color
                color = ContextCompat.getColor(context, R.color.color_theme_yellow);
                break;

            case 3: // stamp tag = red color
                color = ContextCompat.getColor(context, R.color.color_theme_red);
                break;

            case -1: // stamp tag = default color
                color = ContextCompat.getColor(context, R.color.color_on_surface);
                break;

            default:
                color = 0;
                break;
        }

        return color;
    }

}
