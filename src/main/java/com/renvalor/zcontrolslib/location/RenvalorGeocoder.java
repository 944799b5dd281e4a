package com.renvalor.zcontrolslib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

/**
 * The device's geocoder: the address of a position.
 */
public class RenvalorGeocoder {

    private final Geocoder geocoder;

    private RenvalorGeocoder(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    public static RenvalorGeocoder get(Context context) {
        return new RenvalorGeocoder(new Geocoder(context));
    }

    /** The address at the position, or null when the device has none (blocking: call off the main thread). */
    public Address getAddress(double latitude, double longitude) {
        // With no geocoder backend on the device there is nothing to ask.
        if (!Geocoder.isPresent())
            return null;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
