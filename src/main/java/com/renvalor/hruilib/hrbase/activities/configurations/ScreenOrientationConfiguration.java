package com.renvalor.hruilib.hrbase.activities.configurations;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.R;

/**
 * The screen orientation an activity requests, read from the theme attribute
 * {@code hrScreenOrientation}: -1 unspecified (the system decides), 0 portrait, 1 landscape.
 * A theme without the attribute gives {@link #NOT_DEFINED}, which leaves the manifest setting.
 */
public final class ScreenOrientationConfiguration {

    /**
     * The theme does not define an orientation.
     */
    public static final int NOT_DEFINED = -2;

    /**
     * Kept as read from the theme: -1, 0, 1 or NOT_DEFINED, but any other integer the theme sets
     * is passed through unchecked.
     */
    private final int screenOrientation;

    private ScreenOrientationConfiguration(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * Reads the configuration from the given theme.
     */
    public static ScreenOrientationConfiguration get(@NonNull Resources.Theme theme) {
        // NOT_DEFINED is -2 so that it cannot clash with -1, the "unspecified" value a theme may
        // set on purpose.
        return new ScreenOrientationConfiguration(ThemeValues.getInt(theme, R.attr.hrScreenOrientation, NOT_DEFINED));
    }

    /**
     * @return -1 unspecified, 0 portrait, 1 landscape or {@link #NOT_DEFINED}
     */
    public int getScreenOrientation() {
        return this.screenOrientation;
    }
}
