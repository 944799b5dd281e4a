package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

/**
 * Shows the system biometric prompt and reports its outcome through
 * {@link #onAuthenticationSucceeded()}, {@link #onAuthenticationFailed()} and
 * {@link #onAuthenticationError(int, String)}, all called on the main thread.
 * <p>
 * Without SSO the prompt offers to type the password instead; with SSO (no password to type) it
 * can only be cancelled.
 */
public abstract class HRBiometricManager {

    private static final String LOG_TAG = "HRBiometricManager";

    private final FragmentActivity activity;
    private CharSequence subtitle;
    private boolean isSSO = false;

    /**
     * @param context a context with a FragmentActivity behind it, which hosts the prompt
     * @throws IllegalStateException when the context has no FragmentActivity behind it
     */
    public HRBiometricManager(@NonNull Context context) {
        // Resolved once; every prompt of this manager is bound to this activity.
        this.activity = HostActivityResolver.getFragmentActivityOrThrow(context, HRBiometricManager.class);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Tells whether the login uses SSO, which changes the alternative offered by the prompt.
     */
    public void setIsSSO(boolean isSSO) {
        this.isSSO = isSSO;
    }

    /**
     * Shows the biometric prompt.
     */
    public void authenticate() {
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(this.activity.getString(R.string.biometric_prompt_title))
                .setSubtitle(this.subtitle)
                .setNegativeButtonText(this.activity.getString(this.isSSO ? android.R.string.cancel : R.string.biometric_prompt_use_password))
                .setConfirmationRequired(false)
                .build();

        // A new prompt is built on each call. Callbacks run on the main executor, so subclasses
        // may touch views in them.
        final BiometricPrompt prompt = new BiometricPrompt(this.activity, ContextCompat.getMainExecutor(this.activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        HRBiometricManager.this.onAuthenticationError(errorCode, errString.toString());
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        HRBiometricManager.this.onAuthenticationSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        HRBiometricManager.this.onAuthenticationFailed();
                    }
                });
        prompt.authenticate(promptInfo);
    }

    /**
     * The user has been recognised.
     */
    public abstract void onAuthenticationSucceeded();

    /**
     * A biometric was presented but not recognised; the prompt stays open for another attempt.
     */
    public void onAuthenticationFailed() {
        Logger.LogWarning(LOG_TAG, "biometric not recognised");
    }

    /**
     * The prompt closed without authentication. By default the error is shown, unless the user
     * chose to close the prompt.
     */
    public void onAuthenticationError(int errorCode, String errString) {
        Logger.LogWarning(LOG_TAG, "biometric error %d: %s", errorCode, errString);
        // Closings by the user, by the negative button or by the system are not shown. Only other
        // errors, e.g. lockout, get a toast.
        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED
                && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON
                && errorCode != BiometricPrompt.ERROR_CANCELED) {
            Toast.makeText(this.activity, errString, Toast.LENGTH_LONG).show();
        }
    }
}
