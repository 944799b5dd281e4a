package com.renvalor.commonobjects.os;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * Informazioni sullo schermo del dispositivo, lette con {@link #initialize(Context)}.
 */
public class OSInfo {

    private int width;
    private int height;
    private int densityDpi;
    private double screenInches;

    /** Legge le metriche dello schermo dal contesto (preferibilmente un'activity). */
    public void initialize(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        double widthInches = metrics.xdpi > 0 ? width / metrics.xdpi : 0;
        double heightInches = metrics.ydpi > 0 ? height / metrics.ydpi : 0;
        // diagonal, rounded to one decimal
        screenInches = Math.round(Math.sqrt(widthInches * widthInches + heightInches * heightInches) * 10) / 10.0;
    }

    /** @return larghezza dello schermo in pixel */
    public int getWidth() {
        return width;
    }

    /** @return altezza dello schermo in pixel */
    public int getHeight() {
        return height;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    /** @return diagonale dello schermo in pollici (una cifra decimale) */
    public double getScreenInches() {
        return screenInches;
    }
}
