package com.renvalor.zcontrolslib.calendar.agenda

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Interface for the agenda adapter which provides headers
 *
 */
interface AgendaHeaderStickyAdapter {

    /**
     * The adapter that owns the agenda items; header positions are counted in the same index space
     * as its items.
     */
    fun getRecyclerViewAdapter(): RecyclerView.Adapter<*>?

    /**
     * Return header id for the agenda item position
     *
     * @param position - item position
     */
    fun getHeaderId(position: Int): Long

    /**
     * Create a new ViewHolder for the header view
     *
     * @param parent - parent ViewGroup for new View
     */
    fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * Bind data for the header view
     *
     * @param viewHolder - target ViewHolder
     * @param position - header position
     */
    fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)
}
