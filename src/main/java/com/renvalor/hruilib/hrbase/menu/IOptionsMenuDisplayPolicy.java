package com.renvalor.hruilib.hrbase.menu;

import android.view.Menu;

/**
 * Decides which items of an options menu are shown as toolbar actions and which go in the
 * overflow.
 */
public interface IOptionsMenuDisplayPolicy {

    /**
     * Applies the policy to the items of a menu about to be displayed; called on every prepare,
     * so it must give the same result when applied again to the same menu.
     */
    void setupMenuItems(Menu menu);
}
