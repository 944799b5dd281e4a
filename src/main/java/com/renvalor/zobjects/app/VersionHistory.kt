/*
 * Keeps a private preferences file whose keys are readable version strings and whose values are
 * the millis when each version was first recorded. The highest parsed key counts as the last
 * version run; VersionChangesManager reads it before upgrades and saves the current version after.
 */
package com.renvalor.zobjects.app

import android.content.Context
import android.content.SharedPreferences
import com.renvalor.commoninterfaces.datetime.IHRDateTime
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.datetime.HRDateTime
import com.renvalor.commonobjects.version.SwVersion

private const val FILE_NAME = "version_history"

class VersionHistory(context: Context) {
    private val prefFile: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getVersionTimeStamp(version: IVersion): IHRDateTime? {
        val key = version.key
        val timeStampMilli = prefFile.getLong(key, 0)
        // A missing key reads as 0, so unrecorded versions give null.
        return if (timeStampMilli > 0)
            HRDateTime(timeStampMilli) else null
    }

    fun getLastVersion(): IVersion? {
        // Every key is parsed as a version, so the file must hold only version keys; an empty file
        // gives null.
        return prefFile.all.keys
            .map { SwVersion.fromString(it) }
            .maxOrNull()
    }

    fun setLastVersion(version: IVersion) {
        val key = version.key
        // Only the first recording of a version sets its timestamp; later calls leave it
        // unchanged.
        if (!prefFile.contains(key)) {
            prefFile
                .edit()
                .putLong(key, HRDateTime.now().toMillisSinceEpoch())
                .apply()
        }
    }

    fun saveCurrentAsLastVersion() {
        setLastVersion(ZPrefsContext.get().appVersion)
    }

    fun isFirstAppSession(): Boolean {
        // Decided by a missing site URL, not by this file's contents.
        return ZPrefsContext.get().siteUrl.isNullOrEmpty()
    }

    fun isFirstVersionSession(version: IVersion): Boolean {
        val lastVer = getLastVersion()
        // No recorded version means any version counts as new.
        return lastVer == null || version > lastVer
    }

    private val IVersion.key: String
        get() = ZVersionUtils.getApplicationVersionStringHR(this)
}
