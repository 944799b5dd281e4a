package com.renvalor.zcontrolslib.material.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical section of a form: a title row with its main action, then the section's children.
 */
public class SectionView extends LinearLayout {

    private final TextView titleView;

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The title is the first child; children declared in the layout are added after it.
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The main action is a click on the title row.
     */
    public void setOnMainActionClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }
}
