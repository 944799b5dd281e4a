/*
 * Version-change callback for 11.0.0. Applying it does nothing, and it asks to be applied even
 * when the app is not yet initialized.
 */
package com.renvalor.hruilib.apps.application.versionchanges

import android.content.Context

import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.zobjects.app.VersionChangesManager

object VersionChanges110000 : VersionChangesManager.VersionChangesCallback {

    override fun getVersion(): IVersion = SwVersion(11,0,0)
    override fun onApplyVersionChanges(context: Context) {
    }

    override fun getApplyOnNotInitializedApp(): Boolean {
        return true
    }

}
