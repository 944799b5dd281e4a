package com.renvalor.hrinterfaces.HAU;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A screen part of the audit module that offers the actions of the bottom bar: for each button,
 * whether it is shown and enabled, its caption and icon, and what it does.
 */
public interface IHRAuditBottomBarButtonsHolder {

    /**
     * Every method below takes the button it answers for, so one holder serves both buttons of the
     * bar.
     */
    enum ButtonType {
        Left,
        Right
    }

    String getActionDescription(ButtonType type, Context caller);

    Drawable getActionIcon(ButtonType type, Context caller);

    boolean isVisibleAction(ButtonType type);

    boolean isEnabledAction(ButtonType type);

    void execAction(ButtonType type);
}
