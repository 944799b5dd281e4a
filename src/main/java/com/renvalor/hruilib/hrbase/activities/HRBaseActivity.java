package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.renvalor.hruilib.R;

/**
 * An {@link HRActivity} that owns the top of its view hierarchy: a {@link CoordinatorLayout}
 * (the top-level decor view) holding a content container. Subclasses may add views beside the
 * content (e.g. an app bar) in {@link #setViewHierarchy(View)}; every setContentView call then
 * places the activity layout inside the content container, below such views.
 */
public class HRBaseActivity extends HRActivity {

    private CoordinatorLayout topLevelDecorView;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this point contentContainer is null, so any setContentView call goes straight to
        // the window.
        this.topLevelDecorView = new CoordinatorLayout(this);
        this.topLevelDecorView.setId(R.id.hr_top_level_decor);

        // without the nested scrolling behavior the container takes the content's nested scrolls
        // itself, so they never reach the app bar (which then stays in place)
        this.contentContainer = needNestedScrollingBehavior() ? new FrameLayout(this) : new FrameLayout(this) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
                return true;
            }
        };
        this.contentContainer.setId(R.id.hr_content_container);
        // lays the content out below an AppBarLayout, when a subclass adds one
        final CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        this.topLevelDecorView.addView(this.contentContainer, contentParams);

        // installs the hierarchy as the window content
        super.setContentView(this.topLevelDecorView);

        // Subclass views such as the app bar exist before onContentViewInitialized, which may
        // already set the content.
        this.setViewHierarchy(this.topLevelDecorView);
        this.onContentViewInitialized(this.contentContainer);
    }

    /**
     * Whether the content's nested scrolling (lists, scroll views) moves the app bar, as the
     * scrolling-view behavior does. Screens whose content scrolls on its own may return false.
     */
    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    /**
     * The root of this activity's views, where views beside the content can be added.
     */
    protected ViewGroup getTopLevelDecorView() {
        return this.topLevelDecorView;
    }

    /**
     * Fired once the base hierarchy is in the window, before {@link #onContentViewInitialized}.
     *
     * @param rootView the top-level decor view
     */
    protected void setViewHierarchy(View rootView) {
        // no additional view by default
    }

    /**
     * Fired once the view hierarchy allows {@link #setContentView} to be called (it does not mean
     * that it has been called).
     *
     * @param viewGroup the container that receives the activity content
     */
    protected void onContentViewInitialized(ViewGroup viewGroup) {
        // nothing by default
    }

    @Override
    public void setContentView(int layoutResID) {
        // The container is null only before onCreate builds it.
        if (this.contentContainer == null) {
            super.setContentView(layoutResID);
            return;
        }
        // The container holds a single content: each call replaces what was there.
        this.contentContainer.removeAllViews();
        this.getLayoutInflater().inflate(layoutResID, this.contentContainer, true);
        // The window's own setContentView is bypassed, so the callback it would fire is fired
        // here.
        this.onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        // The view fills the container in both directions.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (this.contentContainer == null) {
            super.setContentView(view, params);
            return;
        }
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(view, params);
        this.onContentChanged();
    }
}
