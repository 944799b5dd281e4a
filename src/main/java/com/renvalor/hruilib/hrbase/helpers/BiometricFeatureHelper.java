package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;

import com.renvalor.commonobjects.biometric.BiometricManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.BiometricSettings;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Process-wide singleton that combines app, device, user and site checks for biometric login.
 */
public class BiometricFeatureHelper
{
    private static final BiometricFeatureHelper instance = new BiometricFeatureHelper();

    public static BiometricFeatureHelper getInstance()
    {
        return instance;
    }

    // Device hardware and OS compatibilities checks.
    // =====================================================
    private boolean isAvailableOnDevice(final Context context)
    {
        return BiometricManager.hasBiometric(context);
    }

    private boolean isEnabledByUser()
    {
        return BiometricSettings.INSTANCE.isBiometricAuthEnabledByUser();
    }

    // Declaring if the feature is supported by the app at program level (regardless
    // of the device on which it will be used), through the
    // "is_biometric_authentication_supported" resource bool.
    // =====================================================
    private boolean isSupportedByApp(final Context context)
    {
        // This is a per-build resource flag, independent of the device.
        return context.getResources().getBoolean(R.bool.is_biometric_authentication_supported);
    }

    private boolean isEnableBiometricRequestedToUser()
    {
        // The flag is stored per user, so each user is asked once.
        return ZPrefsContext.get().getUserValue("isEnableBiometricRequested", false);
    }

    public void setIsEnableBiometricRequestedToUser(final boolean isEnableBiometricRequested)
    {
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", isEnableBiometricRequested);
    }
    public void setIsEnableBiometricRequestedToUser()
    {
        setIsEnableBiometricRequestedToUser(true);
    }

    public boolean isBiometricEnabledByUser()
    {
        return isEnabledByUser();
    }

    public void setBiometricEnabledByUser(final boolean isEnabledByUser)
    {
        BiometricSettings.INSTANCE.setBiometricAuthEnabledByUser(isEnabledByUser);
    }

    // Biometric settings check from the user perspective
    // (i.e. does she have username / password set)
    // =====================================================
    private boolean isPasswordSaved()
    {
        return !StringUtilities.isEmpty(ZPrefsContext.get().getSitePassword());
    }

    private boolean isUsernameSaved()
    {
        return !StringUtilities.isEmpty(ZPrefsContext.get().getSiteUsername());
    }


    // Public helpers to ask whether biometric authentication feature is ready to use
    // =====================================================

    // Returns true if the app supports the feature, the device has the biometric
    // recognition hardware available and the authentication type allows it.
    // =====================================================
    public boolean canUserEnableBiometric(final Context context)
    {
        // This does not depend on whether the user has turned the feature on or saved credentials.
        return isSupportedByApp(context) &&
               isAvailableOnDevice(context) &&
               isBiometricAllowedForAuthenticationType();
    }

    // Returns true if the biometric feature should / can be applied per current configuration
    // (i.e. if authentication with OS-set biometry credentials is allowed/enabled and device
    // supports the feature, the user set an username and password, and the app is not in demo mode)
    // =====================================================
    public boolean shouldLoginAskForBiometricAuthentication(final Context context)
    {
        // @formatter:off
        return isSupportedByApp(context) &&
               isAvailableOnDevice(context) &&
               isEnabledByUser() &&
               isUsernameSaved() &&
               isPasswordSaved() &&
               isBiometricAllowedForAuthenticationType() &&
               !ZPrefsContext.get().isInDemoMode();
        // @formatter:on
    }


    /**
     * Offers the save option only when the user has not enabled biometrics, has a username saved,
     * and has not already been asked. Unlike the login check, a saved password is not required.
     */
    public boolean shouldAskForBiometricAuthenticationSaveOption(final Context context)
    {
        // @formatter:off
        return isSupportedByApp(context) &&
               isAvailableOnDevice(context) &&
               !isEnabledByUser() &&
               isUsernameSaved() &&
               isBiometricAllowedForAuthenticationType() &&
               !isEnableBiometricRequestedToUser() &&
               !ZPrefsContext.get().isInDemoMode();
        // @formatter:on
    }

    public boolean isBiometricTurnedOffByOS(final Context context)
    {
        // True when the user enabled biometrics but the device no longer reports the hardware,
        // e.g. after biometrics were removed in the OS settings.
        return isEnabledByUser() && !isAvailableOnDevice(context);
    }



    /**
     * Checks if biometric feature is allowed in accordance with the authentication type set for the
     * current site (standard / external / sso).
     *
     **/
    private boolean isBiometricAllowedForAuthenticationType()
    {
        // NOTE: all authentication types allow the biometric feature; the SSO state is still queried.
        if (!SSOManager.get().isEnabledExternalLogin())
        {
            SSOManager.get().isEnabledSSO();
        }

        // This always returns true, so the authentication type never blocks biometrics.
        return true;
    }
}
