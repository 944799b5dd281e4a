/*
 * Turns a calendar event's color and icon settings into Android colors and drawables for drawing
 * event markers. resolveColor picks the color from a theme attribute, a stored value or the
 * resource resolver. resolveColorStateList and resolveDrawable both build on that color.
 * resolveColorStateList pairs it with the theme's on-secondary color for the selected state.
 * resolveDrawable and resolveCircleDrawable choose between a filled circle, an outlined circle and
 * an icon supplied by the resolver.
 */
package com.renvalor.zcontrolslib.calendar.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.CalendarEventColorType
import com.renvalor.commoninterfaces.calendar2.CalendarEventIconType
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI
import com.renvalor.commonobjects.paint.px
import com.renvalor.zcontrolslib.R
import com.google.android.material.color.MaterialColors

/**
 * Falls back to 0 when the theme cannot resolve colorSecondary.
 */
fun ICalendarEventUI.getDefaultColor(context: Context): Int =
    MaterialColors.getColor(context, R.attr.colorSecondary, 0)

fun ICalendarEventUI.getDefaultDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.circle)

fun ICalendarEventUI.resolveColorStateList(context: Context, resourcesResolver: IResourceResolver?): ColorStateList? {
    // Outlined icons get no tint list, because their color comes from the stroke that
    // resolveDrawable sets.
    if (calendarEventIconType == CalendarEventIconType.DEFAULT_EMPTY) {
        return null
    }

    return when (calendarEventColorType) {
        CalendarEventColorType.DEFAULT -> context.getColorStateList(R.color.calendar_event_default_color)
        CalendarEventColorType.COLOR_VALUE, CalendarEventColorType.RESOURCE_RESOLVER_COLOR_ITEM -> {
            // A null color, for example when the color item or the resolver is missing, gives no
            // tint list.
            when (val eventColor = resolveColor(context, resourcesResolver)) {
                null -> null
                else -> {
                    // The first matching state wins. Selected items use the on-secondary color,
                    // and every other state matches the negated entry and uses the event color.
                    val states = arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                    )
                    val colors = intArrayOf(
                        MaterialColors.getColor(context, R.attr.colorOnSecondary, 0),
                            eventColor
                    )
                    ColorStateList(states, colors)
                }
            }
        }
        else -> null
    }
}

fun ICalendarEventUI.resolveColor(context: Context, resourcesResolver: IResourceResolver?) =
        when (calendarEventColorType) {
            CalendarEventColorType.DEFAULT -> getDefaultColor(context)
            CalendarEventColorType.COLOR_VALUE -> calendarEventColorValue
            // Returns null when either the color item or the resolver is null.
            CalendarEventColorType.RESOURCE_RESOLVER_COLOR_ITEM -> calendarEventColorItem?.let {
                resourcesResolver?.getFromColorValue(it, context)
            }
            else -> null
        }

fun ICalendarEventUI.resolveDrawable(context: Context, resourcesResolver: IResourceResolver?) =
        when (calendarEventIconType) {
            CalendarEventIconType.DEFAULT_FILLED -> getDefaultDrawable(context)
            // mutate() gives this drawable its own state, so setting the stroke does not change
            // other drawables loaded from the shared outline_circle resource.
            CalendarEventIconType.DEFAULT_EMPTY -> ContextCompat.getDrawable(context, R.drawable.outline_circle)?.mutate()?.apply {
                if (this is GradientDrawable) {
                    // Only a GradientDrawable gets the stroke, with width 1.px. When no color
                    // resolves, the outline keeps the stroke from the resource.
                    resolveColor(context, resourcesResolver)?.let { setStroke(1.px, it) }
                }
            }
            CalendarEventIconType.RESOURCE_RESOLVER_DRAWABLE_ITEM -> calendarEventDrawableItem?.let { resourcesResolver?.getFromDrawableValue(it, context) }
            else -> null
        }

fun ICalendarEventUI.resolveCircleDrawable(context: Context, resourcesResolver: IResourceResolver?): Drawable? = when (calendarEventIconType) {
    CalendarEventIconType.DEFAULT_FILLED, CalendarEventIconType.DEFAULT_EMPTY -> resolveDrawable(context, resourcesResolver)
    // Icons supplied by the resolver are replaced here by the default filled circle rather than
    // the resolver's drawable.
    CalendarEventIconType.RESOURCE_RESOLVER_DRAWABLE_ITEM -> getDefaultDrawable(context)
}
