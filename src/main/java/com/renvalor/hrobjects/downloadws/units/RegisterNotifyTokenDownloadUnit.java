package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

/**
 * Override of NotifyTokenDownlaodUnit for Registering the Notification Token Hr Server side.
 */
public class RegisterNotifyTokenDownloadUnit extends NotifyTokenDownloadUnit {

    /**
     * Holds a token for registration; an empty or null token makes the requirement false, so the
     * job does not run.
     */
    private final String token;

    public RegisterNotifyTokenDownloadUnit(final String theToken, final boolean theIgnoreCache) {
        super(theIgnoreCache);
        token = theToken;
    }

    public RegisterNotifyTokenDownloadUnit(final String theToken) {
        // Ignores the cache by default so a new token is always sent.
        this(theToken, true);
    }

    @Override
    protected boolean getRegistrationRequirement() {
        return !StringUtilities.isEmpty(token);
    }

    @Override
    protected String getToken() {
        return token;
    }

    @Override
    public int getMessagingServiceId(final Context theContext) {
        // To the provided Token I will assign an ID depending on the
        //   Active Messaging Service found at the current section of
        //   the registration procedure. The Service ID being assigned
        //   also determines the required parameters for the Web Service.

        final IMessagingApisInterface anInterface = MessagingApis.get().ensureApisInterface(theContext);
        // Returns -1 when no messaging interface is found; on the old call path this is below 2,
        // so that call is still made.
        return (anInterface != null) ? anInterface.getServiceId() : -1;
    }

    @Override
    protected int getNewRegistrationStatus() {
        // Status stored after a registration
        return 2;
    }
}
