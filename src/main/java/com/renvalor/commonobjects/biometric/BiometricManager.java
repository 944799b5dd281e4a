package com.renvalor.commonobjects.biometric;

import android.content.Context;

/**
 * Device checks for biometric authentication.
 */
public class BiometricManager {

    private BiometricManager() {
    }

    /**
     * True when the device can authenticate the user with a biometric: the hardware is present
     * and at least one biometric is enrolled.
     */
    public static boolean hasBiometric(Context context) {
        androidx.biometric.BiometricManager manager = androidx.biometric.BiometricManager.from(context);
        // BIOMETRIC_WEAK also accepts strong biometrics. Any other status, such as no hardware or
        // nothing enrolled, gives false.
        return manager.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;
    }
}
