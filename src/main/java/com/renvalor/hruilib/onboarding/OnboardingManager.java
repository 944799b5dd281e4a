/*
 * Launches the version-changes onboarding screen at most once per process, through the shared
 * INSTANCE, whose in-memory flag is combined with the config's own check.
 */
package com.renvalor.hruilib.onboarding;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig;
import com.renvalor.hruilib.onboarding.activities.VersionChangesOnboardingActivity;

public class OnboardingManager {
    public static final OnboardingManager INSTANCE = new OnboardingManager();

    private boolean onboardingDisplayed = false;

    public boolean shouldDisplayOnboarding() {
        return !onboardingDisplayed && OnboardingActivityConfig.INSTANCE.getShouldDisplayOnboarding();
    }

    /**
     * The flag is set only after startActivity returns, so a launch that throws leaves it false
     * and the next call can try again.
     */
    public void displayOnboarding(Context context, Intent destinationActivityIntent) {
        if (shouldDisplayOnboarding()) {
            Intent intent = VersionChangesOnboardingActivity.getVersionChangesOnboardingActivityIntent(context, destinationActivityIntent);
            context.startActivity(intent);
            onboardingDisplayed = true;
        }
    }
}
