/*
 * Draws sticky section headers over a RecyclerView, using an adapter that gives each position a
 * header id and creates and binds the header views. getItemOffsets reserves space above the first
 * item of each section. onDrawOver paints each visible section's header once, pinning the topmost
 * header and letting the next section's header push it up. Header holders are measured, laid out
 * and cached by header id, and any change to the adapter's data clears that cache so headers are
 * rebuilt on the next pass. findHeaderViewUnder hit-tests the cached headers using the
 * translations set while drawing.
 */
package com.renvalor.zcontrolslib.decorations

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.renvalor.zcontrolslib.calendar.agenda.AgendaHeaderStickyAdapter

class AgendaHeaderItemDecoration(
        private val adapter: AgendaHeaderStickyAdapter,
        private val overPadding: Boolean = false,
        private val headerPadding: Int = 0
) : ItemDecoration() {

    /**
     * Keyed by header id, so one measured holder serves every item in a section. Entries stay
     * until a data change clears the whole map.
     */
    private val headerCache: MutableMap<Long, ViewHolder> = HashMap()

    init {
        // Registered once, at construction. If the adapter returns no RecyclerView adapter, the
        // cache is never cleared by data changes.
        registerRecyclerViewAdapterDataObserver()
    }

    private fun registerRecyclerViewAdapterDataObserver() {
        adapter.getRecyclerViewAdapter()?.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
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
        )
    }

    private fun notifyDataChanged() {
        clearHeaderCache()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Views without an adapter position get no extra top space.
        val itemAdapterPosition = parent.getChildAdapterPosition(view)
        var headerHeightForLayout = 0

        if (itemAdapterPosition != RecyclerView.NO_POSITION) {
            // Only the first item of a section gets the space. With header ids 5, 5, 7, positions
            // 0 and 2 get it and position 1 does not.
            if (hasHeader(itemAdapterPosition) && showHeaderAboveItem(itemAdapterPosition)) {
                val header = getHeader(parent, itemAdapterPosition).itemView
                headerHeightForLayout = getHeaderHeightForLayout(header)
            }
        }

        // Left and right are set to zero, and the header height is added to any top offset already
        // in outRect.
        outRect.set(0, outRect.top + headerHeightForLayout, 0, outRect.bottom + 0)
    }

    private fun showHeaderAboveItem(itemAdapterPosition: Int): Boolean {
        // Position 0 always starts a section because there is no item before it.
        if (itemAdapterPosition == 0) {
            return true
        }

        return adapter.getHeaderId(itemAdapterPosition - 1) != adapter.getHeaderId(
            itemAdapterPosition
        )
    }

    private fun hasHeader(position: Int): Boolean = adapter.getHeaderId(position) != NO_HEADER_ID

    private fun getHeader(parent: RecyclerView, position: Int): ViewHolder {
        val key: Long = adapter.getHeaderId(position)

        // A cached holder is returned unchanged, even though it was bound for an earlier position
        // that had the same header id.
        if (headerCache.containsKey(key)) {
            return headerCache[key]!!
        } else {
            val holder = adapter.onCreateHeaderViewHolder(parent)
            val header = holder.itemView

            adapter.onBindHeaderViewHolder(holder, position)
            // The width is exact: the parent width, minus padding unless overPadding is set. The
            // height is unconstrained, so the header's own layout params decide it. Those layout
            // params must be set on the view created by onCreateHeaderViewHolder.
            val widthSpec =
                View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, View.MeasureSpec.EXACTLY)
            val heightSpec =
                View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, View.MeasureSpec.UNSPECIFIED)
            val childWidth = ViewGroup.getChildMeasureSpec(
                widthSpec,
                if (overPadding) 0 else parent.paddingLeft + parent.paddingRight,
                header.layoutParams.width
            )
            val childHeight = ViewGroup.getChildMeasureSpec(
                heightSpec,
                if (overPadding) 0 else parent.paddingTop + parent.paddingBottom,
                header.layoutParams.height
            )

            header.measure(childWidth, childHeight)
            // Laying the header out at the origin gives it the real size that getItemOffsets and
            // getHeaderTop read. The header's screen position comes only from the canvas
            // translation.
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)

            headerCache[key] = holder

            return holder
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Children are visited in layout order, so a header is drawn once for each run of
        // consecutive children in the same section.
        var currentHeaderId: Long = NO_HEADER_ID

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val itemAdapterPosition = parent.getChildAdapterPosition(child)

            if (itemAdapterPosition == RecyclerView.NO_POSITION || !hasHeader(itemAdapterPosition)) {
                continue
            }

            val headerId = adapter.getHeaderId(itemAdapterPosition)

            if (headerId != currentHeaderId) {
                currentHeaderId = headerId

                val header = getHeader(parent, itemAdapterPosition).itemView

                c.save()

                val left = child.getLeft()
                val top = getHeaderTop(parent, child, header, itemAdapterPosition, i)

                // The canvas translation places the drawing. The same offsets are also stored as
                // view translations so that findHeaderViewUnder can hit-test the drawn position.
                c.translate(left.toFloat(), top.toFloat())

                header.translationX = left.toFloat()
                header.translationY = top.toFloat()

                header.draw(c)
                c.restore()
            }
        }
    }

    private fun getHeaderTop(
        parent: RecyclerView,
        child: View,
        header: View,
        adapterPos: Int,
        layoutPos: Int
    ): Int {
        val headerHeight = getHeaderHeightForLayout(header)
        // By default the header sits just above its child, in the space reserved by
        // getItemOffsets.
        val top = child.y.toInt() - headerHeight

        // The sticky header of the first visible item is pushed up by the next section's header
        if (layoutPos == 0) {
            val count = parent.childCount
            val currentId = adapter.getHeaderId(adapterPos)

            var i = 1
            while (i < count) {
                val nextChild = parent.getChildAt(i)
                val nextAdapterPos = parent.getChildAdapterPosition(nextChild)

                if (nextAdapterPos == RecyclerView.NO_POSITION) {
                    i++
                    continue
                }

                val nextId: Long = adapter.getHeaderId(nextAdapterPos)
                if (nextId != currentId) {
                    val next = nextChild.y.toInt()
                    // For example, with a header height of 40 including padding, a next header
                    // height of 40 and the next child at y=60, offset = 60 - 80 = -20. The pinned
                    // header is then drawn 20 px above the top.
                    val offset: Int = next - (headerHeight + getHeader(parent, nextAdapterPos).itemView.height)
                    // With no overlap, the header is clamped to 0, so it stays at the top while
                    // its section's first item scrolls away.
                    return if (offset < 0) offset else Math.max(0, top)
                }

                i++
            }
            return Math.max(0, top)
        } else {
            return top
        }
    }

    private fun getHeaderHeightForLayout(header: View): Int {
        // The padding is part of the reserved gap, so it appears between the header's bottom and
        // the item's top.
        return header.height + headerPadding
    }

    private fun clearHeaderCache() {
        headerCache.clear()
    }

    companion object {
        /**
         * Adapters return this id for positions without a header. Such items get no reserved space
         * and no drawn header.
         */
        const val NO_HEADER_ID: Long = -1L
    }

    fun findHeaderViewUnder(x: Float, y: Float): View? {
        // Only headers that are already cached can be hit. The header's left and top are 0 from
        // layout, so its position comes from the translation set during the last draw.
        for (holder in headerCache.values) {
            val child = holder.itemView
            val translationX = child.translationX
            val translationY = child.translationY

            if (x >= child.left + translationX
                && x <= child.right + translationX
                && y >= child.top + translationY
                && y <= child.bottom + translationY) {
                return child
            }
        }

        return null
    }

}
