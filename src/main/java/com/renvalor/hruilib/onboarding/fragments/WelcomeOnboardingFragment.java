/*
 * Welcome page of the onboarding flow, which fills the default layout with a greeting title, a
 * description and an image.
 */
package com.renvalor.hruilib.onboarding.fragments;

import android.content.Context;

import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

public class WelcomeOnboardingFragment extends DefaultOnboardingFragment {
    public static final String NAME = "welcome";

    public static WelcomeOnboardingFragment newInstance() {
        return new WelcomeOnboardingFragment();
    }

    @Override
    protected String getOnboardingTitle(Context context) {
        return context.getString(R.string.welcome_message_title);
    }

    @Override
    protected String getOnboardingText(Context context) {
        // The description string is formatted with the app name from ZPrefsContext as its
        // argument.
        return context.getString(R.string.welcome_message_description, ZPrefsContext.get().getAppName());
    }

    @Override
    protected int getOnboardingImageRes() {
        return R.drawable.girl_call_center_recolor;
    }
}
