package com.renvalor.hruilib.GTL.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.MainActionMenuItem;

/**
 * Base of the real-time stamp screens that collect the stamps of several people: the main action
 * changes meaning with its state (mainActionMenuItem), and the panels of the collection are opened
 * as masters over the stamp fragment (back returns to it).
 */
public abstract class HRRealTimeStampMultiAbsActivity extends HRAbsRealTimeStampActivity {

    /**
     * Id of the state in which the main action stamps; it is the state made active at creation.
     */
    protected static final String MAIN_ACTION__ON_STAMP__STATE_ID = "ON_STAMP";

    protected final MainActionMenuItem mainActionMenuItem = new MainActionMenuItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, re-creation included, so the active state starts again as the
        // disabled stamp state.
        setupMainActionMenuItem();
    }

    /**
     * Sets the states of the main action; the stamp state is active and off until the stamp
     * fragment allows it.
     */
    protected void setupMainActionMenuItem() {
        // While disabled, the main action stays hidden, since shouldShowMainAction needs it both
        // visible and enabled; it shows once something enables this state.
        mainActionMenuItem.configState(MAIN_ACTION__ON_STAMP__STATE_ID).setEnabled(false).activate();
    }

    @Override
    protected boolean shouldShowMainAction() {
        MainActionMenuItem.State state = mainActionMenuItem.getActiveState();
        // A disabled action is hidden rather than shown greyed out.
        return state.isVisible() && state.isEnabled();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        // The icon follows the active state, so a change of state needs invalidateMainAction to
        // redraw it.
        return mainActionMenuItem.getActiveState().getIcon();
    }

    /**
     * Final: subclasses change the main action through onMasterMainActionSelected instead.
     */
    @Override
    protected final void onMainActionSelected(boolean userActed) {
        onMasterMainActionSelected(userActed);
    }

    /**
     * The main action was selected while the master is shown: by default the stamp fragment
     * stamps.
     */
    protected void onMasterMainActionSelected(boolean forceFab) {
        // Calls the base class's handler, past this class's final override, so there is no loop.
        super.onMainActionSelected(forceFab);
    }

    protected void invalidateMainAction() {
        invalidateBottomAppBar();
    }

    /** Whether the bottom navigation (and its main action) is shown. */
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    protected void invalidateBottomNavigationMenu() {
        View bottomNavigation = findViewById(R.id.hr_bottom_navigation);
        if (bottomNavigation != null)
            bottomNavigation.setVisibility(shouldShowBottomMenu() ? View.VISIBLE : View.GONE);
    }

    /** Whether the user may ask for the data to be downloaded again. */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /** The refresh offered follows isRefreshEnabled. */
    protected void invalidateRefreshLayout() {
        invalidateOptionsMenu();
    }

    /**
     * Shows the fragment as the master in place of the one shown.
     *
     * @param clearBackStack the masters opened before are closed first
     * @param addToBackStack back returns to the master shown before
     */
    protected void openMasterFragment(Fragment fragment, String tag, boolean clearBackStack, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with INCLUSIVE empties the whole back stack, and does it at once, before the
        // replace below.
        if (clearBackStack)
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.hr_single_frame, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
        // Runs the commit now, so the new master can be found by its tag right after this call.
        manager.executePendingTransactions();
    }
}
