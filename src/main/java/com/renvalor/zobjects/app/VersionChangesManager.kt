/*
 * Runs one-off upgrade steps, each registered as a callback tagged with the version that needs it.
 * applyVersionChanges takes the highest version recorded in VersionHistory, runs the callbacks
 * that qualify in ascending version order, logs each to analytics, then records the current app
 * version. Callbacks must be registered before that call to take part.
 */
package com.renvalor.zobjects.app

import android.content.Context
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.logger.Logger
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.platformapis.AnalyticsApis
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface

class VersionChangesManager(val context: Context) {

    interface VersionChangesCallback {
        fun onApplyVersionChanges(context: Context)
        fun getVersion(): IVersion
        fun getApplyOnNotInitializedApp(): Boolean = false
    }

    private val callbacks: MutableList<VersionChangesCallback> = mutableListOf()
    private val versionHistory = VersionHistory(context)

    /**
     * Returns this so registrations can be chained.
     */
    fun registerVersionChangesCallback(callback: VersionChangesCallback): VersionChangesManager {
        callbacks.add(callback)
        return this
    }

    fun applyVersionChanges() {
        val prevVersionMinor: IVersion = versionHistory.getLastVersion() ?: SwVersion(0, 0, 0, 0)
        val analyticsApis: IAnalyticsApisInterface = AnalyticsApis.get().ensureApisInterface(context)

        callbacks
            .filter {
                val version = it.getVersion()

                // && binds tighter than ||: on a first session only callbacks opting in through
                // getApplyOnNotInitializedApp run, whatever their version.
                !versionHistory.isFirstAppSession()
                        && version > prevVersionMinor && version <= ZPrefsContext.get().getAppVersion()
                        || versionHistory.isFirstAppSession() && it.getApplyOnNotInitializedApp()
            }
            .sortedBy { it.getVersion() }
            .forEach {
                it.getVersion().logVersionChange(analyticsApis)
                it.onApplyVersionChanges(context)
            }

        // Recorded only after every callback returns; if one throws, nothing is saved and
        // qualifying steps rerun next launch.
        versionHistory.saveCurrentAsLastVersion()
    }

    private fun IVersion.logVersionChange(analyticsApis: IAnalyticsApisInterface) {
        Logger.LogInformation("versionChange", "Applying version %1\$s changes", this)
        // The event name holds three integer fields with no separators, e.g. versionChange231 for
        // components 2, 3 and 1.
        analyticsApis.logEvent("versionChange${(this.toString("%1\$d%2\$d%3\$d"))}", null)
    }

}
