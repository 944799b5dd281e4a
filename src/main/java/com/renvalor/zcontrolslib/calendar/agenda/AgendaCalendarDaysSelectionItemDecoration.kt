/*
 * Paints a filled band in the theme's primary colour behind the days between the adapter's
 * selected start and end, drawn in onDraw beneath the item views. Each end is sized from the view
 * with highlightViewId inside the end cell, widened by selectionInset. The range is clamped to the
 * visible items, and the choice of corners depends on which real endpoints are on screen. Nothing
 * is drawn until highlightViewId is set to a non-zero id.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.zcontrolslib.R
import com.google.android.material.color.MaterialColors

class AgendaCalendarDaysSelectionItemDecoration(
    private val context: Context,
    private val calendarAdapter: AgendaCalendarAdapter
) : RecyclerView.ItemDecoration() {

    /**
     * Pixels the band extends beyond the highlight view at its outer edges.
     */
    var selectionInset = 0
    /**
     * Id of a view inside each day cell whose bounds anchor the band; 0 disables drawing.
     */
    var highlightViewId = 0

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        color = MaterialColors.getColor(context, R.attr.colorPrimary, 0)
    }
    private val path = Path()
    private val rect = RectF()
    private val radius = context.resources.getDimensionPixelSize(R.dimen.calendar_selection_highlight_radius).toFloat()
    /**
     * Path radii go in x,y pairs for top-left, top-right, bottom-right, bottom-left, so cornersTop
     * rounds the two left corners and cornersBottom rounds the two right ones.
     */
    private val cornersTop = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
    private val cornersBottom = floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (highlightViewId == 0) return
        val selectionStart = calendarAdapter.selectionStart?.let { calendarAdapter.getPositionByDate(it) }
        val selectionEnd = calendarAdapter.selectionEnd?.let { calendarAdapter.getPositionByDate(it) }

        // The 0 defaults are never used, because drawing requires both ends to be selected.
        var firstPosition = selectionStart ?: 0
        var secondPosition = selectionEnd ?: 0

        if (selectionStart != null && selectionEnd != null) {
            // Clamp the selected range to the visible items
            if (parent.layoutManager is LinearLayoutManager) {
                val layoutManager = parent.layoutManager as LinearLayoutManager
                firstPosition = maxOf(selectionStart, layoutManager.findFirstVisibleItemPosition())
                secondPosition = minOf(selectionEnd, layoutManager.findLastVisibleItemPosition())
            }

            val firstViewHolder = parent.layoutManager?.findViewByPosition(firstPosition)
            val secondViewHolder = parent.layoutManager?.findViewByPosition(secondPosition)

            if (firstViewHolder != null && secondViewHolder != null) {
                // A band that covers a single cell, whether a one-day selection or a clamp down to
                // one item, is skipped; that cell's own highlight is enough.
                if (firstPosition == secondPosition) {
                    return
                }
                val startDayCircle = firstViewHolder.findViewById<View>(highlightViewId)
                val endDayCircle = secondViewHolder.findViewById<View>(highlightViewId)

                // Child coordinates are relative to their cell, so the cell's offset is added to
                // place them in parent coordinates.
                rect.left = (startDayCircle.left + firstViewHolder.left - selectionInset).toFloat()
                rect.right = (endDayCircle.right + secondViewHolder.left + selectionInset).toFloat()

                // Both ends visible gives a fully rounded band; one end visible rounds only that
                // side; no ends visible draws a plain rectangle.
                if (selectionStart == firstPosition && selectionEnd == secondPosition) {
                    rect.top = (startDayCircle.top + firstViewHolder.top - selectionInset).toFloat()
                    rect.bottom = (endDayCircle.bottom + secondViewHolder.top + selectionInset).toFloat()
                    c.drawRoundRect(rect, radius, radius, paint)
                } else if (selectionStart == firstPosition) {
                    rect.top = (startDayCircle.top + firstViewHolder.top - selectionInset).toFloat()
                    // The range continues off screen, so the band runs to the cell's edge without
                    // inset.
                    rect.bottom = secondViewHolder.bottom.toFloat()
                    path.reset()
                    path.addRoundRect(rect, cornersTop, Path.Direction.CW)
                    c.drawPath(path, paint)
                } else if (selectionEnd == secondPosition) {
                    rect.top = firstViewHolder.top.toFloat()
                    rect.bottom = (endDayCircle.bottom + secondViewHolder.top + selectionInset).toFloat()
                    path.reset()
                    path.addRoundRect(rect, cornersBottom, Path.Direction.CW)
                    c.drawPath(path, paint)
                } else {
                    rect.top = firstViewHolder.top.toFloat()
                    rect.bottom = secondViewHolder.bottom.toFloat()
                    c.drawRect(rect, paint)
                }
            }
        }
    }
}
