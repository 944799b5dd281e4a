package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Override of the NotifyTokenDownloadUnit class for the handling of the Un-Registration Operation.
 * Being Un-Registration, the registration requirements will always be provided by the
 * ZPrefsContext and not by the PrefsContext.
 */
public class UnregisterNotifyTokenDownloadUnit extends NotifyTokenDownloadUnit {

    /**
     * Always ignores the cache so an un-registration cannot be skipped.
     */
    public UnregisterNotifyTokenDownloadUnit() {
        super(true);
    }

    @Override
    protected boolean getRegistrationRequirement() {
        return ZPrefsContext.get().canUnregisterNotifyToken();
    }

    @Override
    protected int getMessagingServiceId(final Context theContext) {
        // Unregistering will not use a Service ID.
        return -1;
    }

    @Override
    protected int getNewRegistrationStatus() {
        // Status stored after an un-registration
        return 1;
    }

    @Override
    protected String getToken() {
        // Upon un-Registration the token should be an EMPTY String.
        return "";
    }
}
