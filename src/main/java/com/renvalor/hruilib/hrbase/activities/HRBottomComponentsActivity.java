package com.renvalor.hruilib.hrbase.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

/**
 * A logged activity with the optional components below its content: the bottom navigation bar
 * with the main action and the buttons of the screen's actions, and the bottom sheet (e.g. the
 * activities list of the dashboards).
 */
public class HRBottomComponentsActivity extends HRLoggedActivity {

    private FrameLayout bottomNavigation;
    private ImageButton mainAction;
    private LinearLayout buttonsActions;
    private ActionsMenu buttonsActionsMenu;
    private boolean buttonsActionsInvalidated;
    private FrameLayout bottomSheet;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    /**
     * This runs inside HRBaseActivity.onCreate, so the should* hooks run before the rest of a
     * subclass's onCreate. Fields a subclass sets there are not yet set here.
     */
    @Override
    protected void setViewHierarchy(View rootView) {
        super.setViewHierarchy(rootView);
        final ViewGroup root = this.getTopLevelDecorView();

        if (this.shouldInflateBottomNavigation()) {
            this.bottomNavigation = new FrameLayout(this);
            this.bottomNavigation.setId(R.id.hr_bottom_navigation);
            final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content container also fills the parent, and this bar is added after it. So the
            // bar is drawn over the bottom of the content.
            params.gravity = Gravity.BOTTOM;
            root.addView(this.bottomNavigation, params);

            this.mainAction = new ImageButton(this);
            this.mainAction.setId(R.id.hr_main_action);
            // true marks a press by the user, as opposed to a call from code.
            this.mainAction.setOnClickListener(v -> this.onMainActionSelected(true));
            this.bottomNavigation.addView(this.mainAction, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            this.buttonsActions = new LinearLayout(this);
            this.bottomNavigation.addView(this.buttonsActions, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The menu exists only with bottom navigation. Its null value is what onPostCreate and
            // invalidateButtonsActionsMenu check.
            this.buttonsActionsMenu = new ActionsMenu();
        }

        if (this.shouldInflateBottomSheet()) {
            this.bottomSheet = new FrameLayout(this);
            this.bottomSheet.setId(R.id.hr_bottom_sheet);
            this.bottomSheetBehavior = new BottomSheetBehavior<>();
            // This is the height the sheet keeps when collapsed.
            this.bottomSheetBehavior.setPeekHeight(this.getResources().getDimensionPixelSize(R.dimen.hr_bottom_sheet_peek_height));
            final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setBehavior(this.bottomSheetBehavior);
            root.addView(this.bottomSheet, params);
            // The sheet is already in the hierarchy when it is filled. On false, both fields are
            // nulled, so invalidateBottomSheet and expandBottomSheet do nothing.
            if (!this.onCreateBottomSheet(this.getLayoutInflater(), this.bottomSheet)) {
                root.removeView(this.bottomSheet);
                this.bottomSheet = null;
                this.bottomSheetBehavior = null;
            }
        }
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs once, after the subclass's onCreate, so its state is available when adding the
        // buttons.
        if (this.buttonsActionsMenu != null)
            this.onCreateButtonsActions(this.buttonsActionsMenu);
        // The main action and the buttons are first shown only here, after onCreate has set the
        // state the hooks read.
        this.invalidateBottomAppBar();
        this.invalidateButtonsActionsMenu();
    }

    /* *************************** *
     * BOTTOM NAVIGATION, MAIN ACTION *
     * *************************** */

    /**
     * Whether the bottom navigation bar (which holds the main action) is shown.
     */
    protected boolean shouldInflateBottomNavigation() {
        return false;
    }

    /**
     * Whether the main action is shown in the bottom navigation bar.
     */
    protected boolean shouldShowMainAction() {
        return false;
    }

    /**
     * The icon of the main action.
     */
    protected Drawable getMainActionIcon(Context context) {
        return null;
    }

    /**
     * The main action was selected.
     *
     * @param userActed true when the user pressed it
     */
    protected void onMainActionSelected(boolean userActed) {
        // empty impl.
    }

    /**
     * Shows the main action as the subclass currently asks.
     */
    protected void invalidateBottomAppBar() {
        // Null without bottom navigation.
        if (this.mainAction == null)
            return;
        this.mainAction.setImageDrawable(this.getMainActionIcon(this));
        this.mainAction.setVisibility(this.shouldShowMainAction() ? View.VISIBLE : View.GONE);
    }

    /* ************** *
     * BUTTONS ACTIONS *
     * ************** */

    /**
     * Whether the buttons of the actions are shown in the bottom navigation bar.
     */
    protected boolean shouldShowButtonsActions() {
        return false;
    }

    /**
     * How the buttons of the actions are laid out (0 = side by side).
     */
    protected int getBottomButtonsActionsType() {
        return 0;
    }

    /**
     * How many of the buttons show their icon (0 = none).
     */
    protected int getBottomButtonsWithIconsType() {
        return 0;
    }

    /**
     * The buttons of the actions; null without bottom navigation.
     */
    protected ActionsMenu getBottomsActionsMenu() {
        return this.buttonsActionsMenu;
    }

    /**
     * Adds the buttons of the actions, once after onCreate.
     */
    protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
        // empty impl.
    }

    /**
     * Sets the buttons (visible, enabled, ...) before they are shown.
     */
    protected void onPrepareButtonsActions(ActionsMenu actionsMenu) {
        // empty impl.
    }

    /**
     * A button of the actions was pressed.
     */
    protected void onButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem actionMenuItem) {
        // empty impl.
    }

    /**
     * Prepares and shows the buttons of the actions again, as soon as the current work on the
     * main thread is done (as invalidateOptionsMenu: the buttons may be added after the call).
     */
    protected void invalidateButtonsActionsMenu() {
        // Repeated calls before the posted rebuild runs collapse into one rebuild.
        if (this.buttonsActionsMenu == null || this.buttonsActionsInvalidated)
            return;
        this.buttonsActionsInvalidated = true;
        // Posting rather than rebuilding now includes items added after the call.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::rebuildButtonsActions);
    }

    private void rebuildButtonsActions() {
        // The flag is cleared first, so a call to invalidateButtonsActionsMenu from
        // onPrepareButtonsActions schedules another rebuild.
        this.buttonsActionsInvalidated = false;
        this.onPrepareButtonsActions(this.buttonsActionsMenu);
        // Buttons are rebuilt from scratch on every pass, and removed even when the row is then
        // hidden.
        this.buttonsActions.removeAllViews();
        final boolean shown = this.shouldShowButtonsActions();
        this.buttonsActions.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown)
            return;
        for (ActionMenuItem item : this.buttonsActionsMenu.getItems()) {
            if (!item.isVisible())
                continue;
            final Button button = new Button(this);
            button.setId(item.getId());
            if (item.getTitleId() != 0)
                button.setText(item.getTitleId());
            // An icon is shown only when the item has one and the icons type is not 0.
            if (item.getIconId() != 0 && this.getBottomButtonsWithIconsType() != 0)
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
            button.setEnabled(item.isEnabled());
            // Every button reports the shared menu together with its own item.
            button.setOnClickListener(v -> this.onButtonActionMenuItemSelected(this.buttonsActionsMenu, item));
            // Zero width with weight 1 splits the row equally, e.g. three visible buttons get a
            // third each.
            this.buttonsActions.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /* ************ *
     * BOTTOM SHEET *
     * ************ */

    /**
     * Whether the bottom sheet is shown.
     */
    protected boolean shouldInflateBottomSheet() {
        return false;
    }

    /**
     * Fills the bottom sheet.
     *
     * @return false to have no bottom sheet
     */
    protected boolean onCreateBottomSheet(LayoutInflater inflater, ViewGroup container) {
        return false;
    }

    /**
     * The content of the bottom sheet changed: it is laid out again.
     */
    protected void invalidateBottomSheet() {
        if (this.bottomSheet != null)
            this.bottomSheet.requestLayout();
    }

    protected void expandBottomSheet() {
        if (this.bottomSheetBehavior != null)
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
