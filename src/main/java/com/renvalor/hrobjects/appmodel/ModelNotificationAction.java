/*
 * Describes one action shown for notifications of a given type, with its position among that
 * type's actions, an on/off flag that starts on, and the name of the class that builds its Android
 * action.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.INotificationAction;

import java.util.Locale;

/**
 * An action offered on the notifications of one type, at a position among that type's actions;
 * the descriptor class builds its Android action.
 */
public class ModelNotificationAction implements INotificationAction {

    private final String notificationType;
    private final int order;
    private final String androidDescriptorClassName;
    private boolean enabled = true;

    public ModelNotificationAction(String notificationType, int order, String androidDescriptorClassName) {
        // The type is stored upper-cased with Locale.ROOT, so the match below ignores case in the
        // same way in every device locale; "leave" and "LEAVE" match. A null type throws here,
        // while a null argument to handlesNotificationType just returns false.
        this.notificationType = notificationType.toUpperCase(Locale.ROOT);
        this.order = order;
        this.androidDescriptorClassName = androidDescriptorClassName;
    }

    public boolean handlesNotificationType(String type) {
        return type != null && notificationType.equals(type.toUpperCase(Locale.ROOT));
    }

    public int getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getAndroidDescriptorClassName() {
        return androidDescriptorClassName;
    }
}
