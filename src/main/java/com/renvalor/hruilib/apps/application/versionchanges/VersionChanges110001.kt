/*
 * Version-change callback for 11.0.1. It sets the remember-credentials preference to true when the
 * last stored version is older than 11.0.0, or when no version has been stored. Whether it applies
 * to an app that is not yet initialized is left to the interface default.
 */
package com.renvalor.hruilib.apps.application.versionchanges

import android.content.Context

import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.zobjects.app.VersionChangesManager
import com.renvalor.zobjects.app.VersionHistory
import com.renvalor.zobjects.app.ZPrefsContext

object VersionChanges110001: VersionChangesManager.VersionChangesCallback {

    override fun getApplyOnNotInitializedApp(): Boolean {
        // Only delegates to the interface default, so changing that default changes this callback
        // too.
        return super.getApplyOnNotInitializedApp()
    }

    override fun getVersion(): IVersion = SwVersion(11,0,1)
    override fun onApplyVersionChanges(context: Context) {

        // Check last version into store:
        VersionHistory(context).getLastVersion()?.let { version ->

            // If installed version is older than 11.0.0
            if( version < SwVersion(11, 0, 0))
                ZPrefsContext.get().isRememberCredentials = true

        } ?: run {
            // No recorded version is treated the same as an upgrade from before 11.0.0.
            ZPrefsContext.get().isRememberCredentials = true
        }
    }


}
