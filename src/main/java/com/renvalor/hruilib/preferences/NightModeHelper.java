package com.renvalor.hruilib.preferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Gestione del tema chiaro/scuro scelto dall'utente.
 */
public final class NightModeHelper {

    private NightModeHelper() {
    }

    /**
     * Returns the night mode the user chose, one of the {@code AppCompatDelegate.MODE_NIGHT_*}
     * values; without a choice the app follows the system.
     */
    @AppCompatDelegate.NightMode
    public static int getSavedNightMode() {
        // FOLLOW_SYSTEM is the value used when nothing has been saved.
        return ZPrefsContext.get().getNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Applies the saved night mode to the whole application.
     */
    public static void applyApplicationNightMode() {
        // This sets the mode for every AppCompat activity of the process; started activities are
        // recreated when the mode changes.
        AppCompatDelegate.setDefaultNightMode(getSavedNightMode());
    }

    /**
     * Saves a new night mode and applies it at once.
     */
    public static void setNightMode(@AppCompatDelegate.NightMode int nightMode) {
        // The mode is saved before it is applied, so the apply step reads the new value.
        ZPrefsContext.get().saveNightMode(nightMode);
        applyApplicationNightMode();
    }
}
