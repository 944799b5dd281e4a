package com.renvalor.hrinterfaces.appmodel;

/**
 * An action the app offers on the notifications of a type; the Android notification shows it
 * through the descriptor class named here.
 */
public interface INotificationAction {

    /**
     * The class is named as text, so renaming the descriptor class needs the same change here.
     */
    String getAndroidDescriptorClassName();
}
