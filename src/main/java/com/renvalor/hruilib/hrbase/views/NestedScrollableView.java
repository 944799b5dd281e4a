package com.renvalor.hruilib.hrbase.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A nested scroll view that can bring one of its descendants into sight.
 */
public class NestedScrollableView extends NestedScrollView {

    public NestedScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls smoothly to the top of the descendant.
     */
    public void smoothScrollToChild(View child) {
        final Rect bounds = new Rect();
        child.getDrawingRect(bounds);
        // getDrawingRect is in the child's own coordinates; offsetting turns bounds.top into a
        // scroll position within this view.
        offsetDescendantRectToMyCoords(child, bounds);
        // x stays 0 because only vertical scrolling is used.
        smoothScrollTo(0, bounds.top);
    }
}
