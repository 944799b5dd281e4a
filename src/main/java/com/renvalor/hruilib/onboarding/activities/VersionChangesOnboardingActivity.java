/*
 * Hosts the onboarding pages listed by the shared config and, on close, sends the user to a
 * destination intent supplied by the launcher, or to login when none was given. onCreate turns
 * each configured name into a fragment through the factory and reads the destination from saved
 * state or from the launch extra. The same key carries the destination across recreation.
 */
package com.renvalor.hruilib.onboarding.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.hruilib.hrbase.activities.OnboardingActivity;
import com.renvalor.hruilib.hrbase.fragments.OnboardingFragment;

public class VersionChangesOnboardingActivity extends OnboardingActivity {

    private static final String DESTINATION_ACTIVITY_INTENT = "destinationActivityIntent";

    private Intent destinationActivityIntent;

    private final OnboardingActivityConfig config = OnboardingActivityConfig.INSTANCE;
    private final OnboardingFragmentFactory fragmentFactory = OnboardingFragmentFactory.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names for which the factory returns null are skipped, so the page count can be smaller
        // than the configured list.
        for (final String fragmentName : config.getFragments()) {
            OnboardingFragment fragment = fragmentFactory.createOnboardingFragment(fragmentName);
            if (fragment != null) {
                addFragment(fragment);
            }
        }

        // After recreation the saved state takes precedence over the launch extra. Both use the
        // key written by getVersionChangesOnboardingActivityIntent and onSaveInstanceState.
        if (savedInstanceState != null) {
            destinationActivityIntent = savedInstanceState.getParcelable(DESTINATION_ACTIVITY_INTENT);
        } else {
            Intent callingIntent = getIntent();
            destinationActivityIntent = callingIntent.getParcelableExtra(DESTINATION_ACTIVITY_INTENT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DESTINATION_ACTIVITY_INTENT, destinationActivityIntent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        destinationActivityIntent = savedInstanceState.getParcelable(DESTINATION_ACTIVITY_INTENT);
    }

    @Override
    protected boolean displayPageNumber() {
        return false;
    }

    @Override
    protected int getPagesCount() {
        // Counts the fragments added in onCreate, so if no configured name yields a fragment there
        // are zero pages.
        return onboardingFragments.size();
    }

    @Override
    protected boolean allowUserSwipe() {
        return false;
    }

    @Override
    protected OnboardingFragment createOnboardingFragment(int position) {
        return onboardingFragments.get(position);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared config only when this activity finishes: a recreated one reads the
        // config again in onCreate.
        if (isFinishing())
            config.clear();
        super.onDestroy();
    }

    @Override
    public void requestOnboardingClose(boolean confirmed) {
        // The confirmed flag is ignored. The activity finishes after either start, which removes
        // it from the back stack.
        if (destinationActivityIntent != null) {
            startActivity(destinationActivityIntent);
        } else {
            startLoginActivity();
        }
        finish();
    }

    public static Intent getVersionChangesOnboardingActivityIntent(Context context, Intent destinationActivityIntent) {
        Intent intent = new Intent(context, VersionChangesOnboardingActivity.class);
        intent.putExtra(DESTINATION_ACTIVITY_INTENT, destinationActivityIntent);
        return intent;
    }
}
