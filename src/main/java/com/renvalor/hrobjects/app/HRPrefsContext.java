package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * HR-specific preferences of the app, beside the general ones of ZPrefsContext: the site's
 * customer and license, the custom values of the imported configuration, the company logo and
 * the request to refresh the post-login values. They are kept in the "hr" preferences, which
 * initialize(Context) opens; ZPrefsContext is initialized separately.
 */
public class HRPrefsContext {

    private static final String SP_FILENAME = "hr";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String LICENSE_ID = "license_id";
    private static final String COMPANY_IMG_PATH = "company_img_path";
    private static final String POST_LOGIN_VALUES_REFRESH_REQUEST = "post_login_values_refresh_request";
    private static final String HELP_REQUEST_EMAIL = "help_request_email";
    private static final String FEDERATED_WEB_APPS = "federated_web_apps";
    private static final String VIRTUAL_ASSISTANT_PAGE = "chatbot.html";
    private static final String VIRTUAL_ASSISTANT_USER_ENABLED = "virtual_assistant_user_enabled";
    private static final String STAMP_WRONG_SEQUENCE_POLICY = "stamp_wrong_sequence_policy";
    private static final String DEVICE_REGISTERED = "device_registered";
    private static final String DEVICE_LOCKED = "device_locked";
    /**
     * Prefix of the keys of the custom configuration values.
     */
    private static final String CUSTOM_VALUE_PREFIX = "custom.";

    /**
     * Single shared instance, created by get() on first call and kept for the life of the process.
     */
    private static HRPrefsContext instance = null;

    /**
     * Null until initialize(Context), so any preference read or write before that throws
     * NullPointerException.
     */
    private SharedPreferences sp = null;
    /** federated web apps loaded from the preferences, null until loaded */
    private volatile List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> webApps = null;
    private File cacheDir = null;
    private String appId = "";
    private boolean receiptsTextRecognitionSupported = false;

    /**
     * Lazily creates the single shared instance; initialize(Context) must run before any
     * preference is read or written.
     */
    public static HRPrefsContext get() {
        if (instance == null)
            instance = new HRPrefsContext();
        return instance;
    }

    /**
     * Calling it again reopens the same "hr" file in private mode and replaces the app id, cache
     * folder and build flag with the values of the given context.
     */
    public void initialize(Context context) {
        sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        appId = context.getPackageName();
        cacheDir = context.getCacheDir();
        receiptsTextRecognitionSupported = context.getResources().getBoolean(R.bool.receipts_text_recognition_supported_by_app);
    }

    /**
     * Whether this app offers the receipts text recognition (a build setting, R.bool).
     */
    public boolean isReceiptsTextRecognitionSupportedByApp() {
        return receiptsTextRecognitionSupported;
    }

    /**
     * Caption with the app version, e.g. "Version 11.0.1", for the start screens.
     */
    public String getAppVersionCaption(Context context) {
        String version = "";
        IVersion appVersion = ZPrefsContext.get().getAppVersion();
        if (appVersion != null) {
            version = appVersion.toString();
        } else {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // own package always found
            }
        }
        // versionName can be null, and formatting null would print "null", so the caption then
        // shows an empty version instead.
        return context.getString(R.string.app_version_caption, version == null ? "" : version);
    }

    /**
     * Every file of the log folder (current and rotated logs); empty when logging never started.
     */
    public List<File> getAllLogFiles(Context context) {
        List<File> result = new ArrayList<>();
        File logFile = LogManager.get().getLogFile();
        // No log file means logging never started. The folder of the current log also holds the
        // rotated ones.
        File logDir = logFile != null ? logFile.getParentFile() : null;
        if (logDir != null && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            if (files != null) {
                // listFiles returns no defined order, so sorting by path gives the same file order
                // on every call.
                Arrays.sort(files);
                for (File file : files) {
                    // Subfolders and empty files are left out.
                    if (file.isFile() && file.length() > 0)
                        result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Image of the logo of the user's company; it has no path until the user info brings one.
     */
    public IImgLoaderItem getLogoImgLoaderItem() {
        return new HRLogoImgLoaderItem(sp.getString(COMPANY_IMG_PATH, ""), cacheDir);
    }

    /**
     * Replaces the stored custom values with those of an imported configuration.
     */
    public void SaveCustomValues(Map<String, String> values) {
        // The old custom keys are removed and the new ones written in one editor, applied at once,
        // so a reader sees either the old set or the new one, never a mix.
        SharedPreferences.Editor spe = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(CUSTOM_VALUE_PREFIX))
                spe.remove(key);
        }
        // A null map just clears every custom value. Entries with a null key are skipped, and a
        // null value is stored as "". For example, {"a": null} becomes "custom.a" = "".
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey() != null)
                    spe.putString(CUSTOM_VALUE_PREFIX + entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        spe.apply();
    }

    /**
     * Asks (true) that the values received at login are downloaded again at the next login, e.g.
     * after an app update; the login clears the request once done.
     */
    public void setPostLoginValuesRefreshRequest(boolean request) {
        // apply updates the in-memory value at once and writes to disk in the background.
        sp.edit().putBoolean(POST_LOGIN_VALUES_REFRESH_REQUEST, request).apply();
    }

    /**
     * HR customer id of the site; 0 until the portal info sets it.
     */
    public int getCustomerId() {
        return sp.getInt(CUSTOMER_ID, 0);
    }

    /**
     * HR license id of the site; empty until the portal info sets it.
     */
    public String getLicenseId() {
        return sp.getString(LICENSE_ID, "");
    }

    /**
     * Id of the app sent to the user info service: the application id of the package.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Stores the federated web apps of the portal (code, relative link, versions) as a JSON array.
     */
    public void SaveFederatedWebApps(List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> webApps) throws org.json.JSONException {
        // Only items that pass isValid are kept. A null list stores "[]", which means no web apps.
        org.json.JSONArray array = new org.json.JSONArray();
        if (webApps != null)
            for (com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem app : webApps)
                if (app.isValid())
                    array.put(app.toJSON());
        // The cached list is not touched here; loadWebAppsFromPrefs must run before
        // getFederatedWebApps returns the new items.
        sp.edit().putString(FEDERATED_WEB_APPS, array.toString()).apply();
    }

    /**
     * The federated web apps of the portal, as loaded by loadWebAppsFromPrefs (loaded on the first
     * call if never loaded).
     */
    public List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> getFederatedWebApps() {
        // The volatile field is read once into a local, so the check and the returned value come
        // from the same list even if a reload runs at the same time.
        List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> loaded = webApps;
        if (loaded == null)
            loaded = webApps = readFederatedWebApps();
        // A copy is returned, so callers cannot change the cached list.
        return new ArrayList<>(loaded);
    }

    /**
     * Loads again the federated web apps stored by the last portal info (after a new portal info).
     */
    public void loadWebAppsFromPrefs(android.content.Context context) {
        webApps = readFederatedWebApps();
    }

    /**
     * Tags the crash reports with the portal the app works with: site, customer and license ids.
     */
    public void setCrashReportPortalInfo(android.content.Context context) {
        // Before the portal info arrives, the value ends with "customer_id=0, license_id=".
        com.renvalor.platformapis.CrashReportApis.get().setStringValue(context, "portalInfo",
                "site=" + com.renvalor.zobjects.app.ZPrefsContext.get().getSiteUrl()
                        + ", customer_id=" + getCustomerId() + ", license_id=" + getLicenseId());
    }

    private List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> readFederatedWebApps() {
        List<com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem> result = new ArrayList<>();
        try {
            // The "[]" default makes a list that was never saved read as empty rather than as an
            // error.
            org.json.JSONArray array = new org.json.JSONArray(sp.getString(FEDERATED_WEB_APPS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem app = new com.renvalor.hrremotedatalib.HRdtoGetPortalInfo.WebAppItem();
                // Items that fromJSON rejects are dropped. If a bad element throws, the items read
                // before it are still returned.
                if (app.fromJSON(array.getJSONObject(i)))
                    result.add(app);
            }
        } catch (org.json.JSONException e) {
            // stored list unreadable: no web app
        }
        return result;
    }

    /**
     * Customer and license ids of the site and its policy for stamps in wrong sequence (-1 when
     * the site does not send one).
     */
    public void SaveFromPortalInfo(int customerId, String licenseId, int stampWrongSequencePolicy) {
        // The three values go in one apply, so they always change together. A null license is
        // stored as "", and a policy of -1 is stored as it is.
        sp.edit().putInt(CUSTOMER_ID, customerId)
                .putString(LICENSE_ID, licenseId == null ? "" : licenseId)
                .putInt(STAMP_WRONG_SEQUENCE_POLICY, stampWrongSequencePolicy)
                .apply();
    }

    /**
     * Leaves the stored help request email unchanged.
     */
    public void SaveFromUserInfo(String companyImgPath) {
        sp.edit().putString(COMPANY_IMG_PATH, companyImgPath == null ? "" : companyImgPath).apply();
    }

    public void SaveFromUserInfo(String companyImgPath, String helpRequestEmail) {
        sp.edit().putString(COMPANY_IMG_PATH, companyImgPath == null ? "" : companyImgPath)
                .putString(HELP_REQUEST_EMAIL, helpRequestEmail == null ? "" : helpRequestEmail)
                .apply();
    }

    /**
     * Stores the outcome of the device registration: the device is registered, and locked or not.
     */
    public void SaveFromRegisterDevice(boolean deviceLocked) {
        // This class never sets the registered flag back to false.
        sp.edit().putBoolean(DEVICE_REGISTERED, true).putBoolean(DEVICE_LOCKED, deviceLocked).apply();
    }

    /**
     * Stores whether the site enabled the virtual assistant for the user (its configuration
     * service).
     */
    public void setVirtualAssistantUserEnabled(boolean enabled) {
        sp.edit().putBoolean(VIRTUAL_ASSISTANT_USER_ENABLED, enabled).apply();
    }

    /**
     * True once the site has registered the device.
     */
    public boolean isRegistered() {
        return sp.getBoolean(DEVICE_REGISTERED, false);
    }

    /**
     * True when the site has locked the device.
     */
    public boolean isDeviceLocked() {
        return sp.getBoolean(DEVICE_LOCKED, false);
    }

    /**
     * True when the site enabled the virtual assistant for the user (its configuration service).
     */
    public boolean isVirtualAssistantEnabled() {
        return sp.getBoolean(VIRTUAL_ASSISTANT_USER_ENABLED, false);
    }

    /**
     * The page of the virtual assistant on the site, for the signed-in user.
     */
    public String getVirtualAssistantUrl(Context context, errorInfo err) {
        // err must not be null. When no site url is set, the error is added and "" is returned
        // instead of a partial url.
        String siteUrl = ZPrefsContext.get().getSiteUrl();
        if (StringUtilities.isEmpty(siteUrl)) {
            err.addError("site url not set");
            return "";
        }
        // The page name is appended after the site url once its trailing delimiter is ensured, so
        // a url with or without one gives the same result.
        return StringUtilities.AddTrailingDelimiter(siteUrl) + VIRTUAL_ASSISTANT_PAGE;
    }
}
