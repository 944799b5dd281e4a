package com.renvalor.commonobjects.net;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * The app's view of the network, over android.net.ConnectivityManager.
 */
public class ConnectivityManager {

    private static ConnectivityManager instance = null;

    private android.net.ConnectivityManager systemManager = null;

    private ConnectivityManager() {
    }

    public static synchronized ConnectivityManager get() {
        if (instance == null)
            instance = new ConnectivityManager();
        return instance;
    }

    public static ConnectivityManager getInstance() {
        return get();
    }

    public void initialize(Context context) {
        // Only the application context is kept, so this singleton never holds an activity.
        systemManager = (android.net.ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when the device has a connected network. Before initialize, or without the system
     * service, the device counts as connected, so callers still try and handle the failure.
     */
    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        if (systemManager == null)
            return true;
        NetworkInfo info = systemManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the server can be tried: the device has a connected network.
     */
    public boolean isServerAvailable() {
        // Only the device network is checked and the server is never contacted, so a true result
        // can still end in a failed request.
        return isConnected();
    }
}
