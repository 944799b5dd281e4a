/*
 * Reads one integer or boolean attribute from a theme, returning the given default when the theme
 * does not give a usable value.
 */
package com.renvalor.hruilib.hrbase.activities.configurations;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

/**
 * Reads single integer and boolean attributes from a theme, with a default when the theme does
 * not define them.
 */
final class ThemeValues {

    private ThemeValues() {
    }

    /**
     * References are followed (resolveRefs true). Any integer-typed value is accepted, which
     * covers decimal, hex, boolean and color values and enum attributes. A string, a dimension or
     * an unset attribute gives defaultValue.
     */
    static int getInt(@NonNull Resources.Theme theme, @AttrRes int attr, int defaultValue) {
        final TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defaultValue;
    }

    static boolean getBoolean(@NonNull Resources.Theme theme, @AttrRes int attr, boolean defaultValue) {
        final TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            // An integer value also counts here: 0 gives false and any other value, such as 2,
            // gives true.
            return value.data != 0;
        }
        return defaultValue;
    }
}
