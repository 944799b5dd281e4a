package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

/**
 * Holds the application text typeface, loaded once at startup from a font resource.
 */
public final class TypefaceHelper {

    /**
     * Static, so it lasts as long as the process. A later init replaces it.
     */
    private static Typeface typeface;

    private TypefaceHelper() {
    }

    /**
     * Loads the font resource; when it cannot be loaded the system default typeface is kept.
     */
    public static void init(@NonNull Context context, @FontRes int fontResId) {
        Typeface loaded = null;
        try {
            loaded = ResourcesCompat.getFont(context, fontResId);
        } catch (RuntimeException e) {
            // a missing or unreadable font is not fatal: the default typeface is used
        }
        // getFont can also return null without throwing. Both that and a thrown failure fall back
        // to the default typeface.
        TypefaceHelper.typeface = loaded != null ? loaded : Typeface.DEFAULT;
    }

    /**
     * @return the application typeface, the system default one before {@link #init}
     */
    @NonNull
    public static Typeface getTypeface() {
        return TypefaceHelper.typeface != null ? TypefaceHelper.typeface : Typeface.DEFAULT;
    }
}
