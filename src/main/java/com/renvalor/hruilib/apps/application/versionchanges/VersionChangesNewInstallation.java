package com.renvalor.hruilib.apps.application.versionchanges;

import android.content.Context;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig;
import com.renvalor.zobjects.app.VersionChangesManager;

import org.jetbrains.annotations.NotNull;

public class VersionChangesNewInstallation implements VersionChangesManager.VersionChangesCallback {

    @NotNull
    @Override
    public IVersion getVersion() {
        // The all-zero version stands for the state before any release, so the callback applies to
        // new installs.
        return new SwVersion(0, 0, 0, 0);
    }

    @Override
    public void onApplyVersionChanges(@NotNull Context context) {
        OnboardingActivityConfig.INSTANCE.addOnboardingVersionFragment(getVersion(), "welcome");
    }

    @Override
    public boolean getApplyOnNotInitializedApp() {
        return true;
    }
}
