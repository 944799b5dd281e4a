package com.renvalor.commoninterfaces.location;

/**
 * Receives the positions found by a QuickLocationManager and the changes of its providers
 * (location switched on or off).
 */
public interface LocationAndProviderStatusChangedListener extends QuickLocationListener {

    /**
     * No argument: the listener must read the provider state itself.
     */
    void onLocationProviderEnabledChanged();
}
