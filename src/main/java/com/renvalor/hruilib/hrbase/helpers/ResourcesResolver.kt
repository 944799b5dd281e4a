/*
 * Maps integer codes to drawables and colors from this library's resources. Only code 1 yields a
 * drawable (the people icon). Code 1 also yields the red theme color, and codes 1001 through 1024
 * yield the dashboard palette. Any other code gives null for a drawable and 0 for a color.
 */
package com.renvalor.hruilib.hrbase.helpers

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.hruilib.R

class ResourcesResolver : IResourceResolver {
    /**
     * Code 1 returns the drawable when ContextCompat finds it; a null lookup and every other code
     * both fall through to the final null.
     */
    override fun getFromDrawableValue(value: Int, context: Context): Drawable? {
        when (value) {
            1 -> {
                ContextCompat.getDrawable(context, com.renvalor.hruilib.R.drawable.icon_people)?.let {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Colors are read through the given context. A code that is mapped but whose resource is
     * missing throws Resources.NotFoundException instead of returning 0.
     */
    override fun getFromColorValue(value: Int, context: Context): Int {
        when (value) {

            // Placeholder colors:
            1 -> return context.getColor(com.renvalor.hruilib.R.color.color_theme_red)

            // Default dashboard colors:
            1001 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_bianco)         // White
            // Palette codes run 1001 through 1024 without gaps; for example, 1007 returns the
            // resolved hrw_rosso color.
            1002 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_rosa_tenue)      // Pink (tenue)
            1003 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_salmone)         // Salmon
            1004 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_vaniglia)        // Vanilla
            1005 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_sabbia)          // Sand
            1006 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_pesca)           // Peach
            1007 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_rosso)           // Red
            1008 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_marrone)         // Brown
            1009 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_giallo)          // Yellow
            1010 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_oro)             // Gold
            1011 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_arancio)         // Orange
            1012 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_verde_menta)     // Mint green
            1013 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_verde_acqua)     // Water green
            1014 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_azzurro)         // Sky blue
            1015 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_blu)             // Blue
            1016 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_lavanda)         // Lavender
            1017 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_fucsia)          // Fuchsia
            1018 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_violetto_scuro)  // Violetto scuro
            1019 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_magenta)         // Magenta
            1020 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_mora)            // Mora
            1021 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_rosa)            // Pink
            1022 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_ribes_nero)      // Ribes black
            1023 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_bordeaux)        // Bordeaux
            1024 -> return context.getColor(com.renvalor.hruilib.R.color.hrw_ciliegia)        // Cherry
        }

        // 0 equals fully transparent ARGB, so callers cannot tell an unmapped code from a
        // transparent color.
        return 0
    }
}
