package com.renvalor.hruilib.hrbase.activities.configurations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionBarPolicy;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.OptionsMenuManager;

/**
 * The policy for laying out the options menu actions of a toolbar, read from the theme:
 * <ul>
 * <li>{@code hrOptionsMenuMinVisibleActions} (integer, default 0);</li>
 * <li>{@code hrOptionsMenuMaxVisibleActions} (integer, default: what the action bar fits on this
 * screen);</li>
 * <li>{@code hrOptionsMenuCountOverflowAsAction} (boolean, default true);</li>
 * <li>{@code hrOptionsMenuFillWithDummyActions} (boolean, default false);</li>
 * <li>{@code hrOptionsMenuRemoveItemsNotRespectingDisplayType} (boolean, default false);</li>
 * <li>{@code hrOptionsMenuDisplayType} (enum, default icon or text), see the DISPLAY_TYPE_*
 * constants of {@link OptionsMenuManager}.</li>
 * </ul>
 */
public final class OptionMenuPolicyConfiguration {

    private final int minVisibleActions;
    private final int maxVisibleActions;
    private final boolean countOverflowIconAsVisible;
    private final boolean fillWithDummyActionsIfLessThanMinimum;
    private final boolean removeItemsNotRespectingDisplayType;
    private final int displayType;

    /**
     * All values are fixed at creation; a policy is resolved again rather than changed.
     */
    private OptionMenuPolicyConfiguration(int minVisibleActions, int maxVisibleActions, boolean countOverflowIconAsVisible,
                                          boolean fillWithDummyActionsIfLessThanMinimum, boolean removeItemsNotRespectingDisplayType,
                                          int displayType) {
        this.minVisibleActions = minVisibleActions;
        this.maxVisibleActions = maxVisibleActions;
        this.countOverflowIconAsVisible = countOverflowIconAsVisible;
        this.fillWithDummyActionsIfLessThanMinimum = fillWithDummyActionsIfLessThanMinimum;
        this.removeItemsNotRespectingDisplayType = removeItemsNotRespectingDisplayType;
        this.displayType = displayType;
    }

    /**
     * Reads the policy from the given theme; the context gives the default maximum of actions.
     */
    @SuppressLint("RestrictedApi")
    public static OptionMenuPolicyConfiguration resolveOptionMenuPolicy(@NonNull Context context, @NonNull Resources.Theme theme) {
        // Taken from the context, not the theme, so the default maximum follows this screen's
        // size. ActionBarPolicy is a restricted library API, hence the lint suppression.
        final int defaultMaxActions = ActionBarPolicy.get(context).getMaxActionButtons();
        // Each attribute falls back to its default when the theme does not set it. The values are
        // not checked against each other, so a minimum above the maximum is kept as read.
        return new OptionMenuPolicyConfiguration(
                ThemeValues.getInt(theme, R.attr.hrOptionsMenuMinVisibleActions, 0),
                ThemeValues.getInt(theme, R.attr.hrOptionsMenuMaxVisibleActions, defaultMaxActions),
                ThemeValues.getBoolean(theme, R.attr.hrOptionsMenuCountOverflowAsAction, true),
                ThemeValues.getBoolean(theme, R.attr.hrOptionsMenuFillWithDummyActions, false),
                ThemeValues.getBoolean(theme, R.attr.hrOptionsMenuRemoveItemsNotRespectingDisplayType, false),
                ThemeValues.getInt(theme, R.attr.hrOptionsMenuDisplayType, OptionsMenuManager.DISPLAY_TYPE_ICON_OR_TEXT));
    }

    public int getMinVisibleActions() {
        return this.minVisibleActions;
    }

    public int getMaxVisibleActions() {
        return this.maxVisibleActions;
    }

    public boolean isCountOverflowIconAsVisible() {
        return this.countOverflowIconAsVisible;
    }

    public boolean isFillWithDummyActionsIfLessThanMinimum() {
        return this.fillWithDummyActionsIfLessThanMinimum;
    }

    public boolean isRemoveItemsNotRespectingDisplayType() {
        return this.removeItemsNotRespectingDisplayType;
    }

    public int getDisplayType() {
        return this.displayType;
    }
}
