/*
 * Editor screen for one route point, built on the shared item editor. The base loads the point
 * from MemoryBundleMap and opens the fragment. The checkmark asks the fragment to validate, and
 * completion returns the point with RESULT_OK. Unlike the expense editors, this screen always
 * shows its action.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.HTR.fragments.editors.RoutePointEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of one intermediate point of a route: the point goes back to the caller with RESULT_OK.
 */
public class RoutePointEditorActivity extends HTREditorActivity<RoutePointEditorFragment, IHTRRoutePointUI> {

    @Override
    protected void onInvalidateTitle() {
        // The title follows the "isNewItem" extra, which tells a new point from an edited one; the
        // base calls this on every onStart.
        setTitle(getString(isNewItem() ? R.string.route_new_title : R.string.route_edit_title));
    }

    @Override
    protected RoutePointEditorFragment createNewFragment() {
        return RoutePointEditorFragment.newInstance(isNewItem());
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_checkmark);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // Only validation is started here; the result is set in onItemCompleted once the editor
        // callback reports the point complete.
        getFragment().validateItemAndCallback(false);
    }

    @Override
    public void onItemCompleted(IHTRRoutePointUI item, boolean ignoreMissingFields) {
        super.onItemCompleted(item, ignoreMissingFields);
        setResult(Activity.RESULT_OK, getActivityReturnData(item));
        finish();
    }

    /**
     * The point is wrapped in a new MemoryBundle, and the base onCreate removes that bundle by its
     * key on the first creation.
     */
    public static Intent getIntent(Context context, IHTRRoutePointUI item, boolean isNewItem) {
        Intent intent = new Intent(context, RoutePointEditorActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put("item", item);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(memoryBundle));
        intent.putExtra("isNewItem", isNewItem);
        return intent;
    }
}
