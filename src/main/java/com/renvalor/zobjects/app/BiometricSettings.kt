/*
 * Keeps the biometric-unlock choice as a per-user value, and on every read first copies over the
 * older device-wide flag once.
 */
package com.renvalor.zobjects.app

object BiometricSettings {
    private const val BIOMETRIC_ENABLED_BY_USER_KEY = "isBiometricAuthEnabled"
    private const val BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY = "isBiometricAuthMigrated"

    var isBiometricAuthEnabledByUser: Boolean
        get() {
            // Runs before every read so the old flag is moved before the per-user value is first
            // consulted; the setter doesn't call the getter, so this doesn't recurse.
            migrateBiometricEnabledToFirstUser()
            return ZPrefsContext.get().getUserValue(BIOMETRIC_ENABLED_BY_USER_KEY, false)
        }
        set(value) {
            ZPrefsContext.get().setUserValue(BIOMETRIC_ENABLED_BY_USER_KEY, value)
        }

    // Moves the legacy global biometric flag to the current user's settings, once
    private fun migrateBiometricEnabledToFirstUser() {
        // The done-marker lives in local preferences, not per user, so only the user current at
        // the first read inherits the old value.
        if (!ZPrefsContext.get().getLocalPreferences().getBoolean(BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY, false)) {
            // The value is copied before the marker is set and the old flag cleared, so it is read
            // while still intact.
            this.isBiometricAuthEnabledByUser = ZPrefsContext.get().isBiometricAuthEnabled
            ZPrefsContext.get().getLocalPreferences().edit()
                .putBoolean(BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY, true).apply()
            ZPrefsContext.get().isBiometricAuthEnabled = false
        }

    }
}
