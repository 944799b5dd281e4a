package com.renvalor.hruilib.hrbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An {@link AppBarLayout} whose expanded/collapsed state can be locked: dragging the toolbar
 * itself and scrolling the content below it can each be prevented from expanding or collapsing
 * the bar. Programmatic {@link #setExpanded} calls always work.
 */
public class LockableAppBarLayout extends AppBarLayout {

    private boolean expandAndCollapseByDraggingContent = true;
    /**
     * Both locks start open, so by default the bar behaves like a plain AppBarLayout.
     */
    private boolean expandAndCollapseByDraggingToolbar = true;

    public LockableAppBarLayout(@NonNull Context context) {
        super(context);
    }

    public LockableAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Allows or prevents the scrolling content to expand or collapse the bar.
     */
    public void setEnableExpandAndCollapseByDraggingContent(boolean enabled) {
        this.expandAndCollapseByDraggingContent = enabled;
    }

    /**
     * Allows or prevents dragging the bar itself to expand or collapse it.
     */
    public void setEnableExpandAndCollapseByDraggingToolbar(boolean enabled) {
        this.expandAndCollapseByDraggingToolbar = enabled;
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        // The behaviour reads the flags from the bar at each drag rather than copying them, so
        // changing a flag affects a behaviour already attached.
        return new LockableBehavior();
    }

    /**
     * Applies the owner's locks to the drags of the standard behaviour.
     */
    private static final class LockableBehavior extends AppBarLayout.Behavior {

        LockableBehavior() {
            this.setDragCallback(new DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    // A bar of any other class is always draggable.
                    return !(appBarLayout instanceof LockableAppBarLayout)
                            || ((LockableAppBarLayout) appBarLayout).expandAndCollapseByDraggingToolbar;
                }
            });
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild,
                                           View target, int nestedScrollAxes, int type) {
            // Refusing the start of the nested scroll keeps content scrolling from ever moving the
            // bar; setExpanded is unaffected.
            if (child instanceof LockableAppBarLayout && !((LockableAppBarLayout) child).expandAndCollapseByDraggingContent) {
                return false;
            }
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        }
    }
}
