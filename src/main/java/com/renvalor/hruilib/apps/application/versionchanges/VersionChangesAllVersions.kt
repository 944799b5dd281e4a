/*
 * Version-change callback whose version is the current app version with the build part removed,
 * read from ZPrefsContext each time it is asked. It applies even when the app is not yet
 * initialized. When the virtual assistant resource flag is true, it registers a "chatbot"
 * onboarding fragment under that version.
 */
package com.renvalor.hruilib.apps.application.versionchanges

import android.content.Context

import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.hruilib.R
import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig
import com.renvalor.zobjects.app.VersionChangesManager
import com.renvalor.zobjects.app.ZPrefsContext

object VersionChangesAllVersions : VersionChangesManager.VersionChangesCallback {
    override fun getVersion(): IVersion = ZPrefsContext.get().appVersion.withoutBuild()

    override fun getApplyOnNotInitializedApp(): Boolean {
        return true
    }

    override fun onApplyVersionChanges(context: Context) {
        // A resource boolean, so it can vary by build or configuration qualifier without code
        // changes.
        if(context.resources.getBoolean(R.bool.app_virtual_assistant_enabled))
        {
            OnboardingActivityConfig.addOnboardingVersionFragment(getVersion(), "chatbot")
        }
    }
}
