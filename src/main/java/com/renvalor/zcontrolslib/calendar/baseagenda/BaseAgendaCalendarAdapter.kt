/*
 * Drives a RecyclerView from an AgendaCalendarConfiguration. Each position resolves to a date
 * through the configuration; subclass callbacks create and bind the dated rows, and positions
 * without a date get an inflated empty layout. Replacing the configuration refreshes the whole
 * list, and with no configuration the list is empty and position lookups return null or -1.
 */
package com.renvalor.zcontrolslib.calendar.baseagenda

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth
import com.renvalor.zcontrolslib.R
import com.renvalor.zcontrolslib.calendar.basemonth.BaseMonthCalendarAdapter

abstract class BaseAgendaCalendarAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_DEFAULT = 1
    }

    /**
     * Setting a new configuration calls notifyDataSetChanged, so the item count and the bound rows
     * are read again.
     */
    var configuration : AgendaCalendarConfiguration? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun onCreateDateViewHolder(parent: ViewGroup, viewType: Int): T

    abstract fun onBindDateViewHolder(holder: T, date : IHRDate)

    /**
     * This is private and fixed, so every dated position has VIEW_TYPE_DEFAULT and
     * onCreateDateViewHolder always receives 1 as viewType.
     */
    private fun getDateItemViewType(date: IHRDate) : Int {
        return VIEW_TYPE_DEFAULT
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var newHolder: RecyclerView.ViewHolder?
        if (viewType == VIEW_TYPE_EMPTY) {
            // Empty view.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.calendar_layout_empty, parent, false)
            // Reuses the month adapter's empty holder class.
            newHolder = BaseMonthCalendarAdapter.EmptyViewHolder(v)
        }
        else {
            // Date view.
            newHolder = onCreateDateViewHolder(parent, viewType)
        }

        return newHolder
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Date view.
        var date = getDateAtPosition(position)
        if (date != null) {
            // The unchecked cast holds because a dated position reports VIEW_TYPE_DEFAULT, which
            // onCreateViewHolder routes to onCreateDateViewHolder; positions without a date are
            // left unbound.
            onBindDateViewHolder(holder as T, date)
        }
    }

    final override fun getItemViewType(position: Int): Int {
        var date = getDateAtPosition(position)
        if (date != null) {
            return getDateItemViewType(date)
        }

        return VIEW_TYPE_EMPTY
    }

    final override fun getItemCount(): Int {
        return configuration?.itemsCount ?: 0
    }

    fun getDateAtPosition(position: Int): IHRDate? {
        return configuration?.getDateAtPosition(position)
    }

    fun getYearMonthAtPosition(position: Int): IHRYearMonth? {
        return configuration?.getYearMonthAtPosition(position)
    }

    fun getPositionByDate(date: IHRDate): Int {
        return configuration?.getPositionByDate(date) ?: -1
    }
}
