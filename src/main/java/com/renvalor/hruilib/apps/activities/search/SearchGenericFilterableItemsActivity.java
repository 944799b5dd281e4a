/*
 * Lets the user pick from items supplied by an IFilterableItemsProvider that is handed over
 * through the in-memory MemoryBundleMap instead of being serialized into the intent. getIntent
 * stores the provider and puts only the returned integer key in the intent. onCreate removes the
 * bundle under that key, or under the key kept in saved state, and onSaveInstanceState registers
 * the provider again under a new key. The overrides answer the FilterableItemsActivity base class
 * from the provider (title, items, preselected indices) and from the intent (single or multi
 * selection, subtitles). If no provider can be recovered, the activity logs an error and finishes.
 */
package com.renvalor.hruilib.apps.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to filter {@link IFilterableItem}
 */
public class SearchGenericFilterableItemsActivity extends FilterableItemsActivity<IFilterableItem> {

    /**
     * Intent extra keys for the selection mode and subtitles. The last two name the integer bundle
     * key and the provider's entry inside the bundle.
     */
    private static final String MULTI_SELECTION = "multiSelection";
    private static final String SHOW_SUBTITLES = "showSubtitles";
    private static final String ITEM_PROVIDER_KEY = "itemProviderKey";
    private static final String ITEM_PROVIDER = "itemProvider";

    /**
     * Both flags are read from the intent on every onCreate and default to false when the extra is
     * missing.
     */
    private boolean hasMultiSelection;
    private boolean showSubtitles;
    private IFilterableItemsProvider itemsProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasMultiSelection = getIntent().getBooleanExtra(MULTI_SELECTION, false);
        showSubtitles = getIntent().getBooleanExtra(SHOW_SUBTITLES, false);

        // The saved-state key takes priority, because the bundle under the intent key was already
        // removed during the first creation.
        int bundleId = savedInstanceState != null
                ? savedInstanceState.getInt(ITEM_PROVIDER_KEY, 0)
                : getIntent().getIntExtra(ITEM_PROVIDER_KEY, 0);
        // The bundle is removed on read, so each key yields the provider once; the provider is
        // stored again under a new key when the instance state is saved.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(bundleId);
        if (bundle != null) {
            itemsProvider = (IFilterableItemsProvider) bundle.get(ITEM_PROVIDER);
        }

        // Covers a missing or unknown key, or a bundle without a provider entry.
        if (itemsProvider == null) {
            Logger.LogError("LOG_TAG_UI", "Something went wrong with " + "IFilterableItemsProvider" + " search activity loading. provider was null");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The provider is registered again only when one exists, so no key is saved after a failed
        // load.
        if (itemsProvider != null) {
            MemoryBundle bundle = new MemoryBundle();
            bundle.put(ITEM_PROVIDER, itemsProvider);
            outState.putInt(ITEM_PROVIDER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
        }
    }

    @Override
    protected List<Integer> setupSelectedItems(List<IFilterableItem> items) {
        List<Integer> selection = new ArrayList<>();
        if (itemsProvider.getSelectedItems() != null) {
            for (int i = 0; i < items.size(); i++) {
                IFilterableItem item = items.get(i);
                for (IFilterableItem itemSelected : itemsProvider.getSelectedItems()) {
                    if (item.equals(itemSelected)) {
                        selection.add(i);
                        break;
                    }
                }
            }
        }

        return selection;
    }

    @Override
    protected boolean hasMultiSelection() {
        return hasMultiSelection;
    }

    @Override
    protected boolean showSubtitles() {
        return showSubtitles;
    }

    @Override
    protected String getTitle(Context context) {
        return itemsProvider.getProviderTitle(context);
    }

    @Override
    protected List<IFilterableItem> getItemsList(errorInfo err) {
        // Returns a new list, so changes made by the base class do not alter the provider's own
        // list.
        return new ArrayList<>(itemsProvider.getFilterableItems());
    }

    /**
     * Without the mode extras, the activity opens in single selection with no subtitles.
     */
    public static Intent getIntent(Context context, IFilterableItemsProvider provider) {
        Intent intent = new Intent(context, SearchGenericFilterableItemsActivity.class);

        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ITEM_PROVIDER, provider);

        // Only the integer key travels in the intent. The provider object stays in the bundle map
        // until onCreate removes it.
        intent.putExtra(ITEM_PROVIDER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }

    public static Intent getIntentForMultiSelection(Context context, IFilterableItemsProvider provider) {
        Intent intent = getIntent(context, provider);
        intent.putExtra(MULTI_SELECTION, true);

        return intent;
    }

    public static Intent getIntentForMultiSelectionWithSubtitles(Context context, IFilterableItemsProvider provider) {
        Intent intent = getIntent(context, provider);

        intent.putExtra(MULTI_SELECTION, true);
        intent.putExtra(SHOW_SUBTITLES, true);

        return intent;
    }

}
