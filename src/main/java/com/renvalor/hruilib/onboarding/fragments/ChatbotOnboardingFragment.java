/*
 * Onboarding page for the chatbot feature. It fills the default layout with a chatbot title, text
 * and image, keeps the default confirm button, and shows the app labels because displayAppLabels
 * is not overridden.
 */
package com.renvalor.hruilib.onboarding.fragments;

import android.content.Context;

import com.renvalor.hruilib.R;

public class ChatbotOnboardingFragment extends DefaultOnboardingFragment {
    public static final String NAME = "chatbot";

    public static ChatbotOnboardingFragment newInstance() {
        return new ChatbotOnboardingFragment();
    }

    @Override
    protected String getOnboardingTitle(Context context) {
        return context.getString(R.string.chatbot_onboarding_title);
    }

    @Override
    protected String getOnboardingText(Context context) {
        return context.getString(R.string.chatbot_onboarding_text);
    }

    @Override
    protected int getOnboardingImageRes() {
        return R.drawable.robot_with_smartphone_chat;
    }
}
