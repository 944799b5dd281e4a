package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.graphics.Color;

/**
 * Colour choices for the controls.
 */
public class ColorHelper {

    /** Black or white, whichever reads better on the background colour (its luminance). */
    public static int getTextColorForBackground(int backgroundColor, Context context) {
        // Alpha is ignored. Brightness is weighted per channel and scaled to 0..1: pure red gives
        // 0.299, below 0.5, so white text.
        double luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) + 0.114 * Color.blue(backgroundColor)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
