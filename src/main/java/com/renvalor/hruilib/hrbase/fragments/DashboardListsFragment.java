package com.renvalor.hruilib.hrbase.fragments;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fragment of a dashboard that shows lists of a module: its data is read when its view is
 * created and whenever the dashboard asks (see {@link #refreshData()}).
 */
public abstract class DashboardListsFragment extends HRFragment {

    /**
     * Reads the data of the lists again.
     */
    public abstract void refreshData();

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only when the view is created, so lists are read again each
        // time the fragment comes back into sight.
        refreshData();
    }

    /**
     * The separator of the items of the dashboard's horizontal lists.
     */
    protected RecyclerView.ItemDecoration getDefaultItemDecoration() {
        return new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL);
    }
}
