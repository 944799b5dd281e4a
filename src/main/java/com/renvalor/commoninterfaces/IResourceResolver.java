/*
 * Maps integer keys to color ints and drawables, resolved through a Context by whichever class
 * implements the interface. Two source-only IntDef annotations define which constants each method
 * accepts: ColorItem for getFromColorValue and DrawableItem for getFromDrawableValue.
 */
package com.renvalor.commoninterfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IResourceResolver
{
    /**
     * With SOURCE retention, the key check exists only for lint at compile time, so nothing stops
     * a caller from passing another int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        COLOR_THEME_RED,
        COLOR_HRW_PESCA,
        COLOR_HRW_BIANCO,
        COLOR_HRW_ROSA_TENUE,
        COLOR_HRW_SALMONE,
        COLOR_HRW_VANIGLIA,
        COLOR_HRW_SABBIA,
        COLOR_HRW_ROSSO,
        COLOR_HRW_MARRONE,
        COLOR_HRW_GIALLO,
        COLOR_HRW_ORO,
        COLOR_HRW_ARANCIO,
        COLOR_HRW_VERDE_MENTA,
        COLOR_HRW_VERDE_ACQUA,
        COLOR_HRW_AZZURRO,
        COLOR_HRW_BLU,
        COLOR_HRW_LAVANDA,
        COLOR_HRW_FUCSIA,
        COLOR_HRW_VIOLETTO_SCURO,
        COLOR_HRW_MAGENTA,
        COLOR_HRW_MORA,
        COLOR_HRW_ROSA,
        COLOR_HRW_RIBES_NERO,
        COLOR_HRW_BORDEAUX,
        COLOR_HRW_CILIEGIA
    })
    @interface ColorItem {}

    /**
     * COLOR_THEME_RED is 1, which sits outside the 1001 to 1024 block used by the HRW colors.
     */
    int COLOR_THEME_RED = 1;
    /**
     * PESCA is declared first but has value 1006, so declaration order does not follow numeric
     * order; each value from 1001 to 1024 is used exactly once.
     */
    int COLOR_HRW_PESCA = 1006;
    int COLOR_HRW_BIANCO = 1001;
    int COLOR_HRW_ROSA_TENUE = 1002;
    int COLOR_HRW_SALMONE = 1003;
    int COLOR_HRW_VANIGLIA = 1004;
    int COLOR_HRW_SABBIA = 1005;
    int COLOR_HRW_ROSSO = 1007;
    int COLOR_HRW_MARRONE = 1008;
    int COLOR_HRW_GIALLO = 1009;
    int COLOR_HRW_ORO = 1010;
    int COLOR_HRW_ARANCIO = 1011;
    int COLOR_HRW_VERDE_MENTA = 1012;
    int COLOR_HRW_VERDE_ACQUA = 1013;
    int COLOR_HRW_AZZURRO = 1014;
    int COLOR_HRW_BLU = 1015;
    int COLOR_HRW_LAVANDA = 1016;
    int COLOR_HRW_FUCSIA = 1017;
    int COLOR_HRW_VIOLETTO_SCURO = 1018;
    int COLOR_HRW_MAGENTA = 1019;
    int COLOR_HRW_MORA = 1020;
    int COLOR_HRW_ROSA = 1021;
    int COLOR_HRW_RIBES_NERO = 1022;
    int COLOR_HRW_BORDEAUX = 1023;
    int COLOR_HRW_CILIEGIA = 1024;

    /**
     * DRAWABLE_ICON_PEOPLE has the same value, 1, as COLOR_THEME_RED, so the two key sets are told
     * apart only by the method that receives them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            DRAWABLE_ICON_PEOPLE
    })
    @interface DrawableItem {}

    int DRAWABLE_ICON_PEOPLE = 1;

    //-----------------------------------------------------------------------------------------------------------
    @ColorInt
    int getFromColorValue(@IResourceResolver.ColorItem int key, Context context);

    //-----------------------------------------------------------------------------------------------------------
    Drawable getFromDrawableValue(@IResourceResolver.DrawableItem int key, Context context);
}
