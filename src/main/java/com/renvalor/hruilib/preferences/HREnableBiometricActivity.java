/*
 * Screen that asks the user whether to turn on biometric sign-in and reports the choice to its
 * caller through the activity result. Accepting runs a biometric prompt; only on success does it
 * store the preference, set up staying logged in and save site data before returning RESULT_OK.
 * Declining stores the opposite choice and returns RESULT_CANCELED. onStart refreshes the app
 * labels and records that the question was shown.
 */
package com.renvalor.hruilib.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.zobjects.app.ZPrefsContext;

@SuppressWarnings("unused")
public class HREnableBiometricActivity extends HRActivity {
    private static final String USER_NAME_TAG = "username";

    private TextView appNameLabel;
    private TextView appVersionLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enable_biometric);

        appNameLabel = findViewById(R.id.app_name_label);
        appVersionLabel = findViewById(R.id.app_version_label);

        Button saveButton = findViewById(R.id.save_biometric_button);
        saveButton.setOnClickListener(v -> {
            // A new manager is built on every click, with this activity as its host. Nothing is
            // saved and no result is set unless authentication succeeds, so a failed prompt leaves
            // the screen open.
            HRBiometricManager biometricManager = new HRBiometricManager(this) {
                @Override
                public void onAuthenticationSucceeded() {
                    BiometricFeatureHelper.getInstance().setBiometricEnabledByUser(true);
                    ZPrefsContext.get().setupStayLoggedIn();
                    ZPrefsContext.get().SaveSiteDataToSP();

                    HREnableBiometricActivity.this.setResult(Activity.RESULT_OK);
                    HREnableBiometricActivity.this.finish();
                }
            };
            biometricManager.setSubtitle(this.getString(R.string.confirm_biometric_prompt_subtitle));
            biometricManager.authenticate();
        });

        Button doNotUseButton = findViewById(R.id.do_not_use_biometric_button);
        // Declining saves site data but does not call setupStayLoggedIn.
        doNotUseButton.setOnClickListener(v -> {
            BiometricFeatureHelper.getInstance().setBiometricEnabledByUser(false);
            ZPrefsContext.get().SaveSiteDataToSP();

            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        appNameLabel.setText(ZPrefsContext.get().getAppName());
        appVersionLabel.setText(HRPrefsContext.get().getAppVersionCaption(this));
        // This runs on every start, not only the first, so returning to the screen records the
        // request again.
        BiometricFeatureHelper.getInstance().setIsEnableBiometricRequestedToUser();
    }

    public static Intent getIntent(Context context, String username) {
        Intent intent = new Intent(context, HREnableBiometricActivity.class);
        intent.putExtra(USER_NAME_TAG, username);
        return intent;
    }
}
