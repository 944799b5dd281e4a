/*
 * Adapts a MonthCalendarConfiguration to a RecyclerView. Each position looks up its date in the
 * configuration; subclass callbacks create and bind the dated cells, and padding cells with no
 * date use the shared empty layout and EmptyViewHolder. Assigning a configuration triggers a full
 * refresh, and without one the adapter reports zero items and -1 for position lookups.
 */
package com.renvalor.zcontrolslib.calendar.basemonth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth
import com.renvalor.zcontrolslib.R

abstract class BaseMonthCalendarAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_DEFAULT = 1
    }

    var configuration : MonthCalendarConfiguration? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun onCreateDateViewHolder(parent: ViewGroup, viewType: Int): T

    abstract fun onBindDateViewHolder(holder: T, date : IHRDate)

    /**
     * This is always VIEW_TYPE_DEFAULT and private, so subclasses cannot add date view types.
     */
    private fun getDateItemViewType(date: IHRDate) : Int {
        return VIEW_TYPE_DEFAULT
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var newHolder: RecyclerView.ViewHolder?
        if (viewType == VIEW_TYPE_EMPTY) {
            // Empty view.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.calendar_layout_empty, parent, false)
            newHolder = EmptyViewHolder(v)
        }
        else {
            // Date view.
            newHolder = onCreateDateViewHolder(parent, viewType)
        }

        return newHolder
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Date view.
        val date = getDateAtPosition(position)
        if (date != null) {
            // Padding positions have no date, get VIEW_TYPE_EMPTY and an EmptyViewHolder, and are
            // skipped here, so the cast to T only meets holders from onCreateDateViewHolder.
            onBindDateViewHolder(holder as T, date)
        }
    }

    final override fun getItemViewType(position: Int): Int {
        val date = getDateAtPosition(position)
        if (date != null) {
            return getDateItemViewType(date)
        }

        return VIEW_TYPE_EMPTY
    }

    final override fun getItemCount(): Int {
        // The count includes padding positions.
        return configuration?.itemsCount ?: 0
    }

    fun getDateAtPosition(position: Int): IHRDate? {
        return configuration?.getDateAtPosition(position)
    }

    /**
     * Still returns a value for padding cells, because the configuration records a year-month for
     * those positions too.
     */
    fun getYearMonthAtPosition(position: Int): IHRYearMonth? {
        return configuration?.getYearMonthAtPosition(position)
    }

    fun getPositionByDate(date: IHRDate): Int {
        return configuration?.getPositionByDate(date) ?: -1
    }

    //Empty view holder.
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { }
}
