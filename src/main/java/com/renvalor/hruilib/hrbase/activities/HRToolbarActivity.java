package com.renvalor.hruilib.hrbase.activities;

import android.animation.LayoutTransition;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.configurations.OptionMenuPolicyConfiguration;
import com.renvalor.hruilib.hrbase.activities.configurations.ToolbarConfiguration;
import com.renvalor.hruilib.hrbase.menu.IOptionsMenuDisplayPolicy;
import com.renvalor.hruilib.hrbase.menu.OptionsMenuManager;
import com.renvalor.hruilib.hrbase.views.LockableAppBarLayout;

/**
 * Activity base that places an AppBarLayout with a Toolbar, optionally inside a
 * CollapsingToolbarLayout, above the content and installs that Toolbar as the support action bar.
 */
public class HRToolbarActivity extends HRBaseActivity {
    private IOptionsMenuDisplayPolicy optionsMenuDisplayPolicy;
    private boolean titleEnabled = true;

    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewGroup collapsingToolbarContent;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout barLayout;
    private ToolbarConfiguration toolbarConfiguration;

    private CharSequence title = "";

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewGroup getToolbarParent() {
        return barLayout;
    }

    protected void setOptionsMenuDisplayPolicy(IOptionsMenuDisplayPolicy optionsMenuDisplayPolicy) {
        this.optionsMenuDisplayPolicy = optionsMenuDisplayPolicy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /*
        * Retrieve the policy used by the Toolbar options menu creation
        * */
        toolbarConfiguration = ToolbarConfiguration.resolveToolbarConfiguration(getTheme());
        OptionMenuPolicyConfiguration policyConfiguration = OptionMenuPolicyConfiguration.resolveOptionMenuPolicy(this, getTheme());
        // The policy is built before super.onCreate so that any options menu prepared during base
        // setup already finds it in onPreparePanel.
        IOptionsMenuDisplayPolicy displayPolicy = OptionsMenuManager.create()
                .setMinVisibleActions(policyConfiguration.getMinVisibleActions())
                .setMaxVisibleActions(policyConfiguration.getMaxVisibleActions())
                .setCountOverflowIconAsVisibleAction(policyConfiguration.isCountOverflowIconAsVisible())
                .setFillWithDummyActionsIfLessThanMinimum(policyConfiguration.isFillWithDummyActionsIfLessThanMinimum())
                .setRemoveItemsNotRespectingDisplayType(policyConfiguration.isRemoveItemsNotRespectingDisplayType())
                .setDisplayType(policyConfiguration.getDisplayType());
        setOptionsMenuDisplayPolicy(displayPolicy);

        super.onCreate(savedInstanceState);

        TypedValue val = new TypedValue();
        // resolveAttribute with resolveRefs false reads the raw data; zero means the theme
        // disables titles, and any nonzero value or a missing attribute keeps titles enabled.
        if (getTheme().resolveAttribute(R.attr.hasTitle, val, false)) {
            titleEnabled = val.data != 0;
        }

        // Blanks the title here because the Activity would otherwise show its label; setTitle
        // enforces the same rule on every later call.
        if (!titleEnabled) {
            setTitle("");
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the toolbar children inflated in onContentViewInitialized
        // already exist when subclasses invalidate them.
        invalidateToolbarChildren();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isToolbarCollapsible() && willInflateCollapsibleChildren()) {
            invalidateCollapsibleChildren();
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean retValue = super.onPreparePanel(featureId, view, menu);

        // Only the options panel is rearranged; other panel types pass through with the result
        // from super unchanged.
        if (featureId == Window.FEATURE_OPTIONS_PANEL && optionsMenuDisplayPolicy != null) {
            optionsMenuDisplayPolicy.setupMenuItems(menu);
        }

        return retValue;
    }

    @Override
    protected void setViewHierarchy(View rootView) {
        super.setViewHierarchy(rootView);

        // The area is inflated straight into the top-level decor view, so barLayout sits beside
        // the content rather than inside it.
        if (canInflateToolbarArea()) {
            barLayout = inflateToolbarArea(getLayoutInflater(), getTopLevelDecorView());

            // This checks only the subclass intent, while getToolbarAreaLayoutId also requires the
            // theme flag; if the non-collapsible layout lacks the collapsing ids, findViewById
            // returns null and the toolbar is treated as not collapsible.
            if (shouldInflateCollapsibleToolbar()) {
                collapsingToolbarLayout = getTopLevelDecorView().findViewById(getCollapsingToolbarLayoutId());
                collapsingToolbarContent = getTopLevelDecorView().findViewById(getCollapsingToolbarContentId());
            }

            if (isToolbarCollapsible()) {
                // When collapsible, the Toolbar is searched inside the collapsing layout, so its
                // id must live under that view.
                toolbar = collapsingToolbarLayout.findViewById(getToolbarLayoutId());

                // Initial status codes from the theme's toolbar configuration; other values are ignored
                switch (toolbarConfiguration.getToolbarInitialStatus()) {
                    case 1:
                        unlockToolbarCollapsingStatus(true);
                        break;
                    case 2:
                        lockToolbarCollapsingStatus(false);
                        break;
                    case 3:
                        lockToolbarCollapsingStatus(true);
                        break;
                    case 0:
                        unlockToolbarCollapsingStatus(false);
                        break;
                }
            } else {
                toolbar = barLayout.findViewById(getToolbarLayoutId());
            }

            // Must run after toolbar is resolved; actionBar stays null until here, so earlier
            // title and subtitle calls only update the collapsing layout and the stored title.
            setupActionBar();
        }
    }

    protected LayoutTransition createAppBarLayoutTransition() {
        //Default collapse/expand animations
        LayoutTransition transition = new LayoutTransition();
        // Not animating the parent hierarchy keeps the expand or collapse change from triggering
        // layout animations in the enclosing views.
        transition.setAnimateParentHierarchy(false);
        return transition;
    }

    /**
     * This method is fired once that the user's UI has been put into the decor view hierarchy.
     * It's worth noting that this does not guarantee that {@link #setContentView} has been called,
     * but instead that the view hierarchy that is in place allows {@link #setContentView} to be
     * called. The viewGroup is the whole content view
     */
    @Override
    @SuppressWarnings("RestrictTo")
    protected void onContentViewInitialized(ViewGroup viewGroup) {
        super.onContentViewInitialized(viewGroup);

        // barLayout is null if shouldInflateToolbarArea returned false; overrides must handle a
        // null parent in that case.
        inflateToolbarChildren(getLayoutInflater(), barLayout);

        if (isToolbarCollapsible() && willInflateCollapsibleChildren()) {
            // Switching to WRAP_CONTENT with a zero minimum height lets the collapsing layout size
            // itself to the inflated collapsible content instead of its layout-defined height.
            collapsingToolbarLayout.getLayoutParams().height = CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT;
            collapsingToolbarLayout.setMinimumHeight(0);
            inflateCollapsibleChildren(getLayoutInflater(), collapsingToolbarContent);
        }
    }

    protected AppBarLayout inflateToolbarArea(LayoutInflater inflater, ViewGroup group) {
        inflater.inflate(getToolbarAreaLayoutId(), group);
        return (AppBarLayout) group.findViewById(getAppBarLayoutId());
    }

    //<editor-fold desc="Toolbar children callbacks">

    /**
     * Inflate additional children into the toolbarParent hierarchy
     */
    protected void inflateToolbarChildren(LayoutInflater inflater, ViewGroup toolbarParent) {

    }

    /**
     * Inflate the children for collapsible toolbars if it's collapsible
     */
    protected void inflateCollapsibleChildren(LayoutInflater inflater, ViewGroup collapsingContent) {

    }

    protected boolean willInflateCollapsibleChildren() {
        return false;
    }

    /**
     * Method called on onStart to invalidate collapsible children from inside their parent
     */
    protected void invalidateCollapsibleChildren() {

    }

    /**
     * Invalidate the children on toolbar
     */
    protected void invalidateToolbarChildren() {

    }

    //</editor-fold>

    //<editor-fold desc="Toolbar collapse/expand management">

    /**
     * This method can be overridden to declare the intention to inflate a view for the the custom Toolbar
     * independently from the value of {@link #shouldInflateCollapsibleToolbar()}
     *
     * @return true (default) if the app bar layout supports the application Toolbar subview
     */
    protected boolean shouldInflateToolbarArea() {
        return true;
    }

    protected final boolean canInflateToolbarArea() {
        return shouldInflateToolbarArea();
    }

    protected void collapseToolbar(boolean animate) {
        if (isToolbarCollapsible()) {
            // No-op when there is no collapsing layout, so callers need not check collapsibility
            // first.
            barLayout.setExpanded(false, animate);
        }
    }

    protected void expandToolbar(boolean animate) {
        if (isToolbarCollapsible()) {
            barLayout.setExpanded(true, animate);
        }
    }

    protected boolean shouldInflateCollapsibleToolbar() {
        return false;
    }

    protected final boolean canInflateCollapsibleToolbar() {
        // Collapsible layout is used only when both the subclass asks for it and the theme
        // configuration allows it.
        boolean en = toolbarConfiguration.hasCollapsibleToolbar();
        return shouldInflateCollapsibleToolbar() && en;
    }

    protected final boolean isToolbarCollapsible() {
        return collapsingToolbarLayout != null;
    }

    protected boolean isToolbarExpanded() {
        // Assumes barLayout is laid out in a CoordinatorLayout; a zero offset on the AppBarLayout
        // behavior means fully expanded, and any other behavior reports not expanded.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) barLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();

        return behavior instanceof AppBarLayout.Behavior
                && ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0;
    }

    protected final void lockToolbarCollapsingStatus(boolean expanded) {
        // Ignored when the theme has no collapsible toolbar or no bar was inflated, so the
        // expanded state is left unchanged.
        if (toolbarConfiguration.hasCollapsibleToolbar() && barLayout != null) {
            // Dragging can be disabled only on LockableAppBarLayout; a plain AppBarLayout is just
            // set to the requested state.
            if (barLayout instanceof LockableAppBarLayout) {
                ((LockableAppBarLayout) barLayout).setEnableExpandAndCollapseByDraggingContent(false);
                ((LockableAppBarLayout) barLayout).setEnableExpandAndCollapseByDraggingToolbar(false);
            }
            barLayout.setExpanded(expanded);
        }
    }

    protected final void unlockToolbarCollapsingStatus(boolean expanded) {
        // A configuration that is not unlockable turns an unlock request into a lock with the same
        // expanded state.
        if (toolbarConfiguration.isUnlockable())
            unlockToolbarCollapsingStatus();
        else
            lockToolbarCollapsingStatus(expanded);
        // barLayout must be non-null here, unlike in lockToolbarCollapsingStatus.
        barLayout.setExpanded(expanded);
    }

    protected final void unlockToolbarCollapsingStatus() {
        if (toolbarConfiguration.isUnlockable() && barLayout instanceof LockableAppBarLayout) {
            ((LockableAppBarLayout) barLayout).setEnableExpandAndCollapseByDraggingContent(true);
            ((LockableAppBarLayout) barLayout).setEnableExpandAndCollapseByDraggingToolbar(true);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Ids layout">

    protected int getToolbarAreaLayoutId() {
        if (canInflateCollapsibleToolbar())
            return R.layout.base_layout_default_app_bar_collapsible;
        else
            return R.layout.base_layout_default_app_bar;
    }

    protected int getAppBarLayoutId() {
        return R.id.activity_bar_layout;
    }

    /**
     * You should override this methods if you want to use different ids for your custom toolbar
     * layout or for the collapsibile content.
     *
     * @return The id of the {@link CollapsingToolbarLayout}
     */
    protected int getCollapsingToolbarLayoutId() {
        return R.id.activity_collapsing_toolbar;
    }

    /**
     * You should override this methods if you want to use different ids for your custom toolbar
     * layout or for the collapsibile content.
     *
     * @return the id of the view hosting the collapsible content
     */
    protected int getCollapsingToolbarContentId() {
        return R.id.collapsing_content;
    }

    /**
     * You should override this methods if you want to use different ids for your custom toolbar
     * layout or for the collapsibile content.
     *
     * @return the id of the Toolbar to be load
     */
    protected int getToolbarLayoutId() {
        return R.id.hr_toolbar;
    }

    //</editor-fold>

    protected final void setupActionBar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (actionBar != null) {
            // The theme can veto the up arrow; true is applied only when the configuration does
            // not deny it.
            actionBar.setDisplayHomeAsUpEnabled(enabled && !toolbarConfiguration.denyDisplayHomeAsUpEnabled());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!titleEnabled)
            title = "";
        if (actionBar != null)
            actionBar.setTitle(title);
        if (collapsingToolbarLayout != null)
            collapsingToolbarLayout.setTitle(title);

        // The blanked value is stored when titles are disabled, so getHRTitle then falls back to
        // the activity title.
        this.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Getter title for this activity, return the Toolbar Custom Title or activity title if
     * the custom title is empty.
     *
     * @return A CharSequence containing Title of Toolbar if not empty, title of activity otherwise
     */
    public CharSequence getHRTitle() {
        // An empty custom title falls back to the Activity title.
        return StringUtilities.isEmpty(title) ? super.getTitle() : title;
    }

    public void setSubtitle(CharSequence subtitle) {
        if (isSubtitleSupported() && actionBar != null)
            actionBar.setSubtitle(subtitle);
    }

    public void setSubtitle(int resId) {
        if (isSubtitleSupported() && actionBar != null)
            actionBar.setSubtitle(resId);
    }

    protected boolean isSubTitleEnabled() {
        return false;
    }

    protected boolean isSubtitleSupported() {
        // Subtitles are not offered for collapsible toolbars even when enabled.
        return isSubTitleEnabled() && !isToolbarCollapsible();
    }

    protected Drawable getToolbarNavigationIcon() {
        // Throws if no toolbar was inflated, since getToolbar can return null.
        return getToolbar().getNavigationIcon();
    }

    protected void hideToolbar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void showToolbar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
