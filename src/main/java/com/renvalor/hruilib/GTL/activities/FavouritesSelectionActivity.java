/*
 * Lets the user pick a favourite of an entities manager and returns it to the caller. The manager
 * never travels in the intent itself: it is stored in MemoryBundleMap, and only the integer key
 * goes into the extra, both at start and on state save. The result comes back the same way,
 * through a second bundle.
 */
package com.renvalor.hruilib.GTL.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of a favourite tuple of the entities manager, by nickname.
 */
public class FavouritesSelectionActivity extends FilterableItemsActivity<HREntitiesMgr.FavouriteItem> {

    private static final String ENTITIES_MANAGER_KEY = "entitiesManagerKey";
    private static final String ENTITIES_MANAGER = "entitiesManager";
    private static final String SELECTED_ITEMS_DATA_KEY = "selectedItemsDataKey";
    private static final String SELECTED_ITEMS_OBJECT_KEY = "selectedItemsObjectKey";
    private static final String SELECTED_FAVOURITE = "selectedFavourite";

    private HREntitiesMgr entitiesMgr;

    /**
     * Stores the manager in the shared bundle map; the extra carries only the key that addBundle
     * returns.
     */
    public static Intent getSearchFavouriteIntent(Context context, HREntitiesMgr entitiesMgr) {
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ENTITIES_MANAGER, entitiesMgr);
        return new Intent(context, FavouritesSelectionActivity.class)
                .putExtra(ENTITIES_MANAGER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // removeBundle takes the bundle out of the map, so each key is read once. After a
        // recreation the key saved by onSaveInstanceState is used, not the intent's, which was
        // consumed at first creation. When no bundle is found, entitiesMgr stays null.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState != null
                ? savedInstanceState.getInt(ENTITIES_MANAGER_KEY, 0) : getIntent().getIntExtra(ENTITIES_MANAGER_KEY, 0));
        entitiesMgr = bundle != null ? (HREntitiesMgr) bundle.get(ENTITIES_MANAGER) : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ENTITIES_MANAGER, entitiesMgr);
        // A new bundle is added on each save, because onCreate removes the one it reads.
        outState.putInt(ENTITIES_MANAGER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
    }

    @Override
    protected List<HREntitiesMgr.FavouriteItem> getItemsList(errorInfo outError) {
        // With no manager the screen lists nothing instead of failing.
        return entitiesMgr != null ? entitiesMgr.getFavourites() : new ArrayList<>();
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.stamps__favourites__title);
    }

    /** Returns the favourite selected (through the memory bundle map) and closes the screen. */
    @Override
    protected void returnSelection() {
        MemoryBundle bundle = new MemoryBundle();
        // Every selected item goes under the same key, SELECTED_FAVOURITE.
        for (Integer position : selectedItemsPositions)
            bundle.put(SELECTED_FAVOURITE, items.get(position));
        // The caller reads the bundle key from SELECTED_ITEMS_DATA_KEY and, inside that bundle,
        // the object stored under the name given in SELECTED_ITEMS_OBJECT_KEY.
        setResult(RESULT_OK, new Intent()
                .putExtra(SELECTED_ITEMS_DATA_KEY, MemoryBundleMap.getInstance().addBundle(bundle))
                .putExtra(SELECTED_ITEMS_OBJECT_KEY, SELECTED_FAVOURITE));
        finish();
    }
}
