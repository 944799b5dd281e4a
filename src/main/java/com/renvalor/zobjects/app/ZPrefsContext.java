/*
 * Holds the app's settings and session state in one lazily created shared object, backed by seven
 * private SharedPreferences files that initialize(Context) opens. Call initialize first: it reads
 * resource flags and the language table, loads the site fields into memory through
 * LoadSiteDataFromSP, then applies the language with ChangeLanguage. Most settings live in fields
 * that SaveSiteDataToSP writes back in two batches, and some setters also persist their own key at
 * once. Tokens, notification status, password version and per-user values skip the fields and go
 * straight to their file on every call. The stored password is encrypted in its own file, and
 * older stored forms are read on load.
 */
package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.cryptography.PrivateDataCryptoMgr;
import com.renvalor.commonobjects.cryptography.keystore.KeyStoreCryptoManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zinterfaces.app.IZPrefsContext;
import com.renvalor.zobjects.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Every method that touches an sp_* field needs initialize to have run, because those fields stay
 * null until then.
 */
@SuppressWarnings("WeakerAccess")
public class ZPrefsContext implements IZPrefsContext {
    /**
     * Each name opens a separate preferences file in MODE_PRIVATE inside initialize, so the same
     * key string in two files refers to two different values.
     */
    private static final String SP_FILENAME_SITE = "app";
    private static final String SP_FILENAME_PRIVATE = "private";
    private static final String SP_FILENAME_LANGUAGES = "languages";
    private static final String SP_FILENAME_LOCAL = "local";
    private static final String SP_FILENAME_REMOTE = "remote";
    private static final String SP_FILENAME_NOTIFY = "notify";
    private static final String SP_FILENAME_TOKEN = "authToken";

    /**
     * Keys inside the files; the file a key lives in is chosen by the method that reads or writes
     * it, not by the key.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ALLOW_REVOKE_SSO_CERT = "allow_revoke_sso_cert";
    private static final String APP_NAME = "app.name";
    private static final String APP_VERSION = "app.version";
    private static final String AUTHENTICATION_CERTIFICATE_SSO = "auth_cert";
    private static final String BIOMETRIC_AUTH_ENABLED = "biometricAuth";
    /**
     * Stored in sp_local under this fixed key, not under a per-user key, so there is one flag for
     * whoever is logged in.
     */
    private static final String CURRENT_USER_LOGIN_VALID = "_current_user_login_valid";
    private static final String DEVICE_ID = "app.device_id";
    private static final String ENABLE_TUTORIAL = "enableTutorial";
    private static final String END_OF_SUPPORT_MESSAGE_DISPLAYED_BUILDS = "endOfSupportMessageDisplayedBuild";
    private static final String FIRST_TIME_CONFIG = "firstTimeConfig";
    private static final String FIRST_USAGE_MESSAGE_SHOWN = "appFirstUsageMessageShown";
    private static final String LAST_PAGE_OPEN_ON_STARTUP = "lastPageOpenOnStartup";
    private static final String LOGIN_PERSISTENCE = "login_persistence";
    private static final String NEVER_SHOW_TUTORIAL_VIDEO_AGAIN = "neverShowTutorialVideoAgain";
    private static final String NIGHT_MODE = "nightMode";
    /**
     * Read from sp_notify; an absent key reads as UNREGISTERED, PENDING means registration is
     * still owed, and REGISTERED means the token can be unregistered.
     */
    private static final String NOTIFY_TOKEN_REGISTRATION_STATUS = "registration_status";
    public static final int NOTIFY_TOKEN_REGISTRATION_STATUS_UNREGISTERED = 0;
    public static final int NOTIFY_TOKEN_REGISTRATION_STATUS_PENDING = 1;
    public static final int NOTIFY_TOKEN_REGISTRATION_STATUS_REGISTERED = 2;
    /**
     * Stored under PASSWORD_VERSION in sp_private; when the key is absent it reads as V1.
     */
    private static final int PASSWORD_V1 = 1;
    private static final int PASSWORD_V2 = 2;
    private static final String PASSWORD_VERSION = "version";
    private static final String RECEIPTS_TEXT_RECOGNITION_MODE = "receiptsTextRecognitionMode";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String REGISTRATION_TOKEN_SSO = "registration_token";
    private static final String REMEMBER_CREDENTIALS = "remember_credentials";
    private static final String SHOWN_TUTORIAL = "showedTutorial";
    private static final String SITE_ENVIRONMENT = "site_environment";
    /**
     * Together with DEFAULT_SITE_LANGUAGE, ChangeLanguage accepts this site language without
     * checking the languages manager.
     */
    private static final String SITE_LANGUAGE_GENERALLY_AVAILABLE_1 = "ITA";
    private static final String SITE_PASSWORD = "site_password";
    /**
     * Current key for the encrypted password in sp_private; SaveSiteDataToSP writes it and removes
     * SITE_PRIVATE_OLD, and LoadSiteDataFromSP reads it only when the two older keys are absent.
     */
    private static final String SITE_PRIVATE = "site_private_2";
    private static final String SITE_PRIVATE_OLD = "site_private";
    private static final String SITE_URL = "site_url";
    private static final String SITE_USERNAME = "site_username";
    private static final String STATUS_SSO = "status_sso";
    private static final String USER_LANGUAGE = "user_language";
    private static final String WRITE_LOG = "writeLog";

    /**
     * Null until initialize assigns them.
     */
    private SharedPreferences sp_site = null;
    private SharedPreferences sp_private = null;
    private SharedPreferences sp_languages = null;
    private SharedPreferences sp_local = null;
    private SharedPreferences sp_remote = null;
    private SharedPreferences sp_notify = null;
    private SharedPreferences sp_auth_token = null;

    /**
     * The version stored in sp_local by the previous run. It is read before initialize overwrites
     * the key, and it is empty when no earlier run stored one.
     */
    private String previousVersion;

    /**
     * Captured from the Context in initialize; used as parents for the file helpers below.
     */
    private File CacheDir;
    private File FilesDir;

    public File getCacheDir() {
        return CacheDir;
    }
    public File getFilesDir() {
        return FilesDir;
    }

    private static ZPrefsContext instance = null;

    /**
     * Kept as an alias of get().
     */
    @Deprecated
    public static ZPrefsContext getInstance() {
        return get();
    }

    /**
     * Creates the instance without a Context, so a new instance is unusable until
     * initialize(Context) runs on it.
     */
    public static ZPrefsContext get() {
        if (instance == null)
            instance = new ZPrefsContext();
        return instance;
    }

    /**
     * Changes only the in-memory value; SaveSiteDataToSP persists it.
     */
    public String getSiteUrl() {return siteUrl;}
    public void setSiteUrl(String url) {siteUrl = url;}

    public boolean isFirstTimeConfig() {
        return firstTimeConfig;
    }

    /**
     * Returns this so calls can be chained; the value is not stored until saveFirstTimeConfig or
     * SaveSiteDataToSP runs.
     */
    public ZPrefsContext setFirstTimeConfig(boolean val) {
        firstTimeConfig = val;
        return this;
    }

    /**
     * Persists only this one key; apply() updates the in-memory preferences at once and writes the
     * file asynchronously.
     */
    public void saveFirstTimeConfig(){
        Editor spe = sp_site.edit();
        spe.putBoolean(FIRST_TIME_CONFIG, firstTimeConfig);
        spe.apply();
    }

    public String getSiteUsername() {
        return siteUsername;
    }
    public void setSiteUsername(String siteUsername) {
        this.siteUsername = siteUsername;
    }
    public String getSitePassword() {
        return sitePassword;
    }
    /**
     * Held in memory as given; only SaveSiteDataToSP stores it, encrypted with encodeV2.
     */
    public void setSitePassword(String s) {
        sitePassword = s;
    }

    public String getSiteEnvironment() {
        return siteEnvironment;
    }
    public void setSiteEnvironment(String siteEnvironment) {
        this.siteEnvironment = siteEnvironment;
    }

    public boolean isRememberCredentials() {
        return rememberCredentials;
    }

    /**
     * Persists at once and then recomputes stay-logged-in, because remember-credentials is one of
     * its inputs.
     */
    public void setRememberCredentials(boolean rememberCredentials) {
        this.rememberCredentials = rememberCredentials;
        sp_site.edit().putBoolean(REMEMBER_CREDENTIALS, rememberCredentials).apply();
        setupStayLoggedIn();
    }

    /**
     * The stored flag is ignored while the user has biometric authentication enabled, so this
     * returns false in that case even when the flag is true.
     */
    public boolean getStayLoggedIn() {
        return userStayLoggedIn && !BiometricSettings.INSTANCE.isBiometricAuthEnabledByUser();
    }

    /**
     * Resets both the field and the stored key, without consulting LoginPersistence.
     */
    public void resetStayLoggedInToDefault() {
        userStayLoggedIn = false;
        sp_site.edit().putBoolean(LOGIN_PERSISTENCE, userStayLoggedIn).apply();
    }

    /**
     * Result is (persistent OR remember) AND persistable. Example: remember=true with
     * persistable=false gives false; persistent=false, remember=true and persistable=true give
     * true. The result is stored immediately.
     */
    public void setupStayLoggedIn() {
        userStayLoggedIn = (LoginPersistence.INSTANCE.isLoginPersistent() || isRememberCredentials()) && LoginPersistence.INSTANCE.isLoginPersistable();
        sp_site.edit().putBoolean(LOGIN_PERSISTENCE, userStayLoggedIn).apply();
    }

    public boolean isWriteLog(){
        return writeLog;
    }

    /**
     * In memory only; saveWriteLog or SaveSiteDataToSP persists it.
     */
    public void setWriteLog(boolean writeLog) {
        this.writeLog = writeLog;
    }

    @Deprecated
    public boolean isBiometricAuthEnabled() {
        return isBiometricAuthEnabled;
    }

    /**
     * Persists the key immediately as well as updating the field.
     */
    @Deprecated
    public void setBiometricAuthEnabled(boolean biometricAuthEnabled) {
        this.isBiometricAuthEnabled = biometricAuthEnabled;
        sp_site.edit().putBoolean(BIOMETRIC_AUTH_ENABLED, this.isBiometricAuthEnabled).apply();
    }

    public void saveWriteLog(){
        Editor spe = sp_site.edit();
        spe.putBoolean(WRITE_LOG, writeLog);
        spe.apply();
    }

    /**
     * SSO fields live in memory; LoadSiteDataFromSP fills them, SaveSiteDataToSP stores them, and
     * reset_SSO_status clears them.
     */
    public int getStatusSSO(){return status_sso;}
    public void setStatusSSO(int status){status_sso = status;}
    public String getAuthCertSSO(){return auth_cert_sso;}
    public void setAuthCertSSO(String cert){auth_cert_sso = cert;}

    public boolean getAllowRevokeSSOCert(){return allow_revoke_sso_cert;}
    public void setAllowRevokeSSOCert(boolean b){allow_revoke_sso_cert = b;}
    /**
     * Updates the field first, then writes just this key, so the rest of the in-memory state stays
     * unsaved.
     */
    public void saveAllowRevokeSSOCert(boolean b){
        setAllowRevokeSSOCert(b);
        Editor spe = sp_site.edit();
        spe.putBoolean(ALLOW_REVOKE_SSO_CERT, allow_revoke_sso_cert);
        spe.apply();
    }

    public String getRegistrationTokenSSO(){return registration_token_sso;}
    public void setRegistrationTokenSSO(String token){registration_token_sso = token;}


    /**
     * Read from the token file on each call with no cached field; returns "" when absent or after
     * deleteAuthenticationTokens.
     */
    public String getAccessToken(){
        return sp_auth_token.getString(ACCESS_TOKEN, "");
    }
    /**
     * An empty string counts as no token for hasAccessToken; apply() makes the new value visible
     * to later reads at once.
     */
    public void setAccessToken(String token){
        sp_auth_token.edit().putString(ACCESS_TOKEN, token).apply();
    }

    public String getRefreshToken(){
        return sp_auth_token.getString(REFRESH_TOKEN, "");
    }
    public void setRefreshToken(String token){
        sp_auth_token.edit().putString(REFRESH_TOKEN, token).apply();
    }


    public String getUserLanguage() {return userLanguage;}
    public void setUserLanguage(String userLanguage){this.userLanguage = userLanguage;}
    /**
     * userLanguage is "" when no choice was stored. Example: "" returns the JVM default language
     * such as "en", and "it" is returned unchanged.
     */
    public String getUserLanguageWithFallBackToDefault() {

        if (userLanguage.isEmpty()) {
            return Locale.getDefault().getLanguage();
        } else {
            return userLanguage;
        }
    }

    /**
     * Set to the default in LoadSiteDataFromSP and computed by ChangeLanguage.
     */
    public String getSiteLanguage() {return siteLanguage;}
    public boolean isSystem24HourFormat() {return system24HourFormat;}

    public boolean isTabletDevice() {return onTabletDevice;}

    public boolean getEnableTutorial() {
        return enableTutorial;
    }
    /**
     * Clears the shown-tutorials set whatever the new value is, so every tutorial becomes showable
     * again.
     */
    public void setEnableTutorial(boolean value) {
        enableTutorial = value;
        enableAllTutorials();
    }
    /**
     * Empties the set in place; a null set stays null. In both cases getShowTutorial then returns
     * true for every name.
     */
    public void enableAllTutorials() {
        if(showedTutorial != null) {
            showedTutorial.clear();
        }
    }

    /**
     * The set records tutorials already shown, and null means none are recorded. Example: the set
     * {"a"} gives false for "a" and true for "b".
     */
    public boolean getShowTutorial(String tutorial) {

        return  (showedTutorial == null) || !showedTutorial.contains(tutorial);
    }
    /**
     * show=true removes the name, and show=false adds it, creating the set on first use. The
     * change is in memory until SaveSiteDataToSP.
     */
    public void setShowTutorial(String tutorial, boolean show) {

        if (show) {

            if(showedTutorial != null) {
                showedTutorial.remove(tutorial);
            }
        } else {

            if (showedTutorial == null) {
                showedTutorial = new HashSet<String>();
            }

            showedTutorial.add(tutorial);
        }
    }

    /**
     * Raw preference files handed to callers; per-user values in sp_local share the file under
     * bracketed keys from getUserKey.
     */
    public SharedPreferences getLocalPreferences() {return sp_local;}
    public SharedPreferences getRemotePreferences() {return sp_remote;}

    /**
     * The manager is loaded from sp_languages in initialize or replaced by ProcessLanguagesFromWS.
     */
    public List<ZSiteLanguage> getSiteLanguagesList() {
        return siteLanguagesMgr.getList();
    }

    /**
     * Builds a new credentials object from the current username and password fields on each call.
     */
    public IUserCredentials getCredentials()
    {
        return new ZUserCredentialProvider(siteUsername, sitePassword).getUserCredentials();
    }

    public String getCurrentUsername() {
        return siteUsername;
    }

    public String getAppName(){return appName;}
    public String getAppDescription(){return appCaption;}
    public IVersion getAppVersion(){return appVersion;}

    /**
     * Needs all three at once: the resource flag, a site URL containing one of the two host
     * fragments, and "demo" anywhere in the URL ignoring case. A null URL gives false.
     */
    @Override
    public boolean isInDemoMode() {

        String siteUrl = this.getSiteUrl();

        return demoModeEnabled && (siteUrl != null
                && (siteUrl.contains("vendor.example") || siteUrl.contains("vendor-intl.example"))
                && StringUtilities.containsIgnoreCase(siteUrl, "demo"));
    }
    public boolean isDemoModeEnabled() { return demoModeEnabled; }
    /**
     * Reports hidden only when demo mode is also enabled.
     */
    public boolean isDemoModeButtonHidden() { return isDemoModeEnabled() && demoModeButtonHidden; }

    public boolean isFirstUsageMessageShown() { return firstUsageMessageShown; }
    public void setFirstUsageMessageShown(boolean value) { firstUsageMessageShown = value; }

    /**
     * An absent key reads as V1, so this is false until setPasswordMigratedToV2 runs.
     */
    public boolean isPasswordMigratedToV2() {
        return sp_private.getInt(PASSWORD_VERSION, PASSWORD_V1) == PASSWORD_V2;
    }

    public void setPasswordMigratedToV2() {
        sp_private.edit().putInt(PASSWORD_VERSION, PASSWORD_V2).apply();
    }

    /**
     * Compares the stored string with the decimal hashCode of the version text. The stored default
     * "" never equals a String.valueOf(int), so this is false until the setter runs.
     */
    public boolean isEndOfSupportMessageDisplayedThisVersion(IVersion appVersion) {
        return endOfSupportMessageDisplayedBuild.equals(String.valueOf(appVersion.toString().hashCode()));
    }

    /**
     * In memory only; SaveSiteDataToSP persists it.
     */
    public void setEndOfSupportMessageDisplayedBuild(IVersion appVersion) {
        endOfSupportMessageDisplayedBuild = String.valueOf(appVersion.toString().hashCode());
    }

    public boolean isNeverShowTutorialDialogAgain() {
        return neverShowTutorialDialogAgain;
    }

    public void setNeverShowTutorialDialogAgain(boolean value) {
        neverShowTutorialDialogAgain = value;
    }

    /**
     * Values read from the integer resource in initialize; UNKNOWN is used when the resource is
     * missing.
     */
    public static final int APP_WS_TARGET_UNKNOWN = 0;
    public static final int APP_WS_TARGET_HR = 1;
    public static final int APP_WS_TARGET_SELESTA = 2;

    /**
     * Source-only retention: the annotation lets lint check values at compile time and has no
     * effect at runtime.
     */
    @IntDef({APP_WS_TARGET_HR, APP_WS_TARGET_SELESTA, APP_WS_TARGET_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppWsTarget {}

    public @AppWsTarget
    int getAppWsTarget() {
        return app_ws_target;
    }

    /**
     * The "1:" prefix joined to the system's ANDROID_ID; null until initialize runs.
     */
    public String getDeviceId() {
        return device_id;
    }

    /**
     * Parallel lists built in initialize: index i of the codes matches index i of the
     * descriptions.
     */
    public List<String> getAppLanguagesCode() {return app_languages_code;}
    public List<String> getAppLanguagesDesc() {return app_languages_desc;}

    /**
     * Rebuilt on each call. It collects the distinct language codes of every locale the JVM
     * reports, in first-seen order, and ChangeLanguage uses it to check userLanguage.
     */
    public static ArrayList<String> AvailableLanguages(){

        ArrayList<String> languages = new ArrayList<String>();

        for( Locale loc : Locale.getAvailableLocales()) {

            String locLan = loc.getLanguage();

            if( !languages.contains(locLan))    //Aggiungo da stringa solo se non è già stata trovata al giro precedente
                languages.add(locLan);
        }

        return languages;
    }

    /**
     * Site language used whenever ChangeLanguage cannot map the app language.
     */
    private static final String DEFAULT_SITE_LANGUAGE = "ENG";
    /**
     * The order matters. Preferences must be opened before LoadSiteDataFromSP reads them. The
     * language map and manager must exist before ChangeLanguage consults them. previousVersion
     * must be read before the new version overwrites it. The outer catch stops at the first
     * failure.
     */
    public void initialize(Context context) {

        try {

            CacheDir = context.getCacheDir();
            FilesDir = context.getFilesDir();

            String packageName = context.getPackageName();
            sp_site = context.getSharedPreferences(SP_FILENAME_SITE, Context.MODE_PRIVATE);
            sp_private = context.getSharedPreferences(SP_FILENAME_PRIVATE, Context.MODE_PRIVATE);
            sp_languages = context.getSharedPreferences(SP_FILENAME_LANGUAGES, Context.MODE_PRIVATE);
            sp_local = context.getSharedPreferences(SP_FILENAME_LOCAL, Context.MODE_PRIVATE);
            sp_remote = context.getSharedPreferences(SP_FILENAME_REMOTE, Context.MODE_PRIVATE);
            sp_notify = context.getSharedPreferences(SP_FILENAME_NOTIFY, Context.MODE_PRIVATE);
            sp_auth_token = context.getSharedPreferences(SP_FILENAME_TOKEN, Context.MODE_PRIVATE);

            // Created and loaded from sp_languages here so ChangeLanguage can check translation
            // availability for mapped languages.
            siteLanguagesMgr = new ZSiteLanguagesMgr();

            app_languages_code = new ArrayList<String>();
            app_languages_desc = new ArrayList<String>();
            app_sp_languages = new HashMap<String, String>();

            siteLanguagesMgr.LoadFromSP(sp_languages);

            // Looked up by name at runtime. If the array is missing the id is 0, getStringArray
            // throws, and the outer catch skips the rest of initialize.
            int arrID_language_choices = context.getResources().getIdentifier("language_choices", "array", packageName);

            //Carico la lista delle lingue disponibili nell'Applicazione
            String[] app_languages = context.getResources().getStringArray(arrID_language_choices);

            String code;
            String sp_language;
            String desc;
            String[] splits;
            // Each entry is split on ";" into code, site language and description. Example: "en ;
            // ENG ; English" adds "en" and "English" to the lists and maps en to ENG. An entry
            // with fewer than three parts throws and aborts initialize.
            for (String app_language : app_languages) {

                splits = app_language.split(";");

                code = splits[0].trim();
                sp_language = splits[1].trim();
                desc = splits[2].trim();

                app_languages_code.add(code);
                app_languages_desc.add(desc);

                app_sp_languages.put(code, sp_language);
            }


            // A missing bool resource gives id 0 and getBoolean throws, so demo mode falls back to
            // enabled.
            try {
                int demoModeEnabledID = context.getResources().getIdentifier("demo_mode_enabled", "bool", packageName);
                demoModeEnabled = context.getResources().getBoolean(demoModeEnabledID);
            } catch (Exception e) {
                demoModeEnabled = true;
            }

            // Falls back to not hidden when the resource is missing.
            try {
                int demoModeButtonHiddenID = context.getResources().getIdentifier("hide_demo_mode_button", "bool", packageName);
                demoModeButtonHidden = context.getResources().getBoolean(demoModeButtonHiddenID);
            } catch (Exception e) {
                demoModeButtonHidden = false;
            }

            // No local fallback here: a failure goes to the outer catch.
            onTabletDevice = context.getResources().getBoolean(R.bool.isTabletDevice);

            try {
                app_ws_target = context.getResources().getInteger(R.integer.app_ws_target);
            } catch (Exception e) {
                app_ws_target = APP_WS_TARGET_UNKNOWN;
            }

            // Language is applied after loading because ChangeLanguage reads userLanguage and
            // resets siteLanguage.
            LoadSiteDataFromSP();
            ChangeLanguage(context);

            //Carico parametri app
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            appName = context.getResources().getString(pInfo.applicationInfo.labelRes);
            appVersion = SwVersion.fromString(pInfo.versionName);

            // Ottengo la descrizione dell'applicazione
            int app_desc_id = context.getResources().getIdentifier("app_description", "string", packageName);
            appCaption = context.getString(app_desc_id);

            // Built on each initialize from the system's ANDROID_ID and stored in sp_local below.
            device_id = "1:" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Captured before the new version is written below, so VersionChanged compares against
            // the previous run.
            previousVersion = sp_local.getString(APP_VERSION, "");

            // Records this run's name, version and device id in sp_local; the next initialize
            // reads APP_VERSION back as previousVersion.
            Editor spe = sp_local.edit();
            spe.putString(APP_NAME, appName);
            spe.putString(APP_VERSION, appVersion.toString());
            spe.putString(DEVICE_ID, device_id);
            spe.apply();

        } catch (Exception e) {
            // Fields assigned before the failing step keep their values, and later ones keep their
            // Java defaults.
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the site fields from sp_site, which discards unsaved in-memory changes, then
     * reapplies the language. Errors are logged rather than thrown.
     */
    public void refresh(Context context) {

        try {

            LoadSiteDataFromSP();
            ChangeLanguage(context);

        } catch (Exception x) {

            x.toString();
            Logger.Log(x);
        }

    }

    /**
     * Fills the in-memory fields from sp_site with defaults. A fresh install gives firstTimeConfig
     * true, empty strings for URL and credentials, and false for most flags.
     */
    private void LoadSiteDataFromSP() {

        firstTimeConfig = sp_site.getBoolean(FIRST_TIME_CONFIG, true);
        siteUrl = sp_site.getString(SITE_URL, "");
        manageUrlAliases();
        siteUsername = sp_site.getString(SITE_USERNAME, "");

        // Password precedence: an unencrypted key in sp_site first, then the legacy encoded key in
        // sp_private, then the current V2 key. SaveSiteDataToSP removes the first two, so after a
        // save later loads take the V2 path.
        if (sp_site.contains(SITE_PASSWORD)) {
            sitePassword = sp_site.getString(SITE_PASSWORD, "");
        } else if (sp_private.contains(SITE_PRIVATE_OLD)) {
            sitePassword = decodeV1(sp_private.getString(SITE_PRIVATE_OLD, ""));
        } else {
            sitePassword = decodeV2(sp_private.getString(SITE_PRIVATE, ""));
        }
        siteEnvironment = sp_site.getString(SITE_ENVIRONMENT, "001");
        userStayLoggedIn = sp_site.getBoolean(LOGIN_PERSISTENCE, false);
        rememberCredentials = sp_site.getBoolean(REMEMBER_CREDENTIALS, false);

        status_sso = sp_site.getInt(STATUS_SSO, 0);
        allow_revoke_sso_cert = sp_site.getBoolean(ALLOW_REVOKE_SSO_CERT, false);
        auth_cert_sso = sp_site.getString(AUTHENTICATION_CERTIFICATE_SSO, "");
        registration_token_sso = sp_site.getString(REGISTRATION_TOKEN_SSO, "");

        // "" means no stored choice; ChangeLanguage then uses the system language.
        userLanguage = sp_site.getString(USER_LANGUAGE, "");
        // Reset here and recomputed by ChangeLanguage, which initialize and refresh call right
        // after.
        siteLanguage = DEFAULT_SITE_LANGUAGE;

        enableTutorial = sp_site.getBoolean(ENABLE_TUTORIAL, true);
        // Copied because the set returned by getStringSet must not be modified; it stays null when
        // nothing was stored.
        Set<String> storedTutorials = sp_site.getStringSet(SHOWN_TUTORIAL, null);
        showedTutorial = (storedTutorials == null) ? null : new HashSet<String>(storedTutorials);

        firstUsageMessageShown = sp_site.getBoolean(FIRST_USAGE_MESSAGE_SHOWN, false);

        neverShowTutorialDialogAgain = sp_site.getBoolean(NEVER_SHOW_TUTORIAL_VIDEO_AGAIN, false);

        endOfSupportMessageDisplayedBuild = sp_site.getString(END_OF_SUPPORT_MESSAGE_DISPLAYED_BUILDS, "");

        writeLog = sp_site.getBoolean(WRITE_LOG, false);

        isBiometricAuthEnabled = sp_site.getBoolean(BIOMETRIC_AUTH_ENABLED, false);

        lastPageOpenOnStartup = sp_site.getBoolean(LAST_PAGE_OPEN_ON_STARTUP, false);
        lastPageOpenOnStartup = false;

        receiptsTextRecognitionMode = sp_site.getInt(RECEIPTS_TEXT_RECOGNITION_MODE, 0);
    }

    private void manageUrlAliases() {
        Editor spe = sp_site.edit();
        spe.putString(SITE_URL, siteUrl);
        spe.apply();
    }

    /**
     * Uses userLanguage when the JVM knows that code, otherwise the system locale's language. It
     * updates the app's resource configuration to that language, refreshes the 24-hour flag, and
     * maps the language to a site language.
     */
    public void ChangeLanguage(Context context) {

        Configuration configuration;
        Locale locale;
        Locale locale2;

        // From Android N, the configuration has a locale list; the first entry is the primary
        // system locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            locale = Resources.getSystem().getConfiguration().getLocales().get(0);

        } else {

            locale = Resources.getSystem().getConfiguration().locale;
        }

        String lang = userLanguage;

        // Example: "" is not a known code, so the system language is used; "it" is known, so it is
        // kept.
        if (!AvailableLanguages().contains(userLanguage)) {
            // Keeps only the part before any underscore of the language code.
            lang = locale.getLanguage().split("_")[0];
        }

        locale2 = new Locale(lang);
        android.content.res.Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration = resources.getConfiguration();
        configuration.locale = locale2;
        // Applies the chosen language to this Context's resources so later string lookups use it.
        resources.updateConfiguration(configuration, displayMetrics);
        Locale.setDefault(locale);

        system24HourFormat = DateFormat.is24HourFormat(context);

        // Reset first so any failed mapping below leaves ENG.
        siteLanguage = DEFAULT_SITE_LANGUAGE;

        // Example: a code mapped to ENG or ITA is taken directly. A code mapped to another value
        // is taken only if the manager has that language with translation fields available;
        // otherwise ENG stays.
        if (app_sp_languages.containsKey(lang)) {

            String mappedSiteLanguage = app_sp_languages.get(lang);

            // ENG e ITA sono accettate direttamente, le altre solo se hanno i campi di traduzione disponibili
            if (mappedSiteLanguage.equals(DEFAULT_SITE_LANGUAGE)||mappedSiteLanguage.equals(SITE_LANGUAGE_GENERALLY_AVAILABLE_1))
                siteLanguage = mappedSiteLanguage;
            else {

                if (siteLanguagesMgr.hasElem(mappedSiteLanguage)) {
                    if (siteLanguagesMgr.getElem(mappedSiteLanguage).getTranslationFieldsAvailable())
                        siteLanguage = mappedSiteLanguage;
                }
            }
        }
    }

    /**
     * Writes every in-memory site field in one apply() to sp_site and removes the unencrypted
     * password key. A second apply() to sp_private stores the V2-encrypted password and drops the
     * legacy key, so a later load reads only the V2 form.
     */
    public void SaveSiteDataToSP(){

        Editor spe = sp_site.edit();
        spe.putBoolean(FIRST_TIME_CONFIG, firstTimeConfig);
        spe.putString(SITE_URL, siteUrl);
        spe.putString(SITE_USERNAME, siteUsername);
        spe.remove(SITE_PASSWORD);
        spe.putString(SITE_ENVIRONMENT, siteEnvironment);
        spe.putBoolean(LOGIN_PERSISTENCE, userStayLoggedIn);
        spe.putBoolean(REMEMBER_CREDENTIALS, rememberCredentials);

        spe.putInt(STATUS_SSO, status_sso);
        spe.putBoolean(ALLOW_REVOKE_SSO_CERT, allow_revoke_sso_cert);
        spe.putString(AUTHENTICATION_CERTIFICATE_SSO, auth_cert_sso);
        spe.putString(REGISTRATION_TOKEN_SSO, registration_token_sso);

        spe.putString(USER_LANGUAGE, userLanguage);
        spe.putBoolean(ENABLE_TUTORIAL, enableTutorial);
        // Passing a null set to putStringSet removes the key, so a never-created set is stored as
        // absent.
        spe.putStringSet(SHOWN_TUTORIAL, showedTutorial);
        spe.putBoolean(FIRST_USAGE_MESSAGE_SHOWN, firstUsageMessageShown);
        spe.putBoolean(NEVER_SHOW_TUTORIAL_VIDEO_AGAIN, neverShowTutorialDialogAgain);
        spe.putString(END_OF_SUPPORT_MESSAGE_DISPLAYED_BUILDS, endOfSupportMessageDisplayedBuild);

        spe.putBoolean(WRITE_LOG, writeLog);

        spe.putBoolean(BIOMETRIC_AUTH_ENABLED, isBiometricAuthEnabled);

        spe.putBoolean(LAST_PAGE_OPEN_ON_STARTUP, lastPageOpenOnStartup);

        spe.putInt(RECEIPTS_TEXT_RECOGNITION_MODE, receiptsTextRecognitionMode);

        spe.apply();

        spe = sp_private.edit();
        spe.putString(SITE_PRIVATE, encodeV2(sitePassword));
        spe.remove(SITE_PRIVATE_OLD);
        spe.apply();
    }

    /**
     * Replaces the manager and persists it to sp_languages. siteLanguage is not recomputed until
     * ChangeLanguage runs again.
     */
    public void ProcessLanguagesFromWS(ZSiteLanguagesMgr languages) throws JSONException {

        siteLanguagesMgr = languages;
        siteLanguagesMgr.SaveToSP(sp_languages);
    }

    //region User
    public String getUserKey( String key ){

        if( siteUsername != null )
            return getKeyForUser( key, siteUsername);

        return getKeyForUser( key, "no_user" );
    }

    private String getKeyForUser(String key, String user )
    {
        return "[" + user.toLowerCase().trim() + "]." + key;
    }

    /**
     * Clears the SSO fields in memory only; SaveSiteDataToSP persists the cleared values.
     */
    public void reset_SSO_status() {

        status_sso = 0;
        allow_revoke_sso_cert = false;
        registration_token_sso = "";
        auth_cert_sso = "";
    }

    public File resolveCacheFileName(String fileName) {
        return new File(CacheDir, fileName);
    }

    /**
     * Creates the "work" subfolder of the cache directory if it is missing, then resolves the name
     * inside it.
     */
    public File resolveTemporaryFileName(String fileName) {
        File workingDir = new File(CacheDir, "work");
        workingDir.mkdirs();
        return new File(workingDir, fileName);
    }

    /**
     * Compares the version stored before initialize overwrote it with the version of this run.
     */
    public boolean VersionChanged(){
        return !StringUtilities.Equal(previousVersion, appVersion.toString());
    }

    /**
     * Resolves the name relative to the app's files directory.
     */
    public void SaveStringToFile(String text, String fileName){
        SaveStringToFile(text, new File(FilesDir, fileName));
    }

    public void SaveStringToFile(String text, File target){
        FileUtils.saveFile(target.toString(), text, new errorInfo());
    }

    /**
     * The per-user flag is written first because getUserKey builds the key from siteUsername,
     * which is cleared just after. Stay-logged-in is reset and persisted at once. The cleared
     * fields are then saved, tokens deleted and the login marked invalid. With remoteTokenDeletion
     * the notification status becomes PENDING.
     */
    public void DeleteSiteRelatedData(boolean remoteTokenDeletion) {

        get().setUserValue("isEnableBiometricRequested", false);

        siteUsername = "";
        sitePassword = "";
        resetStayLoggedInToDefault();
        reset_SSO_status();
        writeLog = false;
        receiptsTextRecognitionMode = 0;
        SaveSiteDataToSP();

        if( remoteTokenDeletion ){
            setNotifyTokenRegistrationStatus(NOTIFY_TOKEN_REGISTRATION_STATUS_PENDING);
        }

        deleteAuthenticationTokens();

        setCurrentUserLoginValid(false);
    }

    /**
     * Overwrites the four site fields in memory only; call SaveSiteDataToSP to keep them.
     */
    public void setAppConfig(IAppConfig appConfig) {
        siteUrl = appConfig.getUrl();
        siteEnvironment = appConfig.getEnvironment();
        siteUsername = appConfig.getUsername();
        sitePassword = appConfig.getPassword();
    }

    /**
     * The credentials' domain becomes the site environment; nothing is persisted here.
     */
    public void setUserCredentials(IUserCredentials credentials) {
        siteEnvironment = credentials.getDomain();
        siteUsername = credentials.getUsername();
        sitePassword = credentials.getPassword();
    }

    public boolean hasAccessToken(){
        return !StringUtilities.isEmpty(getAccessToken());
    }

    public boolean hasRefreshToken(){
        return !StringUtilities.isEmpty(getRefreshToken());
    }

    /**
     * Writes empty strings rather than removing keys; the has-token checks treat empty as absent.
     */
    public void deleteAuthenticationTokens(){
        setAccessToken("");
        setRefreshToken("");
    }

    /**
     * True only for PENDING; an absent key reads as UNREGISTERED.
     */
    public boolean needNotifyTokenRegistration(){
        return sp_notify.getInt(NOTIFY_TOKEN_REGISTRATION_STATUS, NOTIFY_TOKEN_REGISTRATION_STATUS_UNREGISTERED) == NOTIFY_TOKEN_REGISTRATION_STATUS_PENDING;
    }

    /**
     * True only for REGISTERED.
     */
    public boolean canUnregisterNotifyToken(){
        return sp_notify.getInt(NOTIFY_TOKEN_REGISTRATION_STATUS, NOTIFY_TOKEN_REGISTRATION_STATUS_UNREGISTERED) == NOTIFY_TOKEN_REGISTRATION_STATUS_REGISTERED;
    }

    public void renewNotifyTokenRegistration(){
        setNotifyTokenRegistrationStatus(NOTIFY_TOKEN_REGISTRATION_STATUS_PENDING);
    }

    public int getNotifyTokenRegistrationStatus(){
        return sp_notify.getInt(NOTIFY_TOKEN_REGISTRATION_STATUS, NOTIFY_TOKEN_REGISTRATION_STATUS_UNREGISTERED);
    }

    public void setNotifyTokenRegistrationStatus(int status){
        sp_notify.edit().putInt(NOTIFY_TOKEN_REGISTRATION_STATUS, status).apply();
    }

    public boolean getCurrentUserLoginValid() {
        return sp_local.getBoolean(CURRENT_USER_LOGIN_VALID, false);
    }

    public void setCurrentUserLoginValid(boolean isLoginValid) {
        sp_local.edit().putBoolean(CURRENT_USER_LOGIN_VALID, isLoginValid).apply();
    }

    /**
     * Looks up the key under the current user's prefix, so the result changes when siteUsername
     * changes.
     */
    public boolean containsUserValue(String key) {
        return sp_local.contains(getUserKey(key));
    }

    public boolean getUserValue( String key, boolean defaultValue ){ return sp_local.getBoolean(getUserKey(key), defaultValue); }
    public String getUserValue( String key, String defaultValue ){ return sp_local.getString(getUserKey(key), defaultValue); }

    public void setUserValue( String key, boolean value ){ sp_local.edit().putBoolean(getUserKey(key), value).apply(); }
    public void setUserValue( String key, String value ){ sp_local.edit().putString(getUserKey(key), value).apply(); }

    /**
     * Needs both the effective stay-logged-in setting (biometrics off) and a valid current login.
     */
    public boolean canPersistCurrentUser(){
        return getStayLoggedIn() && getCurrentUserLoginValid();
    }

    /**
     * Legacy decode used only when LoadSiteDataFromSP finds the old key.
     */
    public String decodeV1(String encoded) {
        return PrivateDataCryptoMgr.decrypt(encoded, encoded);
    }

    /**
     * encodeV2 and decodeV2 must use the same keystore alias for stored values to decrypt.
     */
    public String decodeV2(String encoded) {
        KeyStoreCryptoManager cryptoMgr = new KeyStoreCryptoManager("authCredentials");
        return cryptoMgr.decrypt(encoded, "");
    }

    public String encodeV2(String plain) {
        KeyStoreCryptoManager cryptoMgr = new KeyStoreCryptoManager("authCredentials");
        return cryptoMgr.encrypt(plain, "");
    }

    /**
     * Read straight from sp_site on each call; the caller supplies the value used when nothing is
     * stored.
     */
    public int getNightMode(int defaultValue) {
        return sp_site.getInt(NIGHT_MODE, defaultValue);
    }

    public void saveNightMode(int value) {
        Editor spe = sp_site.edit();
        spe.putInt(NIGHT_MODE, value);
        spe.apply();
    }

    public int getReceiptsTextRecognitionMode() {
        return receiptsTextRecognitionMode;
    }

    public void setReceiptsTextRecognitionMode(int receiptsTextRecognitionMode) {
        this.receiptsTextRecognitionMode = receiptsTextRecognitionMode;
    }

    /**
     * Updates the field and persists this key at once, unlike setReceiptsTextRecognitionMode.
     */
    public void applyReceiptsTextRecognitionMode(int value) {

        setReceiptsTextRecognitionMode(value);

        Editor spe = sp_site.edit();
        spe.putInt(RECEIPTS_TEXT_RECOGNITION_MODE, value);
        spe.apply();
    }

    public boolean isLastPageOpenOnStartup() {
        return lastPageOpenOnStartup;
    }

    /**
     * In memory only; returns this for chaining.
     */
    public ZPrefsContext setLastPageOpenOnStartup(boolean lastPageOpenOnStartup) {

        this.lastPageOpenOnStartup = lastPageOpenOnStartup;
        return this;
    }

    /**
     * The offset in minutes is split into hours and minutes and signed. Example: +330 gives 5 h 30
     * min, so "+05:30"; -180 gives "-03:00".
     */
    public String getTimeZoneOffsetString() {
        int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 60000;
        int absOffset = Math.abs(offset);
        int minutes = absOffset % 60;
        int hours = (absOffset - minutes)/60;
        return String.format(Locale.getDefault(),"%s%02d:%02d", offset < 0 ? "-" : "+", hours, minutes);
    }

    /**
     * A URL is banned when its host matches the site URL's host ignoring case and its path starts
     * with the site path, without its trailing delimiter, followed by a banned path. A malformed
     * URL, including an empty site URL, records the error and gives false.
     */
    public boolean isBannedUrl(String url, String[] bannedPaths, errorInfo ret) {

        boolean banned = false;

        try {

            URL href = new URL(url);
            URL base = new URL( get().getSiteUrl() );

            if( href.getHost().equalsIgnoreCase(base.getHost()) ){

                String pathBase;

                for (String bannedPath : bannedPaths) {

                    pathBase = StringUtilities.RemoveTrailingDelimiter(base.getPath());

                    if (href.getPath().startsWith(pathBase + bannedPath)) {

                        return true;
                    }
                }
            }

        } catch (MalformedURLException x) {
            ret.addError(x);
        }

        return banned;
    }

    //endregion

    private ZSiteLanguagesMgr siteLanguagesMgr;
    /**
     * Maps each app language code to its site language code; built in initialize from the
     * language_choices array.
     */
    private HashMap<String, String> app_sp_languages;
    private List<String> app_languages_code;
    private List<String> app_languages_desc;
    private String device_id;
    private String siteUrl;
    private String siteUsername;
    private String sitePassword;
    private String siteEnvironment;

    private boolean userStayLoggedIn;
    private boolean rememberCredentials;
    private boolean isBiometricAuthEnabled; // Autenticazione biometrica

    private int status_sso = 0;
    private String auth_cert_sso;
    private boolean allow_revoke_sso_cert;
    private String registration_token_sso;

    private boolean onTabletDevice;
    private boolean enableTutorial;
    /**
     * Null means no tutorial has been recorded as shown.
     */
    private Set<String> showedTutorial;
    private boolean writeLog;
    private int receiptsTextRecognitionMode;
    private boolean firstUsageMessageShown;
    private boolean neverShowTutorialDialogAgain;
    /**
     * Decimal hashCode of the version text for which the message was shown; "" until first set.
     */
    private String endOfSupportMessageDisplayedBuild;

    private int app_ws_target;
    private String appName;
    private String appCaption;
    private IVersion appVersion;
    private boolean demoModeEnabled;
    private boolean demoModeButtonHidden;

    private boolean firstTimeConfig;

    /**
     * "" means no user choice.
     */
    private String userLanguage;
    private String siteLanguage;

    private boolean system24HourFormat;

    private boolean lastPageOpenOnStartup;

}
