package com.renvalor.commoninterfaces.enums;

/**
 * State of the user's session: not signed in, signed in against the server, or signed in
 * offline (credentials checked on the device).
 */
public enum AuthenticationStatus {
    NOT_AUTHENTICATED,
    ONLINE,
    /**
     * Offline sessions have not been confirmed by the server.
     */
    OFFLINE
}
