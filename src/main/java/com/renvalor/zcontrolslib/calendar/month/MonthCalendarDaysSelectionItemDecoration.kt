/*
 * Paints the range highlight behind the day cells of a grid whose rows hold spanCount positions
 * each, reading selectionStart and selectionEnd from the adapter on every draw. Both positions are
 * clamped to the visible window, and the row of each is found by integer division by spanCount. A
 * selection in one row becomes one rounded rectangle. A multi-row selection becomes a start pill
 * running to the right edge, full-width bands for the middle rows, and an end pill from the left
 * edge. A start or end pill is drawn only while its row is still visible after clamping.
 */
package com.renvalor.zcontrolslib.calendar.month

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.zcontrolslib.R
import com.google.android.material.color.MaterialColors

// A RecyclerView ItemDecoration that draws the visual highlight for date range selection.
// It's designed to work with a MonthCalendarAdapter to get the selection dates.
class MonthCalendarDaysSelectionItemDecoration(
    private val context: Context,
    private val spanCount: Int,
    private val calendarAdapter: MonthCalendarAdapter,
) : RecyclerView.ItemDecoration() {

    /**
     * Filled with the theme's colorPrimary, or color 0 when the attribute cannot be resolved.
     */
    private val paint = Paint().apply {
        style = Paint.Style.FILL
        color = MaterialColors.getColor(
            context, R.attr.colorPrimary, 0
        )
    }
    /**
     * The path and rect are shared across onDraw calls, so each one is reset or fully reassigned
     * before it is used.
     */
    private val path = Path()
    private val rect = RectF()
    private val radius = context.resources.getDimensionPixelSize(R.dimen.calendar_selection_highlight_radius)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val startDate = calendarAdapter.selectionStart
        val endDate = calendarAdapter.selectionEnd
        // Nothing is drawn unless both ends of the selection map to positions.
        val selectionStartPosition = startDate?.let { calendarAdapter.getPositionByDate(it) }
        val selectionEndPosition = endDate?.let { calendarAdapter.getPositionByDate(it) }

        var correctedSelectionStartPosition = selectionStartPosition ?: 0
        var correctedSelectionEndPosition = selectionEndPosition ?: 0

        if (
            selectionStartPosition != null && selectionEndPosition != null
        ) {
            val layoutManager = parent.layoutManager as? LinearLayoutManager

            if (layoutManager != null) {
                val firstValidPosition = layoutManager.findFirstVisibleItemPosition()
                val lastValidPosition = layoutManager.findLastVisibleItemPosition()
                // Views outside the visible range cannot be found, so the ends are clamped to it;
                // the original positions are kept to tell whether a start or end row has been
                // scrolled off.
                correctedSelectionStartPosition = (selectionStartPosition).coerceAtLeast(firstValidPosition)
                correctedSelectionEndPosition = (selectionEndPosition).coerceAtMost(lastValidPosition)
            }

            // Calculate the rows of the selected days.
            val columnStart = selectionStartPosition / spanCount
            // Example with spanCount 7: positions 3 and 17 give rows 0 and 2, so row 0 gets a
            // start pill, row 1 a full band, and row 2 an end pill.
            val columnEnd = selectionEndPosition / spanCount
            val correctedColumnStart = correctedSelectionStartPosition / spanCount
            val correctedColumnEnd = correctedSelectionEndPosition / spanCount

            val v1 = parent.layoutManager?.findViewByPosition(correctedSelectionStartPosition)
            val v2 = parent.layoutManager?.findViewByPosition(correctedSelectionEndPosition)

            if (v1 != null && v2 != null) {
                // Draw exactly one pill when the selection is within the same row.
                if (columnStart == columnEnd) {
                    // If the start was clamped into a later row, the single-row selection is off
                    // screen and is skipped.
                    if(columnStart == correctedColumnStart) {
                        c.drawRoundRect(v1.left.toFloat(), v1.top.toFloat(), v2.right.toFloat(), v2.bottom.toFloat(), radius.toFloat(), radius.toFloat(), paint)
                    }
                } else {
                    if(columnStart == correctedColumnStart) {
                        // Draw the pill for the starting day.
                        rect.left = v1.left.toFloat()
                        rect.top = v1.top.toFloat()
                        rect.right = parent.right.toFloat()
                        rect.bottom = v1.bottom.toFloat()
                        path.reset()
                        // The eight radii pair up as top-left, top-right, bottom-right and
                        // bottom-left, so only the left corners of the start pill are rounded.
                        path.addRoundRect(rect, floatArrayOf(
                            radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat()
                        ), Path.Direction.CW)
                        c.drawPath(path, paint)
                    }

                    rect.left = 0f
                    rect.right = parent.right.toFloat()

                    // Draw a full-width block for every row between the start and end.
                    val firstFullRow = if (columnStart == correctedColumnStart) columnStart + 1 else correctedColumnStart
                    // When an end row is off screen, the clamped row gets a full band instead of a
                    // pill; for example, if visible items begin at 10, row 1 becomes the first
                    // band and the start pill is omitted.
                    val lastFullRow = if (columnEnd == correctedColumnEnd) columnEnd - 1 else correctedColumnEnd

                    for (row in firstFullRow..lastFullRow) {
                        // The first cell of each row supplies only the top and bottom, and a row
                        // whose first cell is not laid out is skipped.
                        val childView = spanCount.times(row).let { parent.layoutManager?.findViewByPosition(
                            it
                        ) }
                        if(childView!=null) {
                            rect.top = childView.top.toFloat()
                            rect.bottom = childView.bottom.toFloat()
                            c.drawRect(rect, paint)
                        }
                    }

                    if(columnEnd == correctedColumnEnd) {
                        // Draw the pill for the ending day.
                        rect.left = 0f
                        rect.top = v2.top.toFloat()
                        rect.right = v2.right.toFloat()
                        rect.bottom = v2.bottom.toFloat()
                        path.reset()
                        // Only the right corners are rounded, mirroring the start pill.
                        path.addRoundRect(rect, floatArrayOf(
                            0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f
                        ), Path.Direction.CW)
                        c.drawPath(path, paint)
                    }
                }
            }
        }
    }
}
