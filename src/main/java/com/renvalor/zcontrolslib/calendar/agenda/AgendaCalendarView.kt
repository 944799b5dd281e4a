/*
 * Shows a vertical agenda that accepts only an AgendaCalendarAdapter. Properties set on the view
 * are stored, and each is also pushed to the adapter if one is already attached. When an adapter
 * is attached later, setAdapter copies each stored value into it only where the adapter has no
 * value of its own, so properties can be set before or after the adapter. XML attributes are read
 * in the constructor and decide which decorations setAdapter installs.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer
import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRDateRange
import com.renvalor.zcontrolslib.R
import com.renvalor.zcontrolslib.calendar.baseagenda.AgendaCalendarConfiguration
import com.renvalor.zcontrolslib.calendar.interfaces.CalendarView
import com.renvalor.zcontrolslib.decorations.AgendaHeaderItemDecoration

class AgendaCalendarView : RecyclerView, CalendarView {

    private var adapter : AgendaCalendarAdapter? = null

    /**
     * A new configuration is built only when both the start and end dates are non-null. A null or
     * partial range leaves the adapter's existing configuration in place.
     */
    var calendarRange : IHRDateRange? = null
        set(value) {
            field = value
            setupAdapter()
        }

    /**
     * The constructor assigns this before any adapter exists, so the adapter update is skipped
     * then. The selection decoration is added only inside setAdapter, so a later change only
     * reaches the adapter's own flag.
     */
    var isSelectable : Boolean = true
        set(value) {
            field = value
            adapter?.isSelectable = value
        }

    private var headerOverPadding : Boolean = DEFAULT_HEADER_OVER_PADDING
    private var headerPadding : Int = 0
    private var withStickyMonthHeaders : Boolean = true
    private var agendaHeaderDecoration : AgendaHeaderItemDecoration? = null
    private var daysSelectionDecoration : AgendaCalendarDaysSelectionItemDecoration? = null

    var dataContainer : ICalendarDataContainer? = null
        get() {
            return field
        }
        set(value) {
            field = value
            adapter?.dataContainer = value
        }

    override var calendarResourcesResolver : IResourceResolver? = null
        get() {
            return field
        }
        set(value) {
            field = value
            adapter?.resourcesResolver = value
        }

    override var onRangeSelectionChangedListener : CalendarView.OnRangeSelectionChangedListener? = null
        get() {
            return field
        }
        set(value) {
            field = value
            adapter?.onRangeSelectionChangedListener = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.recyclerViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStileAttr : Int) : super(context, attrs, defStileAttr) {
        // The attributes are resolved against the default style attribute, and the typed array is
        // recycled once all four values are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AgendaCalendarView, defStileAttr, 0)

        headerOverPadding = typedArray.getBoolean(R.styleable.AgendaCalendarView_agendaHeadersOverPadding, DEFAULT_HEADER_OVER_PADDING)
        headerPadding = typedArray.getDimensionPixelSize(R.styleable.AgendaCalendarView_agendaHeaderPadding, 0)
        withStickyMonthHeaders = typedArray.getBoolean(R.styleable.AgendaCalendarView_agendaWithStickMonthHeaders, true)
        isSelectable = typedArray.getBoolean(R.styleable.AgendaCalendarView_agendaWithSelectableDays, true)

        typedArray.recycle()

        layoutManager = LinearLayoutManager(context)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Any other adapter type, null included, throws IllegalAccessException; when null, the
        // message ends in "null".
        if (adapter is AgendaCalendarAdapter) {
            super.setAdapter(adapter)

            this.adapter = adapter

            if (withStickyMonthHeaders) {
                // The cast requires the adapter to also be an AgendaHeaderStickyAdapter; otherwise
                // it throws ClassCastException.
                agendaHeaderDecoration = AgendaHeaderItemDecoration(adapter as AgendaHeaderStickyAdapter, headerOverPadding, headerPadding)
                addItemDecoration(agendaHeaderDecoration!!)
            }

            // This reads the flag as it stands at attach time, set from XML or by code run before
            // this call.
            if (isSelectable) {
                daysSelectionDecoration = AgendaCalendarDaysSelectionItemDecoration(context, adapter).apply {
                    highlightViewId = R.id.day_container
                    selectionInset = context.resources.getDimensionPixelSize(R.dimen.calendar_selection_highlight_inset)
                }
                addItemDecoration(daysSelectionDecoration!!)
            }

            // Values already set on the adapter take priority over the view's stored copies.
            if (adapter.resourcesResolver == null) {
                adapter.resourcesResolver = calendarResourcesResolver
            }

            // The range configuration is applied only when the adapter arrives without one.
            if (adapter.configuration == null) {
                setupAdapter()
            }
            adapter.isSelectable = isSelectable

            if (adapter.dataContainer == null) {
                adapter.dataContainer = dataContainer
            }

            if (adapter.onRangeSelectionChangedListener == null) {
                adapter.onRangeSelectionChangedListener = onRangeSelectionChangedListener
            }
        } else {
            throw IllegalAccessException(this::class.java.name + " can host only " + adapter?.let {
                adapter.javaClass.name
            })
        }
    }

    /**
     * Can be called from the calendarRange setter and from setAdapter; it does nothing to the
     * configuration while no adapter is attached.
     */
    private fun setupAdapter() {
        val startDate : IHRDate? = calendarRange?.startDate
        val endDate   : IHRDate? = calendarRange?.endDate

        if (startDate != null && endDate != null) {
            adapter?.configuration = AgendaCalendarConfiguration(startDate, endDate)
        }

        adapter?.isSelectable = isSelectable
    }

    companion object {
        const val DEFAULT_HEADER_OVER_PADDING = true
    }
}
