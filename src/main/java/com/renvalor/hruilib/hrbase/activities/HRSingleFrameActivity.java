package com.renvalor.hruilib.hrbase.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * An activity showing one fragment at a time in its frame.
 */
public class HRSingleFrameActivity extends HRBottomComponentsActivity {

    private Menu bottomMenu;

    @Override
    protected void onContentViewInitialized(ViewGroup viewGroup) {
        super.onContentViewInitialized(viewGroup);
        // Set after the base initialization; the layout provides hr_single_frame, which
        // openFragment and HomeDashboardActivity use.
        this.setContentView(R.layout.activity_single_frame);
    }

    /**
     * Shows the fragment in the frame, in place of the one shown.
     */
    protected void openFragment(HRFragment fragment, String tag) {
        // commitNow attaches the fragment before this returns. It adds nothing to the back stack,
        // so Back does not bring the previous fragment back.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.hr_single_frame, fragment, tag)
                .commitNow();
    }

    @Override
    protected void onFragmentAttached(@NonNull HRFragment attached, String tag) {
        super.onFragmentAttached(attached, tag);
        // Called after the base handling, both for a fragment opened here and for one restored
        // after a recreation.
        this.onFragmentRetrieved(attached, tag);
    }

    /**
     * A fragment of this activity is attached (opened, or restored after a recreation): the
     * subclass keeps its reference and listeners.
     */
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        // empty impl.
    }

    /** Menu resource of the screen's bottom menu, 0 for none. */
    protected int getBottomMenuId() {
        return 0;
    }

    protected boolean shouldShowBottomMenu() {
        return false;
    }

    /** A bottom menu item is picked: true when handled. */
    protected boolean onActionSelected(Menu menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        // The bottom menu needs both the flag and a resource; either one alone shows nothing.
        if (shouldShowBottomMenu() && getBottomMenuId() != 0) {
            getMenuInflater().inflate(getBottomMenuId(), menu);
            bottomMenu = menu;
            shown = true;
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the very item object of the stored menu counts, and only when onActionSelected
        // handles it; anything else goes to the base.
        if (bottomMenu != null && bottomMenu.findItem(item.getItemId()) == item && onActionSelected(bottomMenu, item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
