package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.logger.LogManager;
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
    /**
     * Prefix of the keys of the custom configuration values.
     */
    private static final String CUSTOM_VALUE_PREFIX = "custom.";

    private static HRPrefsContext instance = null;

    private SharedPreferences sp = null;
    private File cacheDir = null;

    /**
     * Lazily creates the single shared instance; initialize(Context) must run before any
     * preference is read or written.
     */
    public static HRPrefsContext get() {
        if (instance == null)
            instance = new HRPrefsContext();
        return instance;
    }

    public void initialize(Context context) {
        sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        cacheDir = context.getCacheDir();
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
        return context.getString(R.string.app_version_caption, version == null ? "" : version);
    }

    /**
     * Every file of the log folder (current and rotated logs); empty when logging never started.
     */
    public List<File> getAllLogFiles(Context context) {
        List<File> result = new ArrayList<>();
        File logFile = LogManager.get().getLogFile();
        File logDir = logFile != null ? logFile.getParentFile() : null;
        if (logDir != null && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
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
        SharedPreferences.Editor spe = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(CUSTOM_VALUE_PREFIX))
                spe.remove(key);
        }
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
}
