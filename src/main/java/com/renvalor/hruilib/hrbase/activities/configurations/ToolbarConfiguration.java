package com.renvalor.hruilib.hrbase.activities.configurations;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.R;

/**
 * How the toolbar of an {@code HRToolbarActivity} behaves, read from the theme:
 * <ul>
 * <li>{@code hrToolbarCollapsible} (boolean, default true): a collapsible toolbar is allowed;</li>
 * <li>{@code hrToolbarUnlockable} (boolean, default true): the user may expand/collapse it by
 * dragging;</li>
 * <li>{@code hrToolbarDenyDisplayHomeAsUp} (boolean, default false): never show the up arrow;</li>
 * <li>{@code hrToolbarInitialStatus} (enum, default 1): 0 unlocked collapsed, 1 unlocked
 * expanded, 2 locked collapsed, 3 locked expanded.</li>
 * </ul>
 */
public final class ToolbarConfiguration {

    /**
     * The values of the theme enum hrToolbarInitialStatus. Bit 1 means locked and bit 0 means
     * expanded, so 2 is locked collapsed and 3 is locked expanded.
     */
    public static final int STATUS_UNLOCKED_COLLAPSED = 0;
    public static final int STATUS_UNLOCKED_EXPANDED = 1;
    public static final int STATUS_LOCKED_COLLAPSED = 2;
    public static final int STATUS_LOCKED_EXPANDED = 3;

    private final boolean collapsibleToolbar;
    private final boolean unlockable;
    private final boolean denyDisplayHomeAsUp;
    private final int toolbarInitialStatus;

    private ToolbarConfiguration(boolean collapsibleToolbar, boolean unlockable, boolean denyDisplayHomeAsUp, int toolbarInitialStatus) {
        this.collapsibleToolbar = collapsibleToolbar;
        this.unlockable = unlockable;
        this.denyDisplayHomeAsUp = denyDisplayHomeAsUp;
        this.toolbarInitialStatus = toolbarInitialStatus;
    }

    /**
     * Reads the configuration from the given theme; missing attributes take their defaults.
     */
    public static ToolbarConfiguration resolveToolbarConfiguration(@NonNull Resources.Theme theme) {
        // Each attribute is read on its own, so a theme may set any subset and the rest take the
        // defaults listed on the class.
        return new ToolbarConfiguration(
                ThemeValues.getBoolean(theme, R.attr.hrToolbarCollapsible, true),
                ThemeValues.getBoolean(theme, R.attr.hrToolbarUnlockable, true),
                ThemeValues.getBoolean(theme, R.attr.hrToolbarDenyDisplayHomeAsUp, false),
                ThemeValues.getInt(theme, R.attr.hrToolbarInitialStatus, STATUS_UNLOCKED_EXPANDED));
    }

    public boolean hasCollapsibleToolbar() {
        return this.collapsibleToolbar;
    }

    public boolean isUnlockable() {
        return this.unlockable;
    }

    public boolean denyDisplayHomeAsUpEnabled() {
        return this.denyDisplayHomeAsUp;
    }

    /**
     * @return one of the STATUS_* constants
     */
    public int getToolbarInitialStatus() {
        // Not checked against the constants: an integer outside 0..3 set in a theme is returned as
        // is.
        return this.toolbarInitialStatus;
    }
}
