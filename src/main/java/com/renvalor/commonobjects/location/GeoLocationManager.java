/*
 * Finds the device's newest last-known position and the geocoder's address for it, and reports
 * both to a listener. initialize must run first: it stores the application context, the geocoder
 * and the result handler that resolveLastKnownAsync uses, and reports whether fine or coarse
 * location permission is held. resolveLastKnownAsync does the provider and geocoder work on a new
 * thread, then posts the outcome to the handler. A found address is also kept in a static field
 * shared by every instance.
 */
package com.renvalor.commonobjects.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.zcontrolslib.location.RenvalorGeocoder;

/**
 * Finds where the device is: its last known position (from the location providers) and the
 * address there (from the geocoder). The last address found is kept for the next managers.
 */
public class GeoLocationManager {

    public interface AccessLocationPermissionListener {
        void onAccessLocationPermissionGranted();

        void onAccessLocationPermissionDenied();
    }

    public interface OnGeoLocationResolvedListener {
        void onGeoLocationResolved(IGeoPoint point, Address address);

        void onGeoLocationNotResolved();
    }

    /**
     * Because this field is static, one instance's lookup is seen by all. It is replaced only when
     * a lookup finds an address, so a failed lookup keeps the previous one.
     */
    private static Address lastKnown;

    private Context context;
    private RenvalorGeocoder geocoder;
    private Handler resultHandler;
    private OnGeoLocationResolvedListener listener;

    /**
     * Tells the permission listener whether the app may read the position. The results come on
     * the handler given (the main thread when null).
     */
    public void initialize(Context context, RenvalorGeocoder geocoder, Handler resultHandler, AccessLocationPermissionListener permissionListener) {
        this.context = context.getApplicationContext();
        this.geocoder = geocoder;
        this.resultHandler = resultHandler != null ? resultHandler : new Handler(Looper.getMainLooper());
        // Either fine or coarse permission counts as granted.
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (permissionListener != null) {
            if (granted)
                permissionListener.onAccessLocationPermissionGranted();
            else
                permissionListener.onAccessLocationPermissionDenied();
        }
    }

    public void setListener(OnGeoLocationResolvedListener listener) {
        this.listener = listener;
    }

    public boolean hasLastKnown() {
        return lastKnown != null;
    }

    public Address getLastKnown() {
        return lastKnown;
    }

    /** Looks up the address of the last known position in the background and tells the listener. */
    public void resolveLastKnownAsync() {
        new Thread(() -> {
            Location location = lastKnownLocation();
            // With no position there is no geocoder call and the address stays null, which ends in
            // onGeoLocationNotResolved.
            Address address = location != null ? geocoder.getAddress(location.getLatitude(), location.getLongitude()) : null;
            if (address != null)
                lastKnown = address;
            // The listener is read when the posted task runs, not when the thread starts. With no
            // listener set the result is dropped, though lastKnown has already been updated.
            resultHandler.post(() -> {
                if (listener == null)
                    return;
                // A non-null address implies a non-null location, so the point comes from the same
                // fix that was geocoded.
                if (address != null)
                    listener.onGeoLocationResolved(new GeoPoint(location.getLatitude(), location.getLongitude()), address);
                else
                    listener.onGeoLocationNotResolved();
            });
        }).start();
    }

    @SuppressWarnings("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return null;
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest time wins; e.g. a GPS
            // fix stamped 1000 ms and a network fix stamped 1500 ms give the network one.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException e) {
            // A SecurityException from the providers, as thrown without location permission, is
            // treated as no position.
            return null;
        }
        return best;
    }
}
