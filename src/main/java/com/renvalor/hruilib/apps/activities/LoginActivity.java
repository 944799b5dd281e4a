/*
 * Hosts LoginFragment and passes it the launch options that callers such as HRLauncherActivity put
 * in the intent extras. The activity handles only the toolbar menu, opening settings, toolbar
 * visibility during external authentication and the Back key, while the login work happens in the
 * fragment.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.hruilib.hrbase.fragments.LoginFragment;
import com.renvalor.hruilib.preferences.HRMainPreferenceActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

public class LoginActivity extends HRToolbarActivity implements LoginFragment.LoginActionsCallback, LoginFragment.ExternalAuthPromptCallback {
    /**
     * Intent extra keys read in onCreate and handed to LoginFragment.newInstance; callers use
     * these constants to build the launch intent.
     */
    public static final String LOAD_PASSWORD_IF_NOT_REMEMBER_ME = "loadPassword";
    public static final String LOAD_LAST_ACTIVITY = "loadLastActivity";
    public static final String USER_MUST_CHANGE_PASSWORD = "mustChangePassword";
    public static final String SUCCESS_DESTINATION_TAG = "successDestination";
    public static final String AUTO_BIOMETRIC_PROMPT = "autoBiometricPrompt";
    private static final String LOGIN_FRAGMENT_TAG = "loginFragmentTag";

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // After recreation the fragment manager has already restored the tagged fragment, so it is
        // reused and a second copy is not added.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LOGIN_FRAGMENT_TAG);
        if (loginFragment != null) {
            return;
        }
        // Missing extras fall back to false, except the password-loading flag, which follows demo
        // mode, and the destination, which is null.
        loginFragment = LoginFragment.newInstance(
                getIntent().getBooleanExtra(LOAD_PASSWORD_IF_NOT_REMEMBER_ME, ZPrefsContext.get().isInDemoMode()),
                getIntent().getBooleanExtra(LOAD_LAST_ACTIVITY, false),
                getIntent().getBooleanExtra(USER_MUST_CHANGE_PASSWORD, false),
                getIntent().getStringExtra(SUCCESS_DESTINATION_TAG),
                getIntent().getBooleanExtra(AUTO_BIOMETRIC_PROMPT, false));

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, loginFragment, LOGIN_FRAGMENT_TAG)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings_menu_item){
            startPreferencesActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The settings item is shown only when the display_settings_button resource is true.
        menu.findItem(R.id.settings_menu_item).setVisible(getResources().getBoolean(R.bool.display_settings_button));
        return super.onPrepareOptionsMenu(menu);
    }

    private void startPreferencesActivity() {
        Intent intent = new Intent(this, HRMainPreferenceActivity.class);
        // The "fromLogin" extra tells the preferences screen it was opened from login.
        intent.putExtra("fromLogin", true);
        startActivity(intent);
    }

    @Override
    protected boolean shouldCheckExpiredSession() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an active external authentication; otherwise the whole task moves to
        // the background rather than popping this screen.
        if (loginFragment.isExternalAuthManagerActive()){
            loginFragment.stopExternalAuthManager();
            return;
        }
        moveTaskToBack(true);
    }

    @Override
    public void onSettingsRequested() {
        startPreferencesActivity();
    }

    @Override
    public void onExternalAuthShow() {
        // The toolbar is hidden while the external authentication UI is shown and restored when it
        // hides.
        hideToolbar();
    }

    @Override
    public void onExternalAuthHide() {
        showToolbar();
    }
}
