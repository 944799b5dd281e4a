package com.renvalor.commonobjects.os;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * Informazioni sullo schermo del dispositivo, lette con {@link #initialize(Context)}.
 */
public class OSInfo {

    /**
     * All values stay 0 until initialize runs. Width and height follow the current orientation.
     */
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
        // A dpi of 0 counts as 0 inches rather than an infinite size. For example, 1080 x 1920 px
        // at 400 dpi gives 2.7 x 4.8 in, a diagonal of 5.507, stored as 5.5.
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

    /** Resoconto del dispositivo: modello, versione di Android e schermo, una voce per riga. */
    public String getReport(@NonNull Context context) {
        // The metrics are re-read first, so the report matches the given context. Each entry ends
        // in \r\n.
        initialize(context);
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\r\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\r\n"
                + "Screen: " + width + "x" + height + " px, " + densityDpi + " dpi, " + screenInches + "\"";
    }
}
