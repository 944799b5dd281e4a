/*
 * Base onboarding page that inflates one shared layout and fills it from overridable hooks for the
 * title, text, button label, image and label visibility. onCreateView only looks up the views.
 * onStart writes all of the content on every start, so the hooks are read again each time the page
 * becomes visible. The button hands control to the inherited manageNext.
 */
package com.renvalor.hruilib.onboarding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.OnboardingFragment;
import com.renvalor.zobjects.app.ZPrefsContext;

@SuppressWarnings("unused")
public class DefaultOnboardingFragment extends OnboardingFragment {
    /**
     * These view references are set in onCreateView and used in onStart. The fragment lifecycle
     * runs onCreateView first, so they are in place by the time onStart reads them.
     */
    private TextView title;
    private TextView text;
    private Button button;
    private ImageView image;
    private TextView appLabel;
    private TextView appVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mainContainer = inflater.inflate(R.layout.base_fragment_onboarding_default, container, false);
        title = mainContainer.findViewById(R.id.onboarding_title);
        text = mainContainer.findViewById(R.id.onboarding_text);
        button = mainContainer.findViewById(R.id.onboarding_button);
        appLabel = mainContainer.findViewById(R.id.app_name_label);
        appVersion = mainContainer.findViewById(R.id.app_version_label);
        image = mainContainer.findViewById(R.id.onboarding_image);
        return mainContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        appLabel.setText(ZPrefsContext.get().getAppName());
        appVersion.setText(HRPrefsContext.get().getAppVersionCaption(getContext()));
        // Both labels receive their text even when hidden. A single hook, displayAppLabels,
        // decides the visibility of both.
        appLabel.setVisibility(displayAppLabels() ? View.VISIBLE : View.GONE);
        appVersion.setVisibility(displayAppLabels() ? View.VISIBLE : View.GONE);
        title.setText(getOnboardingTitle(getContext()));
        text.setText(getOnboardingText(getContext()));
        button.setText(getOnboardingButtonText(getContext()));
        button.setOnClickListener(v -> manageNext());
        image.setImageResource(getOnboardingImageRes());
    }

    protected String getOnboardingTitle(Context context) {
        return "";
    }

    protected String getOnboardingText(Context context) {
        return "";
    }

    /**
     * This is the only hook with a resource-backed default, a confirm string, and none of the
     * subclasses here override it.
     */
    protected String getOnboardingButtonText(Context context) {
        return context.getString(R.string.onboarding_confirm);
    }

    protected boolean displayAppLabels() {
        return true;
    }

    @DrawableRes
    protected int getOnboardingImageRes() {
        return 0;
    }
}
