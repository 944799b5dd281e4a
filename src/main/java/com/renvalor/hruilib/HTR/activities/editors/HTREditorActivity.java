package com.renvalor.hruilib.HTR.activities.editors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Screen of one HTR item shown in its editor fragment. The item comes through MemoryBundleMap
 * ("itemKey" extra, "item" entry) and "isNewItem" is a plain extra; the item goes back the same
 * way (getActivityReturnData). The bottom menu of a subclass (getBottomMenuId) is shown as the
 * screen's options and handled by onActionSelected.
 *
 * @param <F> the editor fragment
 * @param <T> the item
 */
public abstract class HTREditorActivity<F extends HRBaseEditorFragment<T>, T> extends HRSingleFrameActivity
        implements HRBaseEditorFragment.OnEditorCallback<T> {

    private static final String EDITOR_FRAGMENT_TAG = "htrEditorFragment";
    private static final String ITEM_KEY = "itemKey";

    protected T item;
    private F fragment;

    protected abstract F createNewFragment();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the key comes from the saved state; otherwise it comes from the intent.
        // The bundle is removed when read, so each key is used once.
        int key = savedInstanceState != null ? savedInstanceState.getInt(ITEM_KEY, 0) : getIntent().getIntExtra(ITEM_KEY, 0);
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(key);
        // The item stays null when no bundle is found, and subclasses check for that.
        if (bundle != null)
            item = (T) bundle.get("item");
        // The fragment is created only the first time. After recreation it is restored and
        // reattached in onFragmentRetrieved.
        if (savedInstanceState == null) {
            F created = createNewFragment();
            created.setItem(item);
            openFragment(created, EDITOR_FRAGMENT_TAG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", item);
        // A new bundle is added on every save. The next onCreate must read this key, or the bundle
        // stays in the map.
        outState.putInt(ITEM_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        super.onFragmentRetrieved(fragment, tag);
        if (EDITOR_FRAGMENT_TAG.equals(tag)) {
            this.fragment = (F) fragment;
            // A restored fragment keeps its own item and only receives this one when it has none.
            if (this.fragment.getItem() == null)
                this.fragment.setItem(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start, so a subclass's onInvalidateTitle always has the
        // final say.
        onInvalidateTitle();
    }

    protected F getFragment() {
        return fragment;
    }

    /** Draws the item again in the editor. */
    protected void refreshFragment() {
        if (fragment != null)
            fragment.setItem(item);
    }

    protected boolean isNewItem() {
        return getIntent().getBooleanExtra("isNewItem", false);
    }

    protected boolean canChange() {
        // False until the editor fragment is retrieved.
        return fragment != null && fragment.canChange();
    }

    /** Sets the title for the item; subclasses set theirs. */
    protected void onInvalidateTitle() {
    }

    /**
     * Does nothing here. Subclasses call it first, then set the result and finish.
     */
    @Override
    public void onItemCompleted(T item, boolean ignoreMissingFields) {
    }

    /** The result data carrying the item back to the caller. */
    protected Intent getActivityReturnData(T item) {
        // Every call adds a new bundle to the map. The caller reads the item through the "itemKey"
        // extra of the returned data.
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", item);
        Intent data = new Intent();
        data.putExtra(ITEM_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
        return data;
    }

    /** The user leaves the editor without completing it. */
    protected void manageActivityCancel() {
        // Only the result code is set; no item goes back.
        setResult(Activity.RESULT_CANCELED);
    }
}
