/*
 * Stacks three FrameLayouts vertically: main, buttons and expandable, with the last two hidden at
 * first. Callers inflate their own layouts into each area. The only open and expanded state is
 * each area's visibility, read by the click and long-click toggles. An area with no children is
 * never made visible.
 */
package com.renvalor.zcontrolslib.views.swipeexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A list row in three parts: its main area, the buttons shown when the row is opened (a long
 * click on the main area opens or closes them) and the area shown when it is expanded (a click
 * on the main area expands or collapses it).
 */
public class SwipeExpandableLayout extends LinearLayout {

    private final FrameLayout mainArea;
    private final FrameLayout buttonsArea;
    private final FrameLayout expandableArea;

    public SwipeExpandableLayout(Context context) {
        this(context, null);
    }

    public SwipeExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mainArea = new FrameLayout(context);
        buttonsArea = new FrameLayout(context);
        expandableArea = new FrameLayout(context);
        addView(mainArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(buttonsArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandableArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both extra areas start hidden until a click or a call shows them.
        buttonsArea.setVisibility(GONE);
        expandableArea.setVisibility(GONE);
        mainArea.setOnClickListener(v -> setExpanded(!isExpanded(), true));
        mainArea.setOnLongClickListener(v -> {
            if (buttonsArea.getVisibility() == VISIBLE)
                close(true);
            else
                open(true);
            // Returning true consumes the long press, so the click toggle does not also run.
            return true;
        });
    }

    public View inflateMainLayoutResource(int layoutId) {
        // With attachToRoot true, inflate returns the area FrameLayout, not the inflated layout's
        // root.
        return LayoutInflater.from(getContext()).inflate(layoutId, mainArea, true);
    }

    public View inflateButtonLayout(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, buttonsArea, true);
    }

    public View inflateExpandableLayout(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, expandableArea, true);
    }

    public boolean isExpanded() {
        // Read from visibility: after setExpanded(true) on an empty area this stays false, so the
        // next click tries to expand again.
        return expandableArea.getVisibility() == VISIBLE;
    }

    public void setExpanded(boolean expanded, boolean animate) {
        // Expanding needs at least one child: with none, expanded true still gives GONE.
        expandableArea.setVisibility(expanded && expandableArea.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void open(boolean animate) {
        // Opening an area with no inflated buttons leaves it gone, and the next long click again
        // tries to open.
        buttonsArea.setVisibility(buttonsArea.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void close(boolean animate) {
        buttonsArea.setVisibility(GONE);
    }
}
