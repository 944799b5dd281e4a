package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

/**
 * Reads colours from the current theme.
 */
public final class ThemeColorHelper {

    private ThemeColorHelper() {
    }

    /**
     * @return the colour the context's theme gives to the attribute (e.g. R.attr.colorError),
     * resolving a colour resource reference; 0 when the theme does not define it
     */
    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute pointing at another attribute gives its
        // final value.
        if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
        // A literal colour is held in data. Otherwise the value refers to a colour resource, read
        // through ContextCompat.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        // A returned 0 also means transparent black, so an undefined attribute and a transparent
        // one look alike.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
