/*
 * Lists every stamp cause through HRStampCause.listAll and lets the filterable base screen handle
 * filtering and selection. The choice goes back to the caller through the shared memory bundle map
 * rather than in the intent itself. The result intent carries the key of the stored bundle and the
 * name of the entry that holds the cause.
 */
package com.renvalor.hruilib.apps.activities.search;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.List;

/**
 * Picker of the cause of a stamp, among the causes stored.
 */
public class SelectStampCauseActivity extends FilterableItemsActivity<HRStampCause> {

    private static final String SELECTED_ITEMS_DATA_KEY = "selectedItemsDataKey";
    private static final String SELECTED_ITEMS_OBJECT_KEY = "selectedItemsObjectKey";
    private static final String SELECTED_CAUSE = "selectedCause";

    public static Intent getIntent(Context context) {
        return new Intent(context, SelectStampCauseActivity.class);
    }

    public static List<HRStampCause> getItemsListSTATIC(errorInfo outError) {
        return HRStampCause.listAll(outError);
    }

    @Override
    protected List<HRStampCause> getItemsList(errorInfo outError) {
        return getItemsListSTATIC(outError);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.stamps__stamp_cause__title);
    }

    /** Returns the cause selected (through the memory bundle map) and closes the screen. */
    @Override
    protected void returnSelection() {
        MemoryBundle bundle = new MemoryBundle();
        // Each selected position is put under the same key, so with several selected the bundle
        // keeps the one iterated last; with none it stays empty and the result is still RESULT_OK.
        for (Integer position : selectedItemsPositions)
            bundle.put(SELECTED_CAUSE, items.get(position));
        setResult(RESULT_OK, new Intent()
                .putExtra(SELECTED_ITEMS_DATA_KEY, MemoryBundleMap.getInstance().addBundle(bundle))
                .putExtra(SELECTED_ITEMS_OBJECT_KEY, SELECTED_CAUSE));
        finish();
    }
}
