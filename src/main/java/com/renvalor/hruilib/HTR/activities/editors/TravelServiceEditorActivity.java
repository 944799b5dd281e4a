/*
 * Editor screen for one travel service, built on the shared item editor. The service and its
 * manager are stored together in one MemoryBundle. The base loads the service and opens the
 * fragment, and the checkmark validates the service and returns it with RESULT_OK. The title is
 * fixed and set once in onCreate.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.fragments.editors.TravelServiceEditorFragment;
import com.renvalor.hruilib.R;

/**
 * A service of a travel ("item" through MemoryBundleMap, with its manager); the checkmark goes back
 * with RESULT_OK.
 */
public class TravelServiceEditorActivity extends HTREditorActivity<TravelServiceEditorFragment, IHTRTravelServiceBO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in onInvalidateTitle; the base onInvalidateTitle is empty, so its
        // call from onStart leaves this title in place.
        setTitle(getString(R.string.travel_services));
    }

    @Override
    protected TravelServiceEditorFragment createNewFragment() {
        return TravelServiceEditorFragment.newInstance(isNewItem());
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
        // Validation belongs to the fragment; the result comes back through onItemCompleted.
        getFragment().validateItemAndCallback(false);
    }

    @Override
    public void onItemCompleted(IHTRTravelServiceBO item, boolean ignoreMissingFields) {
        super.onItemCompleted(item, ignoreMissingFields);
        setResult(Activity.RESULT_OK, getActivityReturnData(item));
        finish();
    }

    public static Intent getIntent(Context context, IHTRTravelServiceBO item, IHTRTravelServiceMgr manager, boolean isNewItem) {
        Intent intent = new Intent(context, TravelServiceEditorActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put("item", item);
        // The manager shares the bundle with the item under its own entry name, "manager".
        memoryBundle.put("manager", manager);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(memoryBundle));
        intent.putExtra("isNewItem", isNewItem);
        return intent;
    }
}
