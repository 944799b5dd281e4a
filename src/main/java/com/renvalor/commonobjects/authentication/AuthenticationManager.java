package com.renvalor.commonobjects.authentication;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.ILoginProvider;
import com.renvalor.commonobjects.logger.Logger;

/**
 * Holds the app's login provider, the object that checks credentials against the site (online)
 * and against the local data (offline). The app names its ILoginProvider class in the string
 * resource "authentication_login_provider"; it is created once, at initialize.
 */
public class AuthenticationManager {

    private static final String LOG_TAG = "Authentication";
    private static final String LOGIN_PROVIDER_RESOURCE = "authentication_login_provider";

    private static AuthenticationManager instance = null;

    private ILoginProvider loginProvider = null;

    private AuthenticationManager() {
    }

    /**
     * Created on first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AuthenticationManager get() {
        if (instance == null)
            instance = new AuthenticationManager();
        return instance;
    }

    /**
     * Creates the configured login provider, through its constructor taking a Context or else
     * its no-argument one. A missing or unusable class is logged and leaves no provider, so
     * authentication then fails without reaching the site.
     */
    public synchronized void initialize(Context context) {
        // Cleared first, so a later initialize that fails drops the provider from an earlier call.
        loginProvider = null;

        // getIdentifier returns 0 when the app defines no such string resource.
        int resId = context.getResources().getIdentifier(LOGIN_PROVIDER_RESOURCE, "string", context.getPackageName());
        if (resId == 0) {
            Logger.LogWarning(LOG_TAG, "no login provider configured");
            return;
        }
        String className = context.getString(resId);

        try {
            Class<?> providerClass = Class.forName(className);
            Object provider;
            try {
                // The provider gets the application context rather than the caller's, which may be
                // short-lived.
                provider = providerClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (NoSuchMethodException e) {
                // Only a missing Context constructor falls back here; any other failure of the
                // first constructor goes to the outer catch.
                provider = providerClass.getConstructor().newInstance();
            }
            // A class that exists but is not an ILoginProvider is logged as an error and leaves
            // loginProvider null.
            if (provider instanceof ILoginProvider)
                loginProvider = (ILoginProvider) provider;
            else
                Logger.LogError(LOG_TAG, "%1$s is not an ILoginProvider", className);
        } catch (Exception e) {
            Logger.LogWarning(LOG_TAG, "login provider %1$s not available: %2$s", className, e.toString());
        }
    }

    /**
     * The login provider, or null when none could be created.
     */
    public synchronized ILoginProvider getLoginProvider() {
        return loginProvider;
    }
}
