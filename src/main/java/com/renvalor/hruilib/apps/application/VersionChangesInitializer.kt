/*
 * Runs under androidx.startup to apply version-dependent changes when the app starts. It builds a
 * VersionChangesManager and registers callbacks in a fixed order: new installation, 11.0.0,
 * 11.0.1, then the all-versions callback. It then calls applyVersionChanges. The dependency list
 * makes startup run HRApplicationInitializer first.
 */
package com.renvalor.hruilib.apps.application

import android.content.Context

import androidx.startup.Initializer

import com.renvalor.hruilib.apps.application.versionchanges.VersionChanges110000
import com.renvalor.hruilib.apps.application.versionchanges.VersionChanges110001
import com.renvalor.hruilib.apps.application.versionchanges.VersionChangesAllVersions
import com.renvalor.hruilib.apps.application.versionchanges.VersionChangesNewInstallation
import com.renvalor.hruilib.hrbase.application.HRApplicationInitializer
import com.renvalor.zobjects.app.VersionChangesManager

class VersionChangesInitializer : Initializer<Context> {

    /**
     * Returns the same context it was given, so nothing beyond the applied changes is exposed to
     * other initializers.
     */
    override fun create(context: Context): Context {
        VersionChangesManager(context).apply {
            registerVersionChangesCallback(VersionChangesNewInstallation())
                .registerVersionChangesCallback(VersionChanges110000)
                .registerVersionChangesCallback(VersionChanges110001)
                .registerVersionChangesCallback(VersionChangesAllVersions)
                .applyVersionChanges()
        }
        return context
    }

    /**
     * androidx.startup initializes every class listed here before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        val deps = mutableListOf<Class<out Initializer<*>>>()
        deps.add(HRApplicationInitializer::class.java)
        return deps
    }
}
