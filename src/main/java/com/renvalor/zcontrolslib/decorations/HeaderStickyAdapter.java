package com.renvalor.zcontrolslib.decorations;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items are grouped under headers (see {@link HeaderItemDecoration}): consecutive
 * items with the same header id share one header.
 *
 * @param <VH> the view holder of the headers
 */
public interface HeaderStickyAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * The adapter of the items; header positions are item positions.
     */
    RecyclerView.Adapter<?> getRecyclerViewAdapter();

    /**
     * The header id of the item at the position, or {@link HeaderItemDecoration#NO_HEADER_ID}.
     */
    long getHeaderId(int position);

    /**
     * Called by the decoration to make a header view, which it then binds by item position.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH viewHolder, int position);
}
