package com.renvalor.platformapis.interfaces;

import android.content.Context;

/**
 * The device's push messaging service: its id (sent with the token to the HR server, which picks
 * the service's parameters by it) and the token of this installation.
 */
public interface IMessagingApisInterface {

    /**
     * Receives the token of the installation; an empty token when the service has none.
     */
    interface OnTokenListener {
        /**
         * When the service has no token, the string is empty, so callers test for emptiness.
         */
        void onToken(String token);
    }

    /**
     * @return the id of the messaging service
     */
    int getServiceId();

    /**
     * Asks the service for the token of this installation; the listener may run after the call
     * returns, on another thread.
     */
    void getTokenAsync(Context context, OnTokenListener listener);
}
