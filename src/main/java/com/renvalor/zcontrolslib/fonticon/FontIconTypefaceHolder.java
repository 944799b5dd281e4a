package com.renvalor.zcontrolslib.fonticon;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

/**
 * Holds the typeface of the icon font (glyphs used as icons), loaded once at startup from the
 * assets, before any view draws a font icon.
 */
public final class FontIconTypefaceHolder {

    /**
     * Set by init; null until then.
     */
    private static Typeface typeface;

    private FontIconTypefaceHolder() {
    }

    /**
     * Loads the icon font from the assets.
     *
     * @param assets    the application assets
     * @param assetPath path of the font file in the assets, e.g. "icons8_win10.ttf"
     */
    public static void init(@NonNull AssetManager assets, @NonNull String assetPath) {
        // A later call replaces the typeface only for views created afterwards; existing views
        // keep the one they took.
        FontIconTypefaceHolder.typeface = Typeface.createFromAsset(assets, assetPath);
    }

    /**
     * @return the icon typeface
     * @throws IllegalStateException before {@link #init}
     */
    @NonNull
    public static Typeface getTypeface() {
        if (FontIconTypefaceHolder.typeface == null) {
            throw new IllegalStateException("FontIconTypefaceHolder.init has not been called");
        }
        return FontIconTypefaceHolder.typeface;
    }
}
