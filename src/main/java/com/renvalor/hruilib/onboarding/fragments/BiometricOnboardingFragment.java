/*
 * Onboarding page that presents biometric sign-in, filling the shared default layout with its own
 * title, text and image.
 */
package com.renvalor.hruilib.onboarding.fragments;

import android.content.Context;

import com.renvalor.hruilib.R;

public class BiometricOnboardingFragment extends DefaultOnboardingFragment {
    public static final String NAME = "biometric";

    public static BiometricOnboardingFragment newInstance() {
        return new BiometricOnboardingFragment();
    }

    @Override
    protected String getOnboardingTitle(Context context) {
        return context.getString(R.string.biometric_onboarding_title);
    }

    @Override
    protected String getOnboardingText(Context context) {
        return context.getString(R.string.biometric_onboarding_text);
    }

    @Override
    protected int getOnboardingImageRes() {
        return R.drawable.hand_with_key;
    }

    /**
     * Repeats the default value of true, so the app name and version stay visible on this page.
     */
    @Override
    protected boolean displayAppLabels() {
        return true;
    }
}
