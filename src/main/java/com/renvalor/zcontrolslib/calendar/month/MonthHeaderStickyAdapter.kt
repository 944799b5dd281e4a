package com.renvalor.zcontrolslib.calendar.month

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Interface for headers-compatible adapter
 */
interface MonthHeaderStickyAdapter {

    /**
     * This variable exposes the [RecyclerView.Adapter] whose data changes are observed to
     * reset the cached month header items
     * @return The [RecyclerView.Adapter] to observe, or `null` if none is available
     */
    val recyclerViewAdapter: RecyclerView.Adapter<*>?

    /**
     * Callback method invoked when a [ViewHolder] is to be created (once for each header view).
     * @param parent The [RecyclerView] which will own the created [ViewHolder]
     * @return A new [ViewHolder] that holds a header view.
     */
    fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * Callback method invoked when a [ViewHolder] is to be bound to the data set referred
     * to by an item at the position and represented by the given [ViewHolder]
     * @param viewHolder The header [ViewHolder] to bind
     * @param position Position of the item in the data set this method refers to
     */
    fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)

    /**
     * Callback method invoked to retrieve [Long] identifier of the header for the element
     * at given position.
     * @param position Position of the item to check for
     * @return A [Long] indicating the identifier of the header a particular item belongs
     * to. Elements with the same ID will be grouped under the same header, as such elements
     * must occupies adjacent adapter positions. To identify the absence of header, use
     * [MonthHeaderItemDecoration.NO_HEADER_ID]
     */
    fun getHeaderId(position: Int): Long
}
