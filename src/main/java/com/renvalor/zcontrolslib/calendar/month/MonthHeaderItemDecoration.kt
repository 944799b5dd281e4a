package com.renvalor.zcontrolslib.calendar.month

import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

/**
 * An [RecyclerView.ItemDecoration] that draws headers over the different data sets of the
 * [RecyclerView.Adapter] attached to [adapter], according to the following behavior:
 *
 * * the track header will not be displayed if the Android `header ID` of the item is equal
 * to [NO_HEADER_ID]
 * * otherwise, the header is drawn if and only if the previous item has a different header ID
 */
class MonthHeaderItemDecoration(private val adapter: MonthHeaderStickyAdapter,
                                private val spanCount: Int,
                                private val overPadding: Boolean = false,
                                private val headerPadding: Int = 0): RecyclerView.ItemDecoration() {

    companion object {
        const val NO_HEADER_ID = -1L
    }

    private val headerCache = HashMap<Long, RecyclerView.ViewHolder>()

    init {
        registerRecyclerViewAdapterDataObserver()
    }

    /**
     * This method allows to register an [androidx.recyclerview.widget.RecyclerView.AdapterDataObserver] for the
     * [MonthHeaderStickyAdapter.recyclerViewAdapter] contained in [adapter] if available and mark occurred changes via the
     * [notifyDataChanged] function
     */
    private fun registerRecyclerViewAdapterDataObserver() {
        // Without an adapter to observe, the cache is never cleared, and headers keep the content
        // they were first bound with.
        adapter.recyclerViewAdapter?.let { viewAdapter ->
            val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
                // Every kind of change clears the cache, because cached headers hold views bound
                // to data that may have moved or changed.
                override fun onChanged() {
                    super.onChanged()
                    notifyDataChanged()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    super.onItemRangeChanged(positionStart, itemCount)
                    notifyDataChanged()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    super.onItemRangeChanged(positionStart, itemCount, payload)
                    notifyDataChanged()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    notifyDataChanged()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    super.onItemRangeRemoved(positionStart, itemCount)
                    notifyDataChanged()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                    notifyDataChanged()
                }
            }
            viewAdapter.registerAdapterDataObserver(adapterDataObserver)
        }
    }

    /**
     * This method will handle data changed occurred for the [adapter] of the [RecyclerView] linked
     * to this [RecyclerView.ItemDecoration]. Currently, the only processing executed is the cache clearing
     * @see [clearHeaderCache]
     */
    private fun notifyDataChanged() {
        clearHeaderCache()
    }

    /**
     * Retrieves any offsets for the given item. Each field of [outRect] specifies the number of
     * pixels that the item view should be inset by, similar to padding or margin.
     *
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of [outRect] (left, top, right, bottom) to zero
     * before returning.
     *
     * If you need to access Adapter for additional data, you can call
     * [RecyclerView.getChildAdapterPosition] to get the adapter position of the
     * View.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        // Reserves the header's height plus headerPadding above every cell of a row that starts a
        // new group. onDrawOver draws the header into this gap.
        val headerHeight =
            if (pos != RecyclerView.NO_POSITION && hasHeader(pos - pos % spanCount) && showHeaderAboveItem(pos)) {
                getHeader(parent, pos).itemView.getHeaderHeightForLayout()
            } else {
                0
            }
        // Add an area at top for drawing. Our Sectionheader will be drawn here.
        outRect.set(0, outRect.top + headerHeight, 0, outRect.bottom + 0)
    }

    private fun showHeaderAboveItem(itemAdapterPosition: Int): Boolean {
        // Rounds down to the first position of the item's grid row, so every cell in a row gets
        // the same offset. With spanCount 7, position 10 maps to 7 and compares the header IDs of
        // positions 6 and 7.
        val firstRowLeftItemPosition = itemAdapterPosition - itemAdapterPosition % spanCount
        return itemAdapterPosition == 0 || adapter.getHeaderId(firstRowLeftItemPosition -1) != adapter.getHeaderId(firstRowLeftItemPosition)
    }

    private fun showHeaderBelowItem(itemAdapterPosition: Int): Boolean {
        val firstRowLeftItemPosition = itemAdapterPosition - itemAdapterPosition % spanCount
        val nextRowFirstPosition = firstRowLeftItemPosition + spanCount
        val nextRowFirstId = adapter.getHeaderId(nextRowFirstPosition)
        return nextRowFirstId == 0L || nextRowFirstId != adapter.getHeaderId(firstRowLeftItemPosition)
    }

    /**
     * This method allows to remove all the elements currently stored in the [headerCache] to reset the
     * cache
     */
    private fun clearHeaderCache() {
        headerCache.clear()
    }

    /**
     * This method will check if a particular position [x],[y] is in the range of one of the
     * [RecyclerView.ViewHolder] items of month headers contained in [headerCache] and returns
     * the month header that meets this requirement or null if no header is found there
     * @param x The `x` value of the point being checked
     * @param y The `y` value of the point being checked
     * @return The month header contained in the month header cache with a layout that
     * contains the position ([x],[y]) or `null` if this condition does not match any
     * month header
     */
    fun findHeaderViewUnder(x: Float, y: Float) : View? {
        headerCache.values.forEach { header ->
            val headerView = header.itemView
            val translationX = headerView.translationX
            val translationY = headerView.translationY
            if (x >= (headerView.left + translationX) && x <= (headerView.right + translationX) && y >= (headerView.top + translationY) && y <= (headerView.bottom + translationY)) {
                return headerView;
            }
        }
        return null
    }

    private fun hasHeader(position: Int) = adapter.getHeaderId(position) != NO_HEADER_ID.toLong()

    private fun getHeader(parent: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val key = adapter.getHeaderId(position)
        return if (headerCache.containsKey(key)) {
            headerCache[key]!!
        } else {
            val holder = adapter.onCreateHeaderViewHolder(parent)
            val header = holder.itemView

            adapter.onBindHeaderViewHolder(holder, position)

            // Width is forced to the list's width, less the horizontal padding unless overPadding
            // is set. Height is unconstrained, so the header takes its own height.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, View.MeasureSpec.UNSPECIFIED)

            val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    if (overPadding) 0 else parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
            val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    if (overPadding) 0 else parent.paddingTop + parent.paddingBottom, header.layoutParams.height)

            header.measure(childWidth, childHeight)
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)

            // Cached by header ID, so the holder is bound only with the first position seen for
            // that ID until a data change clears the cache.
            headerCache[key] = holder
            holder
        }
    }
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var previousHeaderId = NO_HEADER_ID.toLong()
        var lastAdapterPos: Int = -1
        // Visits only the first child of each row. This holds only while the laid-out children
        // start at a row boundary and each full row has spanCount children.
        for (layoutPos in (0 until parent.childCount).step(spanCount)) {
            val child = parent.getChildAt(layoutPos)
            // Ricavo la posizione dell'elemento nell'adapter...
            val adapterPos = parent.getChildAdapterPosition(child)
            // Skips views with no adapter position and positions not past the last item that had a
            // header.
            if (adapterPos == RecyclerView.NO_POSITION || adapterPos <= lastAdapterPos) continue
            if (hasHeader(adapterPos)) {
                lastAdapterPos = adapterPos
                Log.v("GridDecor", "Layout pos: $layoutPos, adapter pos: $adapterPos")
                val headerId = adapter.getHeaderId(adapterPos)
                // Draws one header per ID in each pass, so later rows of the same group draw
                // nothing.
                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId
                    val header = getHeader(parent, adapterPos).itemView
                    c.save()
                    // il child, ovvero l'oggetto che sta sotto, viene disegnato sotto il view holder dell'header, quindi mi
                    // riferisco a quel view holder
                    val left = 0
                    val top = getHeaderTop(parent, child, header, adapterPos, layoutPos)
                    c.translate(left.toFloat(), top.toFloat())
                    // The header is laid out at 0,0, so these translations record where it was
                    // drawn. findHeaderViewUnder adds them to hit-test in parent coordinates.
                    header.translationX = left.toFloat()
                    header.translationY = top.toFloat()
                    header.draw(c)
                    c.restore()
                }
            }
        }
    }

    /**
     * Returns the header top coordinate (while canvas translated) to be used in [onDrawOver] for
     * drawing the header.
     */
    private fun getHeaderTop(parent: RecyclerView, child: View, header: View, adapterPos: Int, layoutPos: Int): Int {
        val headerHeight = header.getHeaderHeightForLayout()
        // Places the header just above the row, in the space getItemOffsets reserved.
        var top = child.y.toInt() - headerHeight
        if (layoutPos == 0) {
            val count = parent.childCount
            val currentId = adapter.getHeaderId(adapterPos)
            // Find next view with a different id and If have a view to overlap, it needs to be pushed up
            for (i in 1 until count step 1) {
                val nextChild = parent.getChildAt(i)
                val nextPos = parent.getChildAdapterPosition(nextChild)
                if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != currentId) {
                    val y = parent.getChildAt(i).y.toInt()
                    // Pushes the first row's header up when the next group's first item is closer
                    // than both headers together. With a 40px header plus padding, a 40px next
                    // header and that item at y 60, the offset is 60 - 80 = -20, so the header is
                    // drawn 20px above the top.
                    val offset = y - (headerHeight + getHeader(parent, nextPos).itemView.height)
                    if (offset < 0) {
                        // push it up...
                        return offset
                    }
                    // done, we have found first item with next id
                    break
                }
            }
            // If the header would start above the top of the list, set it to the minimum y of the header (0)
            top = max(0, top)
        }
        return top
    }

    private fun View.getHeaderHeightForLayout(): Int {
        // height is only meaningful after getHeader has measured and laid the view out.
        return height + headerPadding
    }
}
