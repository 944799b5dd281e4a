package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.HTR.fragments.lists.HTRListFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Base of the HTR list screens: the manager comes through MemoryBundleMap ("keyManager" extra,
 * "manager" entry) and goes back the same way (getActivityReturnData); the list fragment
 * (createNewFragment) asks this screen to add, open or delete items.
 *
 * @param <F> the list fragment
 * @param <M> the manager
 * @param <I> the listed item
 */
public abstract class HTRListActivity<F extends HTRListFragment<M, I>, M, I> extends HRSingleFrameActivity
        implements HTRListFragment.OnListItemsListener<M, I> {

    private static final String LIST_FRAGMENT_TAG = "htrListFragment";
    private static final String MANAGER_KEY = "keyManager";

    private M manager;
    private F fragment;

    protected abstract F createNewFragment();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the key comes from the saved state, because the intent's key was
        // already removed on first creation. A missing key reads 0.
        int key = savedInstanceState != null ? savedInstanceState.getInt(MANAGER_KEY, 0) : getIntent().getIntExtra(MANAGER_KEY, 0);
        // removeBundle makes each key usable once; onSaveInstanceState stores the manager again
        // under a fresh key.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(key);
        if (bundle != null)
            manager = (M) bundle.get("manager");
        // On recreation the fragment manager brings back the list fragment, and
        // onFragmentRetrieved picks it up.
        if (savedInstanceState == null)
            openFragment(createNewFragment(), LIST_FRAGMENT_TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("manager", manager);
        // Every save adds a new bundle, even when manager is null.
        outState.putInt(MANAGER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        super.onFragmentRetrieved(fragment, tag);
        // Only the fragment carrying the list tag is kept as the screen's fragment.
        if (LIST_FRAGMENT_TAG.equals(tag))
            this.fragment = (F) fragment;
    }

    @Override
    public M getManager() {
        return manager;
    }

    protected F getFragment() {
        return fragment;
    }

    /** Draws the manager's items again. */
    protected void refreshFragmentData() {
        if (fragment != null)
            fragment.refreshData();
    }

    /** The result data carrying the manager back to the caller. */
    protected Intent getActivityReturnData() {
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("manager", manager);
        Intent data = new Intent();
        // Each call adds a new bundle; the caller reads the manager back by this key.
        data.putExtra(MANAGER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
        return data;
    }
}
