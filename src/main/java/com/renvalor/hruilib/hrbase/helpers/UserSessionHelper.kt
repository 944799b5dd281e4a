package com.renvalor.hruilib.hrbase.helpers

import android.content.Context

import com.renvalor.zobjects.app.SSOManager

import kotlin.math.min

private const val MAX_SESSION_DURATION_DEFAULT = 10 * 60 * 1000 // 10 minutes
object UserSessionHelper {

    // Timestamp of last time the user left an activity.
    // If set to -1 there is no session running
    private var userIsLeavingTimestamp: Long = -1

    // Max duration in milliseconds before considering the session as expired.
    // Default max duration is 10 minutes (600000 ms).
    // 15 minutes is the max duration allowed for single user session
    private val maxSessionDuration: Int =
        min(MAX_SESSION_DURATION_DEFAULT, 15 * 60 * 1000)

    /**
     * Resets the timestamp to -1, which marks no running session.
     */
    fun clearSession() {
        userIsLeavingTimestamp = -1
    }

    fun markUserLeavesActivity() {
        userIsLeavingTimestamp = System.currentTimeMillis()
    }

    /**
     * Expired only when a leave time is recorded and more than the maximum duration has passed
     * since it.
     */
    fun isSessionExpired(): Boolean =
        userIsLeavingTimestamp >= 0 && (System.currentTimeMillis() - userIsLeavingTimestamp > maxSessionDuration)

    /**
     * Sessions always can expire without SSO; with SSO, only when login should ask for biometric
     * authentication.
     */
    fun canSessionExpire(context: Context) =
        if (!SSOManager.get().isEnabledSSO)
            true
        else
            BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(context)
}
