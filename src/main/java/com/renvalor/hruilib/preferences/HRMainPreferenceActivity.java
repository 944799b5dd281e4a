/*
 * Shows a settings screen that fills three connection text fields and a theme radio group from
 * stored preferences, then stores them when the save button is pressed. onCreate reads the
 * launching intent's boolean extra once into connectionEditable. That flag enables the connection
 * fields, and doSave checks it to decide whether the connection is validated and stored before the
 * theme. The theme travels as radio button ids, mapped to and from AppCompatDelegate night mode
 * constants by two static helpers. The activity finishes only after a save that gets past
 * validation.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Impostazioni dell'app, aperte dal menu opzioni: connessione al server (URL, ambiente, gruppo
 * terminali) e tema. The connection can be changed only when the screen is opened from login
 * (extra {@value #FROM_LOGIN_EXTRA}), so a logged-in session never moves to another server.
 */
public class HRMainPreferenceActivity extends HRToolbarActivity {

    /**
     * Intent extra read in onCreate; when absent it defaults to false, so a screen started without
     * it shows the connection fields disabled and never saves them.
     */
    public static final String FROM_LOGIN_EXTRA = "fromLogin";

    private TextInputLayout serverUrlLayout;
    private TextInputEditText serverUrlEditText;
    private TextInputLayout environmentLayout;
    private TextInputEditText environmentEditText;
    private TextInputLayout terminalGroupLayout;
    private TextInputEditText terminalGroupEditText;
    private RadioGroup nightModeGroup;

    /**
     * Copied from the intent in onCreate and read again in doSave; false skips connection
     * validation and saving entirely.
     */
    private boolean connectionEditable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_preference);
        setTitle(R.string.settings);

        serverUrlLayout = findViewById(R.id.pref_server_url_layout);
        serverUrlEditText = findViewById(R.id.pref_server_url);
        environmentLayout = findViewById(R.id.pref_environment_layout);
        environmentEditText = findViewById(R.id.pref_environment);
        terminalGroupLayout = findViewById(R.id.pref_terminal_group_layout);
        terminalGroupEditText = findViewById(R.id.pref_terminal_group);
        nightModeGroup = findViewById(R.id.pref_night_mode_group);
        Button saveButton = findViewById(R.id.pref_save_button);

        connectionEditable = getIntent().getBooleanExtra(FROM_LOGIN_EXTRA, false);

        // Fields are filled from stored preferences only on a fresh start; after recreation the
        // views keep what the user entered, so reloading here would overwrite unsaved edits.
        if (savedInstanceState == null) {
            serverUrlEditText.setText(ZPrefsContext.get().getSiteUrl());
            environmentEditText.setText(ZPrefsContext.get().getSiteEnvironment());
            terminalGroupEditText.setText(MainPreferenceUtils.CommonPreference.getTerminalGroupId());
            // Any saved mode other than light or dark, including the follow-system default, checks
            // the system button.
            nightModeGroup.check(getNightModeButtonId(NightModeHelper.getSavedNightMode()));
        }

        // Applied on every creation, not only the first, because it depends on the intent rather
        // than on saved view state.
        serverUrlEditText.setEnabled(connectionEditable);
        environmentEditText.setEnabled(connectionEditable);
        terminalGroupEditText.setEnabled(connectionEditable);
        // Hiding the terminal group row does not exclude it: its field is still read, validated
        // and saved in doSaveConnection.
        terminalGroupLayout.setVisibility(HRfunctions.needTerminalGroupId() ? View.VISIBLE : View.GONE);

        saveButton.setOnClickListener(v -> doSave());
    }

    private void doSave() {
        // With connection editing on, a failed validation returns here and keeps the screen open,
        // so the theme is not stored either; the user sees the field marks and the toast.
        if (connectionEditable && !doSaveConnection()) {
            return;
        }

        int nightMode = getNightMode(nightModeGroup.getCheckedRadioButtonId());
        // Only a changed mode is passed to NightModeHelper.setNightMode, which both stores it and
        // sets the application-wide default.
        if (nightMode != NightModeHelper.getSavedNightMode()) {
            NightModeHelper.setNightMode(nightMode);
        }
        finish();
    }

    /**
     * Saves the connection values; returns false, marking the wrong fields, when they are not a
     * valid configuration.
     */
    private boolean doSaveConnection() {
        // A null Editable counts as empty text and blanks are trimmed, so a field holding only
        // spaces is treated as empty below.
        final String serverUrl = serverUrlEditText.getText() == null ? "" : serverUrlEditText.getText().toString().trim();
        final String environment = environmentEditText.getText() == null ? "" : environmentEditText.getText().toString().trim();
        final String terminalGroupId = terminalGroupEditText.getText() == null ? "" : terminalGroupEditText.getText().toString().trim();

        // Marks are set or cleared on each attempt, so fixed fields lose their error; the terminal
        // group never gets a field error.
        serverUrlLayout.setError(serverUrl.isEmpty() ? getString(R.string.mandatory_field) : null);
        environmentLayout.setError(environment.isEmpty() ? getString(R.string.mandatory_field) : null);

        if (!MainPreferenceUtils.isValidConfiguration(serverUrl, environment, terminalGroupId)) {
            Toast.makeText(this, R.string.invalid_site_environment, Toast.LENGTH_LONG).show();
            return false;
        }

        // The values are first put in the common preference, then persisted; only then does doSave
        // go on to the theme.
        MainPreferenceUtils.CommonPreference.setCommonPreference(this, null, serverUrl, environment, terminalGroupId);
        MainPreferenceUtils.CommonPreference.saveCommonPreference(this);
        return true;
    }

    /**
     * Maps a stored mode to the button to check; e.g. MODE_NIGHT_YES gives the dark button, while
     * MODE_NIGHT_FOLLOW_SYSTEM or any other value gives the system button.
     */
    private static int getNightModeButtonId(int nightMode) {
        switch (nightMode) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                return R.id.pref_night_mode_light;
            case AppCompatDelegate.MODE_NIGHT_YES:
                return R.id.pref_night_mode_dark;
            default:
                return R.id.pref_night_mode_system;
        }
    }

    /**
     * Inverse of getNightModeButtonId; the system button, or -1 when nothing is checked, falls
     * through to MODE_NIGHT_FOLLOW_SYSTEM.
     */
    private static int getNightMode(int buttonId) {
        if (buttonId == R.id.pref_night_mode_light) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        } else if (buttonId == R.id.pref_night_mode_dark) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }
}
