package com.renvalor.commonobjects.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;

/**
 * Gives a position quickly: the freshest fix known to the GPS and network providers at once, then
 * the updates of both providers while they are requested. initialize checks (or asks, when the
 * context can ask) the location permission and reports the outcome to its listener.
 */
public class QuickLocationManager implements LocationListener {

    /**
     * Outcome of the location permission check made by initialize.
     */
    public interface AccessLocationPermissionListener {
        void onAccessLocationPermissionGranted();

        void onAccessLocationPermissionDenied();
    }

    /**
     * Either permission is enough. hasPermission returns true on the first one granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Updates come at most once a second, with no minimum distance moved.
     */
    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 0;

    private Context context;
    private LocationManager locationManager;
    private QuickLocationListener locationListener;
    private Location lastLocation;
    private boolean updating;

    /**
     * Binds the manager to a context and checks the location permission. When it is missing and
     * the context is a PermissionRequestSubscriber the user is asked; otherwise it counts as denied.
     */
    public void initialize(Context context, @Nullable final AccessLocationPermissionListener permissionListener) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (hasPermission()) {
            if (permissionListener != null) permissionListener.onAccessLocationPermissionGranted();
        } else if (context instanceof PermissionRequestSubscriber) {
            ((PermissionRequestSubscriber) context).requestPermissions(LOCATION_PERMISSIONS, null, new PermissionRequestCallback() {
                // Results for single permissions are ignored. The listener hears once, from
                // onPermissionsResult.
                @Override
                public void onPermissionGranted(int requestCode, @NonNull String permission) {
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull String permission) {
                }

                @Override
                public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (permissionListener == null) return;
                    // This re-checks instead of reading grantResults, so a granted coarse
                    // permission alone counts as granted.
                    if (hasPermission()) permissionListener.onAccessLocationPermissionGranted();
                    else permissionListener.onAccessLocationPermissionDenied();
                }
            });
        } else if (permissionListener != null) {
            permissionListener.onAccessLocationPermissionDenied();
        }
    }

    public void setLocationListener(QuickLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Starts (true) or stops (false) the updates of the GPS and network providers. Starting
     * without the permission, or before initialize, does nothing.
     */
    @SuppressLint("MissingPermission")
    public void requestUpdates(boolean enable) {
        if (locationManager == null) return;
        if (!enable) {
            // removeUpdates unregisters this listener from every provider at once.
            if (updating) locationManager.removeUpdates(this);
            updating = false;
            return;
        }
        // A start while already updating is ignored, so the manager never registers twice.
        if (updating || !hasPermission()) return;
        for (String provider : PROVIDERS) {
            try {
                // Only providers switched on now are requested. One enabled later is not added
                // until updates are stopped and started again. updating becomes true if at least
                // one provider is registered.
                if (locationManager.isProviderEnabled(provider)) {
                    // With the main looper, callbacks arrive on the main thread whatever thread
                    // calls this.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    updating = true;
                }
            } catch (Exception e) {
                // A failing provider is logged and skipped, so the other provider may still start.
                Logger.Log(e);
            }
        }
    }

    /**
     * @return the most recent position among the last update received and the providers' last
     * known fixes, or null when none is known or the permission is missing
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public Location getFastLocation() {
        Location best = lastLocation;
        // The last update received is returned even when the permission is now missing.
        if (locationManager == null || !hasPermission()) return best;
        for (String provider : PROVIDERS) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) best = known;
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
        return best;
    }

    private boolean hasPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // This is kept so that getFastLocation can compare it with the providers' last known
        // fixes.
        lastLocation = location;
        if (locationListener != null) locationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        notifyProviderChanged();
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        notifyProviderChanged();
    }

    private void notifyProviderChanged() {
        // Only listeners that also implement LocationAndProviderStatusChangedListener hear about
        // providers being switched on or off.
        if (locationListener instanceof LocationAndProviderStatusChangedListener)
            ((LocationAndProviderStatusChangedListener) locationListener).onLocationProviderEnabledChanged();
    }

    /** @return true when one of the providers (GPS, network) is switched on */
    public boolean isLocationEnabled() {
        if (locationManager == null) return false;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) return true;
        }
        return false;
    }
}
