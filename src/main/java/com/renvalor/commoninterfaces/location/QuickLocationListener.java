package com.renvalor.commoninterfaces.location;

import android.location.Location;

/**
 * Receives the positions found by a QuickLocationManager while its updates are on.
 */
public interface QuickLocationListener {

    /**
     * location holds the position found, with its accuracy and time.
     */
    void onLocationChanged(Location location);
}
