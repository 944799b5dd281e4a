/*
 * Onboarding page whose title is its own NAME constant and whose text is a fixed long paragraph,
 * which fills the default layout with lengthy content. The image and label visibility come from
 * the default hooks.
 */
package com.renvalor.hruilib.onboarding.fragments;

import android.content.Context;

@SuppressWarnings("unused")
public class TestOnboardingFragment extends DefaultOnboardingFragment {
    public static final String NAME = "TEST";

    public static TestOnboardingFragment newInstance() {
        return new TestOnboardingFragment();
    }

    @Override
    protected String getOnboardingTitle(Context context) {
        // The title shows the literal NAME value rather than a string resource, so it is not
        // localized.
        return NAME;
    }

    @Override
    protected String getOnboardingText(Context context) {
        return "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor " +
                "incididunt ut labore et dolore magna aliqua. Suspendisse faucibus interdum " +
                "posuere lorem ipsum. Suscipit tellus mauris a diam maecenas sed. Neque vitae " +
                "tempus quam pellentesque nec. Tincidunt ornare massa eget egestas purus viverra " +
                "accumsan in nisl. Tincidunt dui ut ornare lectus. Consequat ac felis donec et. " +
                "Eget gravida cum sociis natoque penatibus et magnis dis. Donec massa sapien " +
                "faucibus et molestie. Egestas purus viverra accumsan in nisl nisi.";
    }
}
