/*
 * Shows a scrolling month calendar as a grid whose only accepted adapter is MonthCalendarAdapter,
 * and passes the view's calendar settings on to that adapter. XML attributes read in init set the
 * span count, the header options and selectability, and the GridLayoutManager is built from that
 * span count. Values set before an adapter exists stay in this view's fields, and setAdapter
 * copies them in and adds the decorations. Values set afterwards go straight to the adapter
 * through each property setter. Setting calendarRange builds a new MonthCalendarConfiguration
 * through setupAdapter.
 */
package com.renvalor.zcontrolslib.calendar.month

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer
import com.renvalor.commoninterfaces.datetime.IHRDateRange
import com.renvalor.zcontrolslib.R
import com.renvalor.zcontrolslib.calendar.basemonth.MonthCalendarConfiguration
import com.renvalor.zcontrolslib.calendar.interfaces.CalendarView

/**
 * defStileAttr is passed to the RecyclerView constructor and also used as the default style when
 * the custom attributes are read in init.
 */
class MonthCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStileAttr : Int = R.attr.recyclerViewStyle) : RecyclerView(context, attrs, defStileAttr),
        CalendarView {


        companion object {
                const val DEFAULT_SPAN_COUNT = 7
                const val DEFAULT_HEADER_OVER_PADDING = true
        }

        /**
         * Typed reference assigned only in setAdapter. Until then it is null, so the property
         * setters below only store their values and setAdapter copies them in later.
         */
        private var adapter:MonthCalendarAdapter? = null

        override var calendarResourcesResolver: IResourceResolver? = null
                set(value) {
                        field = value
                        adapter?.resourcesResolver = value
                }

        private var monthHeaderDecoration: MonthHeaderItemDecoration? = null
        private var daysSelectionDecoration: MonthCalendarDaysSelectionItemDecoration? = null

        var dataContainer:ICalendarDataContainer? = null
                set(value) {
                        field = value
                        adapter?.dataContainer = value
                }

        /**
         * Setting null, or a range missing either date, leaves the adapter's current configuration
         * in place, because setupAdapter only builds one when both dates are present.
         */
        var calendarRange:IHRDateRange? = null
                set(value) {
                        field = value
                        setupAdapter()
                }

        override var onRangeSelectionChangedListener: CalendarView.OnRangeSelectionChangedListener? = null
                set(value) {
                        field = value
                        adapter?.onRangeSelectionChangedListener = value
                }

        /**
         * These four values are set only in init, so the layout manager and decorations always use
         * the values from XML.
         */
        private var spanCount = DEFAULT_SPAN_COUNT
        private var headerOverPadding = DEFAULT_HEADER_OVER_PADDING
        private var withStickyMonthHeaders = true
        private var headerPadding = 0
        /**
         * Changing this after setAdapter only updates the adapter flag, because the selection
         * decoration is added or skipped only at setAdapter time.
         */
        var isSelectable = true
                set(value) {
                        field = value
                        adapter?.isSelectable = value
                }


        //Costruttore
        init {
                // recycle() is called after every read because a TypedArray cannot be used once
                // recycled.
                context.obtainStyledAttributes(attrs,
                        R.styleable.MonthCalendarView,defStileAttr,0).run {
                        getInteger(R.styleable.MonthCalendarView_span,DEFAULT_SPAN_COUNT).let { spanCount = it }
                        getBoolean(R.styleable.MonthCalendarView_monthHeadersOverPadding,DEFAULT_HEADER_OVER_PADDING).let { headerOverPadding = it }
                        getDimensionPixelSize(R.styleable.MonthCalendarView_monthHeaderPadding,0).let { headerPadding = it }
                        getBoolean(R.styleable.MonthCalendarView_monthWithStickMonthHeaders,true).let{withStickyMonthHeaders = it}
                        getBoolean(R.styleable.MonthCalendarView_monthWithSelectableDays,true).let{
                                // This runs the isSelectable setter while adapter is still null,
                                // so only the field is set here.
                                isSelectable = it
                        }
                        recycle()
                }
                // The span count is the number of columns; with the default of 7, each grid row
                // holds seven cells.
                layoutManager = GridLayoutManager(context, spanCount)
        }


        /**
         * Any other adapter type, including null, ends in IllegalAccessException.
         */
        override fun setAdapter(adapterValue: Adapter<*>?) {
                if (adapterValue is MonthCalendarAdapter) {
                        super.setAdapter(adapterValue)
                        // This must be assigned before setupAdapter runs below, because
                        // setupAdapter reaches the adapter only through this field.
                        adapter = adapterValue
                        if (withStickyMonthHeaders) {
                                // The cast throws ClassCastException if the adapter does not also
                                // implement MonthHeaderStickyAdapter.
                                monthHeaderDecoration = MonthHeaderItemDecoration(adapterValue as MonthHeaderStickyAdapter,spanCount,headerOverPadding,headerPadding)
                                addItemDecoration(monthHeaderDecoration!!)
                        }
                        if (isSelectable) {
                                daysSelectionDecoration = MonthCalendarDaysSelectionItemDecoration(context,spanCount,adapterValue)
                                addItemDecoration(daysSelectionDecoration!!)
                        }
                        // The resolver, configuration, data container and listener are filled in
                        // only where the adapter has none, so values already on the adapter win.
                        if (adapterValue.resourcesResolver == null) {
                                adapterValue.resourcesResolver = calendarResourcesResolver
                        }
                        if (adapterValue.configuration == null) {
                               setupAdapter()
                        }
                        // Unlike the fields around it, selectability is always overwritten with
                        // this view's value.
                        adapterValue.isSelectable = isSelectable
                        if (adapterValue.dataContainer == null ) {
                                adapterValue.dataContainer = dataContainer
                        }
                        if(adapterValue.onRangeSelectionChangedListener == null) {
                                adapterValue.onRangeSelectionChangedListener = onRangeSelectionChangedListener
                        }
                } else {
                        throw IllegalAccessException("${MonthCalendarView::class.java.name} can host only ${adapterValue?.javaClass?.name}")
                }
        }

        /// Setup dell'adapter con i parametri correnti
        private fun setupAdapter() {
                val startDate = calendarRange?.startDate
                val endDate = calendarRange?.endDate
                if (startDate != null && endDate != null) {
                        val calendarConfiguration = MonthCalendarConfiguration(startDate,endDate) // from,to
                        adapter?.configuration = calendarConfiguration
                }
                // This runs even when no configuration was built, so the selectable flag still
                // reaches the adapter.
                adapter?.isSelectable = isSelectable
        }




}
