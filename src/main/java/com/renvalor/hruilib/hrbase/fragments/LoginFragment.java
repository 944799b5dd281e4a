/*
 * Runs the login screen. It reads startup flags from the arguments or saved state, fills the form
 * from stored site credentials and SSO state, and decides which controls are visible;
 * invalidateControlsVisibility and then bindControls are called as a pair after every state
 * change. A login can start from the login button, a biometric success, the external web
 * authentication or a password change, and each reaches canPerformAuthentication and
 * performAuthentication. These hand the work to a ContextLoginProvider, whose callback sends
 * success on to startFirstChoice (possibly through the biometric opt-in screen) and failure to a
 * toast or to the external web flow. SSOManager and ZPrefsContext are process-wide singletons read
 * throughout, and the nested dialog collects a temporary SSO registration token.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.authentication.HRAuthenticationProvider;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hrobjects.login.SimpleLoginProviderCallback;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.UserNotAllowedActivity;
import com.renvalor.hruilib.apps.dialogs.ChangePasswordDialogFragment;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.externalauth.SsoWebViewManager;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.images.HRLogoImgLoader;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;
import com.renvalor.zcontrolslib.qrcodeintegrator.ZIntentIntegrator;
import com.renvalor.zobjects.app.LoginPersistence;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.VersionHistory;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;
import com.renvalor.zobjects.app.credentials.UserCredentialsExternalLogin;

import java.io.File;

/**
 * The host context may implement LoginActionsCallback, ExternalAuthPromptCallback, both or
 * neither; onAttach picks up whichever it implements and every call site checks for null.
 */
public class LoginFragment extends Fragment {

    /**
     * Tags for dialogs shown through getChildFragmentManager, so each dialog is owned by this
     * fragment and not by the activity.
     */
    private static final String CHANGE_PASSWORD_FRAGMENT_TAG = "changePasswordDialog";
    private static final String APPLY_DISCARD_FRAGMENT_TAG = "applyDiscardFragment";

    /**
     * Keys shared by the newInstance arguments and onSaveInstanceState, so onCreate reads both
     * sources with the same names.
     */
    private static final String LOAD_PASSWORD = "loadPassword";
    private static final String LOAD_LAST_ACTIVITY = "loadLastActivity";
    private static final String LOAD_CHANGE_PASSWORD = "loadChangePassword";
    private static final String SUCCESS_DESTINATION_CHOICE = "successDestinationChoice";
    private static final String AUTO_BIOMETRIC_PROMPT = "autoBiometricPrompt";
    private static final String WELCOME_MESSAGE_FRAGMENT_TAG = "welcomeMessageFragmentTag";
    private static final String WRONG_CONFIG_DIALOG_TAG = "wrongConfigDialogTag";

    /**
     * Matched in onActivityResult to resume navigation after the biometric opt-in screen; it must
     * differ from IntentIntegrator.REQUEST_CODE, which the QR branch there handles.
     */
    private static final int ENABLE_BIOMETRIC_REQUEST_CODE = 3612;

    /**
     * Shown by loadUserCompanyImgTask when the logo loader item has no path configured.
     */
    private static final int DEFAULT_LOGO = R.drawable.login_app_top_log_src;

    private ImageView topLogoView;

    private TextInputLayout usernameLayout, passwordLayout;
    private EditText usernameEditText, passwordEditText;

    private TextView SSOHint;
    private Button SSOCertificateButton, SSOScanQrButton;
    private CompoundButton switchStayLogged;
    private Button loginButton;
    private TextView appNameLabel, versionLabel;
    private View classicAuthContainer, externalAuthWebViewContainer;
    private Button biometricPromptButton;
    private WebView externalAuthWebView;

    /**
     * Created at most once, in checkExternalAuth, and only when external login is enabled; it
     * stays null otherwise, which is why start, stop and isActive all test it first.
     */
    private SsoWebViewManager ssoWebViewManager;

    /**
     * The username as it was before the current round of edits. The focus listener compares it
     * with the field to detect a switch to another user; an empty value means "capture on the next
     * edit".
     */
    private String currentUser;
    /**
     * loadPassword decides whether bindControls restores the stored password. loadChangePassword
     * is a pending request for the change-password dialog, which onStart consumes once.
     */
    private boolean loadPassword, loadChangePassword;
    /**
     * Choice key opened after a successful login; null falls back to the configured startup choice
     * in startFirstChoice.
     */
    private String successDestinationChoice;

    private LoginActionsCallback loginActionsCallback;
    private ExternalAuthPromptCallback externalAuthPromptCallback;

    /**
     * Both handlers are created with the fragment. externalAuthHandler re-posts SsoWebViewManager
     * callbacks before they touch views. biometricHandler holds only the delayed automatic prompt,
     * so onStop can remove it.
     */
    private final Handler externalAuthHandler = new Handler();
    private final Handler biometricHandler = new Handler();
    private Group biometricPromptGroup;

    /**
     * Created in onCreate and reused for every login attempt; its callback below receives the
     * outcome of each performAuthentication.
     */
    private ContextLoginProvider contextLoginProvider;

    /**
     * Once true, a failed login that could be retried through the web (WrongCredentials,
     * ExtAuthStateChanged) shows a toast instead of starting the external flow again. The login
     * button sets it, the first automatic hand-off sets it, and a web cancel clears it.
     */
    private boolean explicitLoginAttempted = false;
    /**
     * One-shot flag: onStart clears it before posting the prompt, so a later restart of the
     * fragment does not prompt again.
     */
    private boolean autoBiometricPrompt = false;
    /**
     * Becomes true after the logo view has had its size pinned, so the 100 ms measuring delay in
     * loadUIUserCompanyImg applies only until then.
     */
    private boolean companyImgConfigured = false;
    /**
     * Counts taps on the top logo; it is reset to zero on the third tap whether or not the result
     * file could be read.
     */
    int logoClickCounter;
    /**
     * Packs all five flags into the arguments Bundle so they survive framework recreation of the
     * fragment.
     */
    public static LoginFragment newInstance(boolean loadPassword, boolean loadLastActivity, boolean loadChangePassword, String successDestinationChoice, boolean autoBiometricPrompt) {

        LoginFragment fragment = new LoginFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(LOAD_PASSWORD, loadPassword);
        arguments.putBoolean(LOAD_LAST_ACTIVITY, loadLastActivity);
        arguments.putBoolean(LOAD_CHANGE_PASSWORD, loadChangePassword);
        arguments.putString(SUCCESS_DESTINATION_CHOICE, successDestinationChoice);
        arguments.putBoolean(AUTO_BIOMETRIC_PROMPT, autoBiometricPrompt);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The framework needs this no-argument constructor to recreate the fragment; configuration
     * comes only from the arguments set by newInstance.
     */
    public LoginFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Optional host callbacks; if the context does not implement them the fields stay null and
        // the related actions silently do nothing.
        if (context instanceof LoginActionsCallback)
            loginActionsCallback = (LoginActionsCallback) context;

        if (context instanceof ExternalAuthPromptCallback)
            externalAuthPromptCallback = (ExternalAuthPromptCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments. A flag already consumed before recreation, such as
        // loadChangePassword cleared in onStart, is then restored as false rather than re-read as
        // true from the original arguments.
        if (savedInstanceState != null) {

            loadPassword = savedInstanceState.getBoolean(LOAD_PASSWORD, false);
            loadChangePassword = savedInstanceState.getBoolean(LOAD_CHANGE_PASSWORD, false);
            successDestinationChoice = savedInstanceState.getString(SUCCESS_DESTINATION_CHOICE);
            autoBiometricPrompt = savedInstanceState.getBoolean(AUTO_BIOMETRIC_PROMPT, false);

        } else {

            if (getArguments() != null) {

                loadPassword = getArguments().getBoolean(LOAD_PASSWORD, false);
                loadChangePassword = getArguments().getBoolean(LOAD_CHANGE_PASSWORD, false);
                successDestinationChoice = getArguments().getString(SUCCESS_DESTINATION_CHOICE);
                autoBiometricPrompt = getArguments().getBoolean(AUTO_BIOMETRIC_PROMPT, false);
            }
        }

        // Built with the current context; setShowWaitDialog(true) has the provider show its own
        // wait dialog during each login task.
        contextLoginProvider = new ContextLoginProvider(getContext());
        contextLoginProvider.setShowWaitDialog(true);
        contextLoginProvider.setLoginProviderCallback(new SimpleLoginProviderCallback() {

            @Override
            public void onAuthenticationSuccess() {

                if (getContext() != null) {
                    //only on authentication success we can consider this as the last version currently used
                    new VersionHistory(getContext())
                            .saveCurrentAsLastVersion();
                }

                // Reads the switch at success time, so the remember-credentials preference matches
                // what was visible when the login completed.
                ZPrefsContext
                        .get()
                        .setRememberCredentials(switchStayLogged.isChecked());

                // Both login triggers are disabled after success so a second attempt cannot start
                // while navigation to the next screen is underway.
                loginButton.setEnabled(false);
                biometricPromptButton.setEnabled(false);
            }

            @Override
            public void onAuthenticationMustChangePassword() {

                // onStart also reads this flag and onSaveInstanceState saves it; onStart clears it
                // and opens the change-password dialog.
                loadChangePassword = true;

                Toast.makeText(getActivity(),
                        getString(R.string.must_change_password),
                        Toast.LENGTH_SHORT).show();

                displayChangePasswordDialogFragment();
            }

            @Override
            public void onPostAuthentication() {

                BiometricFeatureHelper biometricFeatureHelper =
                        BiometricFeatureHelper.getInstance();

                // Either opens the biometric opt-in activity, whose result of any kind returns
                // through onActivityResult and then calls startFirstChoice, or navigates straight
                // away; both paths end in startFirstChoice.
                if (biometricFeatureHelper.shouldAskForBiometricAuthenticationSaveOption(getContext())) {

                    Intent intent = HREnableBiometricActivity.getIntent(getContext(),
                            ZPrefsContext.get().getSiteUsername());

                    startActivityForResult(intent, ENABLE_BIOMETRIC_REQUEST_CODE);

                } else {
                    startFirstChoice();
                }
            }

            @Override
            public void onAuthenticationFailure(IAuthenticationProvider.AuthenticationResult code) {


                // The message is resolved before the controls are rebuilt, so it depends only on
                // the result code.
                int errorMessage = getAuthenticationFailureMessage(code);

                // SSOManager state may have changed during the attempt, so visibility is
                // recalculated and the form rebound. bindControls also resets the username to the
                // stored site username and reapplies the password rules.
                invalidateControlsVisibility();
                bindControls();

                // A value of 1 marks failures that the external web flow may resolve. For example,
                // WrongCredentials with external login enabled and no explicit attempt yet shows
                // no toast: explicitLoginAttempted becomes true and the web flow starts, and a
                // second WrongCredentials then shows a toast.
                int firstErrorCode = 0;
                switch (code) {
                    case WrongCredentials:
                    case ExtAuthStateChanged:
                        firstErrorCode = 1;
                        break;
                    case SSO_cert_issued_pending:
                    case SSO_enabled:
                        // In the SSO pending or enabled case, the username field value is saved as
                        // the site username and the first-time configuration is marked done, so
                        // later screens keep that username.
                        ZPrefsContext.get().setSiteUsername(usernameEditText.getText().toString());
                        ZPrefsContext.get().SaveSiteDataToSP();
                        ZPrefsContext.get().setFirstTimeConfig(false).saveFirstTimeConfig();
                        break;
                }

                //in case of certs we need to display the message only, while for Ext Auth we need to open the WebView.
                if (explicitLoginAttempted || firstErrorCode == 0 || !SSOManager.get().isEnabledExternalLogin()) {
                    Toast.makeText(getActivity(),
                            getString(errorMessage),
                            Toast.LENGTH_SHORT).show();
                } else {
                    explicitLoginAttempted = true;
                    startExternalAuthManager();
                }
            }

        });

        // The field is static, so this reset applies across the whole process each time a login
        // fragment is created.
        HRLoggedAppActivity.demoModeAlertDisplayed = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only finds the views here; listeners are wired in onViewCreated and contents and
        // visibility are applied in onStart, after the preferences may have changed.
        View view = inflater.inflate(R.layout.base_fragment_login, container, false);

        topLogoView = view.findViewById(R.id.top_login_logo);

        usernameLayout = view.findViewById(R.id.username_layout);
        usernameEditText = view.findViewById(R.id.username_edit_text);

        passwordLayout = view.findViewById(R.id.password_layout);
        passwordEditText = view.findViewById(R.id.password_edit_text);

        SSOHint = view.findViewById(R.id.sso_wait_certificate);
        SSOCertificateButton = view.findViewById(R.id.sso_button);
        SSOScanQrButton = view.findViewById(R.id.sso_scan_qr_button);

        switchStayLogged = view.findViewById(R.id.remember_me_switch);

        loginButton = view.findViewById(R.id.login_button);

        appNameLabel = view.findViewById(R.id.app_name_label);
        versionLabel = view.findViewById(R.id.version_label);

        BiometricFeatureHelper biometricFeatureHelper =
                BiometricFeatureHelper.getInstance();

        // setImportantForAutofill exists only from API 26; on older devices this branch does
        // nothing even when biometric login applies.
        if (biometricFeatureHelper.shouldLoginAskForBiometricAuthentication(getContext())) {
            //no autofill when biometric auth is used
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                usernameEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                passwordEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
        }

        classicAuthContainer = view.findViewById(R.id.classicAuthContainer);

        externalAuthWebViewContainer = view.findViewById(R.id.externalAuthWebViewContainer);
        externalAuthWebView = view.findViewById(R.id.externalAuthWebView);

        biometricPromptGroup = view.findViewById(R.id.biometric_option_hint_group);
        biometricPromptButton = view.findViewById(R.id.biometric_prompt_button);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On every third tap, reads authentication-result.txt from the app's files directory and
        // shows it in a dialog only if loading reported no error; the Copy button places the text
        // on the clipboard with the label "Error".
        topLogoView.setOnClickListener(v -> {
            logoClickCounter++;
            if (logoClickCounter == 3) {
                errorInfo err = new errorInfo();
                String fileName = new File(ZPrefsContext.get().getFilesDir(), "authentication-result.txt").getPath();
                String result = FileUtils.loadFile(fileName, err);

                if (err.isAllOk()) {
                    new AlertDialog.Builder(requireContext())
                            .setPositiveButton(R.string.ok, null)
                            .setNeutralButton(R.string.copy, (dialog, which) -> {
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Error", result);
                                clipboard.setPrimaryClip(clip);
                            })
                            .setMessage(result)
                            .show();
                }
                logoClickCounter = 0;
            }
        });
        // Each edit recalculates whether the login and biometric buttons are enabled.
        usernameEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateUILoginButton();
            }

            // The value is captured only while currentUser is empty, so a burst of edits keeps the
            // first pre-edit value rather than each intermediate one.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //store the current user before it gets modified
                if (TextUtils.isEmpty(currentUser))
                    currentUser = s.toString();
            }
        });

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateUILoginButton();
            }
        });

        // Example: the stored user is "anna"; the user types "bob" and leaves the field. The
        // password is cleared because it belonged to "anna", currentUser becomes empty so the next
        // edit captures "bob", and the company logo is reloaded for the new name.
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !currentUser.equals(usernameEditText.getText().toString()) && !TextUtils.isEmpty(currentUser)) {
                passwordEditText.setText("");
                currentUser = "";
                loadUIUserCompanyImg();
            }
        });

        // With external login enabled the web flow starts whatever the fields contain; otherwise
        // the fields must pass canPerformAuthentication before a login starts.
        loginButton.setOnClickListener(v -> {
            explicitLoginAttempted = true;

            if (SSOManager.get().isEnabledExternalLogin()) {
                startExternalAuthManager();
            } else if (canPerformAuthentication()) {
                performAuthentication();
            }
        });

        SSOCertificateButton.setOnClickListener(v -> displayApplyDiscardDialogFragment());

        SSOScanQrButton.setOnClickListener(v -> {

            // The integrator is bound to this fragment, so the scan result arrives in this
            // fragment's onActivityResult under IntentIntegrator.REQUEST_CODE.
            IntentIntegrator integrator = ZIntentIntegrator.forSupportFragment(this);
            integrator.initiateScan();
        });

        // A manual tap runs the same check as the delayed automatic prompt, so nothing happens
        // when biometric login does not apply.
        biometricPromptButton.setOnClickListener(v -> checkBiometric());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These flags and the destination choice survive recreation.
        outState.putBoolean(LOAD_PASSWORD, loadPassword);
        outState.putBoolean(LOAD_CHANGE_PASSWORD, loadChangePassword);
        outState.putString(SUCCESS_DESTINATION_CHOICE, successDestinationChoice);
        outState.putBoolean(AUTO_BIOMETRIC_PROMPT, autoBiometricPrompt);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility comes first and binding second, so guessFocus below sees both the final
        // visibility and the final field contents.
        invalidateControlsVisibility();
        bindControls();

        guessFocus();

        // The flag is cleared before the dialog opens, so it cannot reopen on the next onStart or
        // after state restoration.
        if (loadChangePassword) {
            loadChangePassword = false;
            displayChangePasswordDialogFragment();
        }

        // This can start the web flow automatically, which disables the login buttons until the
        // web view reports it has hidden.
        checkExternalAuth();

        checkDisplayWelcomeMessage(getContext());

        // The prompt is delayed 200 ms; checkBiometricRunnable checks that the fragment still has
        // a context, and onStop removes the prompt if it has not run yet.
        if (autoBiometricPrompt) {

            autoBiometricPrompt = false;

            //start biometric with a short delay
            biometricHandler.postDelayed(checkBiometricRunnable, 200);
        }
    }

    @Override
    public void onStop() {
        // The pending prompt, any running login task and any active web flow are all stopped here,
        // so none of them continues while the fragment is not started.
        biometricHandler.removeCallbacks(checkBiometricRunnable);

        contextLoginProvider.cancelLoginTaskIfRunning();

        if (isExternalAuthManagerActive()) {
            stopExternalAuthManager();
        }

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The opt-in result code is ignored: whether biometrics were enabled or declined,
        // navigation continues.
        if (requestCode == ENABLE_BIOMETRIC_REQUEST_CODE) {
            startFirstChoice();

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {

            // parseActivityResult returns null when the result does not belong to the scanner; a
            // null getContents means the scan was cancelled.
            IntentResult intentResult = IntentIntegrator.parseActivityResult(
                    requestCode,
                    resultCode,
                    data
            );

            if (intentResult != null) {

                if (intentResult.getContents() == null) {
                    Toast.makeText(getContext(),
                            R.string.qr_scan_cancelled,
                            Toast.LENGTH_LONG).show();

                } else {
                    // A valid token is saved only if it differs from the stored one (see
                    // validateTemporarySSOCertificate); either way the user gets a toast.
                    if (validateTemporarySSOCertificate(intentResult.getContents())) {
                        Toast.makeText(getContext(),
                                R.string.sso_temporary_registration_token_inserted,
                                Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getContext(),
                                R.string.sso_temporary_registration_token_not_valid_error,
                                Toast.LENGTH_LONG).show();
                    }

                }

            }

        } else {
            // Any other request code goes to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // region Private methods

    private void updateUILoginButton() {

        // A field is required only when its layout is in use. With SSO enabled only the username
        // must be non-empty; with external login enabled neither is required, so the button is
        // enabled even when both fields are empty.
        Resources res = requireContext().getResources();

        boolean canAuthenticateNotExtUsername = !SSOManager.get().isEnabledExternalLogin()
                && res.getBoolean(R.bool.display_login_username);

        boolean canAuthenticateNotExtPassword = !SSOManager.get().isEnabledSSO()
                && !SSOManager.get().isEnabledExternalLogin()
                && res.getBoolean(R.bool.display_login_password);

        boolean canAuthenticate =
                (!canAuthenticateNotExtUsername || usernameEditText.getText().toString().length() > 0)
                        && (!canAuthenticateNotExtPassword || passwordEditText.getText().toString().length() > 0);

        loginButton.setEnabled(canAuthenticate);
        // Enabled only while the field exactly matches the stored site username, because biometric
        // success logs in with the stored credentials; for example, stored "anna" and typed
        // "annab" disables it.
        biometricPromptButton.setEnabled(ZPrefsContext.get().getSiteUsername()
                .equals(usernameEditText.getText().toString()));
    }

    private void invalidateControlsVisibility() {

        // Maps SSOManager flags, the biometric setting and resource booleans onto visibility. The
        // hidden states come from integer resources, so each layout decides between INVISIBLE and
        // GONE.
        Resources res = requireContext().getResources();

        boolean displayLoginUsername = !SSOManager.get().isEnabledExternalLogin()
                && res.getBoolean(R.bool.display_login_username);

        boolean displaySSOHint = SSOManager.get().isEnabledSSO() || SSOManager.get().isEnabledExternalLogin();
        SSOHint.setVisibility(displaySSOHint ?
                View.VISIBLE :
                getTopHiddenVisibility());

        // INVISIBLE here keeps the username's space in the layout, unlike the other fields, which
        // use the resource-defined hidden state.
        usernameLayout.setVisibility(displayLoginUsername ?
                View.VISIBLE :
                View.INVISIBLE);

        boolean displayLoginPassword = !SSOManager.get().isEnabledSSO()
                && !SSOManager.get().isEnabledExternalLogin()
                && res.getBoolean(R.bool.display_login_password);

        passwordLayout.setVisibility(displayLoginPassword ?
                View.VISIBLE :
                getTopHiddenVisibility());


        // Remember-me is offered only for a plain password login without SSO, external login or
        // biometrics, and only when LoginPersistence allows it.
        boolean displayLoginRememberMe = !SSOManager.get().isEnabledExternalLogin()
                && !SSOManager.get().isEnabledSSO()
                && !BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(getContext())
                && res.getBoolean(R.bool.display_remember_me_switch)
                && LoginPersistence.INSTANCE.isLoginPersistable();

        switchStayLogged.setVisibility(displayLoginRememberMe ?
                View.VISIBLE :
                getBottomHiddenVisibility());

        boolean displaySSOButton = SSOManager.get().isSSORequired() || SSOManager.get().isSSOPending();
        SSOCertificateButton.setVisibility(displaySSOButton ?
                View.VISIBLE :
                View.GONE);

        // authentication and sso handling

        boolean isBiometricEnabled =
                BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(getContext());

        // With neither the SSO button nor biometrics, both extra buttons are hidden. With the SSO
        // button the QR scan is shown and biometrics hidden, even if biometrics are enabled; with
        // biometrics alone only the biometric button shows.
        if (!displaySSOButton && !isBiometricEnabled) {
            biometricPromptButton.setVisibility(getBottomHiddenVisibility());
            SSOScanQrButton.setVisibility(View.GONE);
        } else {
            //sso prevails biometric!
            if (displaySSOButton) {
                biometricPromptButton.setVisibility(View.GONE);
                SSOScanQrButton.setVisibility(View.VISIBLE);
            } else {
                biometricPromptButton.setVisibility(View.VISIBLE);
                SSOScanQrButton.setVisibility(View.GONE);
            }
        }

        // Hidden only when SSO is enabled with no error and not pending, unless it is authorized
        // without biometrics. For example, SSO authorized with biometrics on hides the button and
        // leaves the biometric prompt; authorized with biometrics off shows it. SSO merely
        // required, with no error, hides it.
        boolean displayLoginButton =
                !(SSOManager.get().isEnabledSSO() && !SSOManager.get().hasAuthorizationError() && !SSOManager.get().isSSOPending()
                        && !(SSOManager.get().isSSOAuthorized() && !isBiometricEnabled));

        loginButton.setVisibility(displayLoginButton ?
                View.VISIBLE :
                View.GONE);

        // The hint group shows while biometrics or the SSO button are in play and SSO is not yet
        // authorized.
        boolean displayBiometricPromptHint =
                (isBiometricEnabled || displaySSOButton) && !SSOManager.get().isSSOAuthorized();

        biometricPromptGroup.setVisibility(displayBiometricPromptHint ?
                getVisibleHintVisibility() :
                getBottomHiddenVisibility());
    }

    /**
     * When the fragment is detached the resource cannot be read, so INVISIBLE is used instead.
     */
    private int getBottomHiddenVisibility() {
        if (getContext() != null) {
            return getContext()
                    .getResources()
                    .getInteger(R.integer.login_bottom_item_hidden_visibility);
        } else {
            return View.INVISIBLE;
        }
    }

    private int getTopHiddenVisibility() {
        if (getContext() != null) {
            return getContext()
                    .getResources()
                    .getInteger(R.integer.login_top_item_hidden_visibility);
        } else {
            return View.INVISIBLE;
        }
    }

    /**
     * Falls back to VISIBLE when the fragment has no context.
     */
    private int getVisibleHintVisibility() {
        if (getContext() != null) {
            return getContext()
                    .getResources()
                    .getInteger(R.integer.login_biometric_prompt_hint_visibility);
        } else {
            return View.VISIBLE;
        }
    }

    private void bindControls() {

        // setText fires the username watcher, and currentUser is reassigned afterwards so it
        // matches the bound value exactly.
        usernameEditText.setText(ZPrefsContext.get().getSiteUsername());

        //first load, user and company might be the same but the load img doesn't disturb.
        loadUIUserCompanyImg();

        currentUser = usernameEditText.getText().toString();

        // Parsed as (not stay-logged and not loadPassword) or biometric. The password is always
        // blanked when biometric login applies, and biometric success refills it. Example:
        // stay-logged off, loadPassword on, no biometrics restores the stored password.
        if (!ZPrefsContext.get().getStayLoggedIn()
                && !loadPassword
                || BiometricFeatureHelper
                        .getInstance()
                        .shouldLoginAskForBiometricAuthentication(getContext())) {
            passwordEditText.setText("");
        } else {
            passwordEditText.setText(ZPrefsContext.get().getSitePassword());
        }

        appNameLabel.setText(ZPrefsContext.get().getAppName());

        //region version name handling
        versionLabel.setText(HRPrefsContext.get().getAppVersionCaption(requireContext()));
        //endregion

        //username is editable only when sso and external login are disabled
        setUsernameEnabled(!SSOManager.get().isEnabledSSO() && !SSOManager.get().isEnabledExternalLogin());

        // Checked in priority order: error, required, pending, authorized. If SSO is enabled but
        // none of them holds, the hint text is left as it was.
        if (SSOManager.get().isEnabledSSO()) {

            if (SSOManager.get().hasAuthorizationError()) {
                SSOHint.setText(R.string.sso_certificate_error);
            } else if (SSOManager.get().isSSORequired()) {
                SSOHint.setText(R.string.sso_waiting_for_temporary_registration_token_v8);
            } else if (SSOManager.get().isSSOPending()) {
                SSOHint.setText(R.string.sso_temporary_registration_token_inserted);
            } else if (SSOManager.get().isSSOAuthorized()) {
                SSOHint.setText(R.string.sso_certificate_authorized);
            }

        } else if (SSOManager.get().isEnabledExternalLogin()) {
            // In external login mode the credentials come from the web token, so any text bound
            // above is cleared.
            SSOHint.setText(R.string.external_auth_hint_external_login);

            //always reset username and password on external login
            usernameEditText.setText("");
            passwordEditText.setText("");
        }
    }

    /**
     * The clear-text end icon is shown only while the field is editable.
     */
    private void setUsernameEnabled(boolean enabled) {
        usernameLayout.setEnabled(enabled);
        usernameEditText.setEnabled(enabled);

        if (enabled) {
            usernameLayout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
        } else {
            usernameLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        }
    }

    /**
     * The manager is kept for the life of the fragment instance and reused on each onStart. When
     * biometric login applies the web flow is not started automatically, and the login button
     * starts it instead.
     */
    private void checkExternalAuth() {
        if (SSOManager.get().isEnabledExternalLogin()) {
            //create this object only one time
            if (ssoWebViewManager == null) {

                ssoWebViewManager = new SsoWebViewManager(externalAuthWebView);
                ssoWebViewManager.initializeInterface(getContext());
            }
            //if biometric is active, do not launch automatically external auth.

            boolean isBiometricEnabled =
                    BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(getContext());

            if (!isBiometricEnabled) {
                startExternalAuthManager();
            }
        }
    }

    /**
     * The flag is saved before the dialog is shown, so later onStart calls skip the message even
     * if the dialog is dismissed straight away.
     */
    private void checkDisplayWelcomeMessage(Context context) {
        if (context.getResources().getBoolean(R.bool.display_welcome_message) &&
                !ZPrefsContext.get().isFirstUsageMessageShown()) {

            ZPrefsContext.get().setFirstUsageMessageShown(true);
            ZPrefsContext.get().SaveSiteDataToSP();

            GenericMessageDialogFragment.newInstance(
                    getString(R.string.welcome_message_title),
                    getString(R.string.welcome_message_description,
                            AppConfiguration.getModel().getCurrentApp().getAppDescription(getContext())))
                    .show(getChildFragmentManager(), WELCOME_MESSAGE_FRAGMENT_TAG);
        }
    }

    /**
     * An empty site URL or environment stops the login and shows a non-cancelable dialog whose
     * positive button asks the host for settings. Otherwise the field values become credentials
     * for an asynchronous login, whose result reaches the callback set in onCreate.
     */
    protected void performAuthentication() {

        if (ZPrefsContext.get().getSiteUrl().isEmpty() || ZPrefsContext.get().getSiteEnvironment().isEmpty()) {

            GenericMessageDialogFragment dialogFragment = GenericMessageDialogFragment.newInstance(
                    R.string.wrong_configuration,
                    R.string.wrong_configuration_message);

            dialogFragment.setOnPositiveButtonClickedListener(() -> {
                if (loginActionsCallback != null) {
                    loginActionsCallback.onSettingsRequested();
                }
            });

            dialogFragment.setCancelable(false);
            dialogFragment.show(getChildFragmentManager(), WRONG_CONFIG_DIALOG_TAG);

        } else {

            ZUserCredentialProvider userCredentialProvider =
                    new ZUserCredentialProvider(usernameEditText.getText().toString(), passwordEditText.getText().toString());

            IUserCredentials userCredentials = userCredentialProvider.getUserCredentials();

            HRAuthenticationProvider authenticationProvider = new HRAuthenticationProvider(getContext());
            authenticationProvider.setUserCredentials(userCredentials);

            contextLoginProvider.forceAsyncLoginWithCallback(authenticationProvider);
        }
    }

    /**
     * Runs 200 ms after onStart, so it checks that the fragment is still attached before
     * prompting.
     */
    private final Runnable checkBiometricRunnable = () -> {
        if (getContext() != null) {
            checkBiometric();
        }
    };

    private void checkBiometric() {

        BiometricFeatureHelper biometricFeatureHelper =
                BiometricFeatureHelper.getInstance();
        boolean shouldAskBiometric = biometricFeatureHelper.shouldLoginAskForBiometricAuthentication(getContext());

        // The manager is an anonymous subclass. On an error or failure with external login enabled
        // it only points the user to the login button; otherwise the default handling runs.
        if (shouldAskBiometric) {

            HRBiometricManager biometricManager =
                    new HRBiometricManager(getContext()) {

                        @Override
                        public void onAuthenticationError(int errorCode, String errString) {
                            if (SSOManager
                                    .get()
                                    .isEnabledExternalLogin()) {
                                SSOHint.setText(R.string.external_auth_click_to_start);
                            } else {
                                super.onAuthenticationError(errorCode, errString);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded() {

                            // Biometric success fills the fields with the stored credentials and
                            // then takes the same validation and login path as a manual login.
                            usernameEditText.setText(ZPrefsContext.get().getSiteUsername());
                            passwordEditText.setText(ZPrefsContext.get().getSitePassword());

                            if (canPerformAuthentication()) {
                                performAuthentication();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            if (SSOManager.get().isEnabledExternalLogin()) {
                                SSOHint.setText(R.string.external_auth_click_to_start);
                            } else {
                                super.onAuthenticationFailed();
                            }
                        }
                    };

            String subtitle = requireContext().getString(R.string.use_biometric_prompt_subtitle);

            biometricManager.setSubtitle(subtitle);
            // Tells the manager whether SSO is enabled before it shows the prompt.
            biometricManager.setIsSSO(SSOManager.get().isEnabledSSO());
            biometricManager.authenticate();
        }
    }

    /**
     * Focuses the first empty, visible, enabled field, username before password. For example, a
     * bound username and an empty password focus the password.
     */
    private void guessFocus() {
        if (usernameEditText.getVisibility() == View.VISIBLE &&
                usernameEditText.isEnabled() &&
                StringUtilities.isEmpty(usernameEditText.getText().toString())) {
            usernameEditText.requestFocus();
        } else if (passwordEditText.getVisibility() == View.VISIBLE &&
                passwordEditText.isEnabled() &&
                StringUtilities.isEmpty(passwordEditText.getText().toString())) {
            passwordEditText.requestFocus();
        }
    }

    /**
     * The username is always required, and the password only when SSOManager reports SSO disabled.
     * An empty field receives focus and an error state with an empty message. Example: SSO
     * enabled, username "x", empty password returns true.
     */
    private boolean canPerformAuthentication() {

        boolean canAuthenticate = !TextUtils.isEmpty(usernameEditText.getText());

        if (!canAuthenticate) {
            usernameEditText.requestFocus();
            TextInputLayoutHelper.setErrorStatus(usernameLayout, "");
        } else if (SSOManager.get().isDisabled()) {

            canAuthenticate = !TextUtils.isEmpty(passwordEditText.getText());

            if (!canAuthenticate) {
                passwordEditText.requestFocus();
                TextInputLayoutHelper.setErrorStatus(passwordLayout, "");
            }
        }

        return canAuthenticate;
    }

    /**
     * A named choice takes precedence; without one the startup choice is used.
     */
    private void startFirstChoice() {
        IChoice targetChoice;

        if (successDestinationChoice != null) {
            targetChoice = AppConfiguration.getModel().getChoice(successDestinationChoice);

        } else {
            targetChoice = AppConfiguration.get().getStartupChoice();
        }

        //no choice means the user is not allowed
        if (targetChoice == null) {
            // With no choice the user-not-allowed screen opens and the login activity stays open
            // underneath it.
            startActivity(UserNotAllowedActivity.getUserNotAllowedIntent(getContext(), true));
        } else {

            Intent intent = targetChoice.createIntent(getContext());
            // First-time configuration is switched off before the next screen starts, and the host
            // activity is finished so Back does not return to the login screen.
            MainPreferenceUtils.turnOffFirstTimeConfig(requireContext());

            startActivity(intent);

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void displayChangePasswordDialogFragment() {

        ChangePasswordDialogFragment changePasswordDialogFragment = new ChangePasswordDialogFragment();

        changePasswordDialogFragment.setUsername(usernameEditText.getText().toString());

        changePasswordDialogFragment.setApplyDiscardListener(new ChangePasswordDialogFragment.ApplyDiscardChangePasswordListener() {

            @Override
            public void onApplyChanges(String newPassword) {

                Toast.makeText(getContext(),
                        R.string.pass_change_success,
                        Toast.LENGTH_LONG).show();

                // The new password is saved before the auth status is reset to NOT_AUTHENTICATED.
                // Then, if the auto_login_on_password_change resource is set, the login is retried
                // with it; otherwise the field is blanked.
                ZPrefsContext.get().setSitePassword(newPassword);
                ZPrefsContext.get().SaveSiteDataToSP();

                HRAppBasket.get().setAuthStatus(AuthenticationStatus.NOT_AUTHENTICATED);

                if (requireContext().getResources().getBoolean(R.bool.auto_login_on_password_change)) {

                    passwordEditText.setText(newPassword);

                    if (canPerformAuthentication()) {
                        performAuthentication();
                    }
                } else {
                    passwordEditText.setText("");
                }
            }

            @Override
            public void onDiscardChanges() {
                //no op
            }
        });

        changePasswordDialogFragment.show(getChildFragmentManager(), CHANGE_PASSWORD_FRAGMENT_TAG);
    }

    private void displayApplyDiscardDialogFragment() {

        // The dialog closes on apply only when onApplyChanges returns true; cancelling rebuilds
        // the form, because SSO state is read again.
        ApplyDiscardCertificateFragment applyDiscardCertificateFragment = new ApplyDiscardCertificateFragment();

        applyDiscardCertificateFragment.setApplyDiscardListener(new ApplyDiscardCertificateFragment.ApplyDiscardCertificateListener() {

            @Override
            public boolean onApplyChanges(String sso_temp_cert) {

                boolean changesApplied = validateTemporarySSOCertificate(sso_temp_cert);

                if (!changesApplied) {
                    Toast.makeText(getContext(),
                            R.string.sso_temporary_registration_token_not_valid_error,
                            Toast.LENGTH_LONG).show();
                }

                return changesApplied;
            }

            @Override
            public void onDiscardChanges() {
                invalidateControlsVisibility();
                bindControls();
            }
        });

        applyDiscardCertificateFragment.show(getChildFragmentManager(), APPLY_DISCARD_FRAGMENT_TAG);
    }

    private boolean validateTemporarySSOCertificate(String sso_temp_cert) {

        boolean changesApplied;

        // A valid token counts as applied even if it matches the stored one; saving and refreshing
        // the UI happen only when it differs. Example: pasting the stored token again returns true
        // and saves nothing.
        if (!SSOManager.get().validateTemporaryToken(sso_temp_cert)) {
            changesApplied = false;
        } else {
            changesApplied = true;

            if (!StringUtilities.Equal(ZPrefsContext.get().getRegistrationTokenSSO(), sso_temp_cert)) {
                SSOManager.get().savedRegistrationToken(sso_temp_cert);

                invalidateControlsVisibility();
                bindControls();
            }
        }

        return changesApplied;
    }

    public void loadUIUserCompanyImg() {
        //all'eventuale cambio utente, cerco l'eventuale immagine della company.
        String user = usernameEditText.getText().toString();

        // The first call waits 100 ms so the view has been measured, then pins its minimum and
        // maximum size to that measurement so later images do not resize it. The username is
        // captured before the delay.
        if (!companyImgConfigured) {
            new Handler().postDelayed(() -> {
                //fix the logo size to its measured size
                int w = topLogoView.getMeasuredWidth();
                int h = topLogoView.getMeasuredHeight();
                topLogoView.setMinimumWidth(w);
                topLogoView.setMaxWidth(w);
                topLogoView.setMinimumHeight(h);
                topLogoView.setMaxHeight(h);

                companyImgConfigured = true;
                loadUserCompanyImgTask(user);
            }, 100);
        } else {
            loadUserCompanyImgTask(user);
        }
    }

    public void loadUserCompanyImgTask(String user) {
        // With no logo path configured the default logo is always shown; a blank username leaves
        // the current image.
        if (!HRPrefsContext.get().getLogoImgLoaderItem().havePath()) {
            topLogoView.setImageResource(DEFAULT_LOGO);
        } else {
            if (StringUtilities.emptyOrTrim(user).length() == 0) return;

            HRUser userObj = new HRUser();

            errorInfo err = new errorInfo();
            userObj.fillByUsername(user, err);

            boolean findUser = userObj.fillByUsername(user, err);

            // The logo loads only when the user lookup reports no error and finds the user.
            if (err.isAllOk() && findUser) {
                HRLogoImgLoader.get().load(HRPrefsContext.get().getLogoImgLoaderItem(), topLogoView, null);
            }
        }
    }

    public void startExternalAuthManager() {

        if (ssoWebViewManager != null) {
            // Every callback re-posts through externalAuthHandler before touching views or
            // fragment state.
            ssoWebViewManager.startExternalAuthentication(new SsoWebViewManager.OnExternalAuthentication() {
                @Override
                public void onExternalAuthenticationHide() {
                    // Hiding the web view restores the classic form and the login buttons and
                    // tells the host.
                    externalAuthHandler.post(() -> {
                        classicAuthContainer.setVisibility(View.VISIBLE);
                        externalAuthWebViewContainer.setVisibility(View.GONE);

                        loginButton.setEnabled(true);
                        biometricPromptButton.setEnabled(true);

                        if (externalAuthPromptCallback != null) {
                            externalAuthPromptCallback.onExternalAuthHide();
                        }
                    });
                }

                @Override
                public void onExternalAuthenticationShow() {
                    externalAuthHandler.post(() -> {
                        classicAuthContainer.setVisibility(View.GONE);
                        externalAuthWebViewContainer.setVisibility(View.VISIBLE);

                        if (externalAuthPromptCallback != null) {
                            externalAuthPromptCallback.onExternalAuthShow();
                        }
                    });
                }

                @Override
                public void onExternalAuthenticationSuccess(String result) {
                    externalAuthHandler.post(() -> {

                        // The token is stored in SSOManager, and the credentials derived from it
                        // are written into the fields so the normal validation and login path
                        // runs. An empty derived username shows the error hint.
                        SSOManager.get().setExternalLoginToken(result);

                        UserCredentialsExternalLogin credentials = new UserCredentialsExternalLogin();
                        credentials.setToken(result);

                        usernameEditText.setText(credentials.getUsername());
                        passwordEditText.setText(credentials.getPassword());

                        SSOHint.setText(R.string.external_auth_success);

                        if (canPerformAuthentication()) {
                            performAuthentication();
                        } else {
                            SSOHint.setText(R.string.external_auth_error);
                        }
                    });
                }

                @Override
                public void onExternalAuthenticationFailure(String url, errorInfo errorInfo) {
                    externalAuthHandler.post(() -> {

                        // The error text and the failing URL are written together through
                        // writeLogFile; only the hint changes on screen.
                        HRAuthenticationProvider.writeLogFile(errorInfo.toString(getContext()) + "\n" + url);

                        SSOHint.setText(R.string.external_auth_error);
                    });
                }

                @Override
                public void onExternalAuthenticationCancel() {
                    externalAuthHandler.post(() -> {

                        SSOHint.setText(R.string.external_auth_hint_external_login);

                        // Clearing the flag lets the next eligible login failure reopen the web
                        // flow automatically.
                        explicitLoginAttempted = false;
                    });
                }
            });
        }

        // These run even when no manager exists. The buttons stay disabled until
        // onExternalAuthenticationHide, or until a text edit re-enables them through
        // updateUILoginButton.
        loginButton.setEnabled(false);
        biometricPromptButton.setEnabled(false);
        SSOHint.setText(R.string.external_auth_hint_external_login_in_progress);
    }

    public void stopExternalAuthManager() {

        if (ssoWebViewManager != null) {
            ssoWebViewManager.interruptExternalAuthentication();
        }
    }

    public boolean isExternalAuthManagerActive() {
        // Returns false when the manager was never created, for example when external login was
        // not enabled at onStart.
        return ssoWebViewManager != null && ssoWebViewManager.isActive();
    }

    private int getAuthenticationFailureMessage(IAuthenticationProvider.AuthenticationResult authenticationResult) {

        // Results not listed, such as ExtAuthStateChanged, keep the generic unknown-error message;
        // SSO_cert_issued_error and SSO_cert_revoked share a single message.
        int errorMessage = R.string.unknown_login_error;

        switch (authenticationResult) {

            case CredentialsMissing:
                errorMessage = R.string.missing_credentials;
                break;

            case WrongCredentials:
                errorMessage = R.string.wrong_credentials;
                break;

            case UserIsLocked:
                errorMessage = R.string.user_is_locked_message;
                break;

            case DeviceIsLocked:
                errorMessage = R.string.device_is_locked_message;
                break;

            case MustChangePassword:
                errorMessage = R.string.must_change_password_message;
                break;

            case WrongCommunicationData:
                errorMessage = R.string.wrong_connection_data;
                break;

            case ServerError:
                errorMessage = R.string.server_error;
                break;

            case CommunicationError:
                errorMessage = R.string.communication_error;
                break;
            case SSLCertificatesChainError:
                errorMessage = R.string.ssl_certificates_chain_error;
                break;
            case AuthorizationError:
                errorMessage = R.string.authorization_error;
                break;

            // SSO errors message
            case SSO_enabled:
                errorMessage = R.string.sso_enabled_error;
                break;
            case SSO_invalid_time_error:
                errorMessage = R.string.sso_invalid_time_error;
                break;
            case SSO_cert_issued_pending:
                errorMessage = R.string.sso_cert_issue_pending_error;
                break;
            case SSO_cert_issued_error:
            case SSO_cert_revoked:
                errorMessage = R.string.sso_cert_issue_error;
                break;
            case SSO_cannot_start_new_cert_handshake:
                errorMessage = R.string.sso_cannot_start_new_cert_handshake;
                break;
            case SSO_login_error:
                errorMessage = R.string.sso_login_error;
                break;
        }

        return errorMessage;
    }

    // endregion

    // region Callbacks

    public interface LoginActionsCallback {

        /**
         * Called when the user confirms the wrong-configuration dialog shown by
         * performAuthentication.
         */
        void onSettingsRequested();
    }

    /**
     * Notified on the handler's thread when the web view container replaces the classic form, and
     * again when the classic form returns.
     */
    public interface ExternalAuthPromptCallback {

        void onExternalAuthShow();

        void onExternalAuthHide();
    }

    // endregion

    // region Dialog Fragment

    public static class ApplyDiscardCertificateFragment extends DialogFragment {

        /**
         * Held only in memory and set by the creator before show; if the listener is absent, the
         * apply and cancel buttons just skip their callbacks.
         */
        private ApplyDiscardCertificateListener applyDiscardListener;

        public interface ApplyDiscardCertificateListener {

            /**
             * Returning true lets the dialog close; false keeps it open for another try.
             */
            boolean onApplyChanges(String sso_temp_cert);

            void onDiscardChanges();
        }

        public void setApplyDiscardListener(ApplyDiscardCertificateListener applyDiscardListener) {
            this.applyDiscardListener = applyDiscardListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutInflater li = LayoutInflater.from(getContext());
            View dialogContent = li.inflate(R.layout.layout_insert_sso_temporary_registration_token, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setView(dialogContent);

            // Prefilled with the stored token, if any, so the user can review or replace it.
            String registrationTokenSSO = ZPrefsContext.get().getRegistrationTokenSSO();
            EditText userInput = dialogContent.findViewById(R.id.editTextDialogUserInput);

            if (!StringUtilities.isEmpty(registrationTokenSSO)) {
                userInput.setText(registrationTokenSSO);
            }

            builder.setTitle(R.string.sso_temporary_registration_token_copy_and_paste_dialog_title);

            // A placeholder listener makes the positive button appear. The real handler is
            // installed in the OnShowListener, where getButton returns the button, and it replaces
            // the default auto-dismiss, so an invalid token keeps the dialog open.
            builder.setPositiveButton(R.string.sso_temporary_registration_token_apply_changes, (dialog, whichButton) -> {
                //no op
            });

            // Cancel tells the listener so the login form can be rebuilt.
            builder.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
                if (applyDiscardListener != null) {
                    applyDiscardListener.onDiscardChanges();
                }
            });

            AlertDialog dialog = builder.create();

            dialog.setOnShowListener(dialog1 -> {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(view -> {

                    // The input is trimmed first, so " abc " is checked as "abc".
                    if (applyDiscardListener != null &&
                            applyDiscardListener.onApplyChanges(userInput.getText().toString().trim())) {
                        dialog.dismiss();
                    }
                });
            });

            return dialog;
        }
    }

    // endregion
}
