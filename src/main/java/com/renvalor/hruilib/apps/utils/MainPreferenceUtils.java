package com.renvalor.hruilib.apps.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.ConfigParserFactory;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Utility per la gestione delle preferenze principali dell'app: configurazione iniziale (URL del
 * server, ambiente, gruppo terminali) e sua importazione da file o da QR code.
 */
public final class MainPreferenceUtils {

    /**
     * Chiave (preferenze locali) del gruppo terminali configurato.
     */
    private static final String TERMINAL_GROUP_ID_KEY = "terminal_group_id";

    /**
     * Largest configuration file accepted by the import from file.
     */
    private static final int MAX_IMPORT_FILE_SIZE = 64 * 1024;

    private MainPreferenceUtils() {
    }

    /**
     * Marks the first-time configuration as done, so later starts go straight to login.
     */
    public static void turnOffFirstTimeConfig(Context context) {
        // The flag is persisted at once, while the site values wait for saveCommonPreference.
        ZPrefsContext.get().setFirstTimeConfig(false).saveFirstTimeConfig();
    }

    /**
     * Tells whether the first-time configuration screen must be shown: true while no successful
     * login has turned it off, or while no server is configured at all.
     */
    public static boolean startFirstTimeConfig(Context context) {
        // An empty site URL brings the configuration screen back even after the flag was turned
        // off.
        return ZPrefsContext.get().isFirstTimeConfig() || StringUtilities.isEmpty(ZPrefsContext.get().getSiteUrl());
    }

    /**
     * A configuration is valid when the server URL is an absolute http(s) URL with a host, the
     * environment is given and, when the app needs one, the terminal group id is given too.
     */
    public static boolean isValidConfiguration(String serverUrl, String environment, String terminalGroupId) {
        if (StringUtilities.isEmpty(serverUrl) || StringUtilities.isEmpty(environment)) {
            return false;
        }
        try {
            // The URL is trimmed so that spaces around a typed or pasted value do not make it
            // malformed.
            URL url = new URL(serverUrl.trim());
            String protocol = url.getProtocol();
            // java.net.URL also accepts other protocols, such as ftp or file, and URLs with no
            // host. Only http or https with a non-empty host passes.
            if (!("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) || StringUtilities.isEmpty(url.getHost())) {
                return false;
            }
        } catch (MalformedURLException e) {
            return false;
        }
        // The terminal group id is checked only when HRfunctions.needTerminalGroupId() asks for
        // it. Otherwise any value passes, even an empty one.
        return !HRfunctions.needTerminalGroupId() || !StringUtilities.isEmpty(terminalGroupId);
    }

    /**
     * Preferenze comuni: URL del server, ambiente e gruppo terminali.
     */
    public static final class CommonPreference {

        private CommonPreference() {
        }

        /**
         * Puts the entered values into the app preferences (in memory; {@link #saveCommonPreference}
         * persists them). When the values come from an imported configuration for the same server
         * and environment, its user, password and custom values are taken too. Changing server or
         * environment drops the stored password and the stay-logged-in choice.
         *
         * @return false when the values are not a valid configuration, true otherwise
         */
        public static boolean setCommonPreference(Context context, @Nullable IAppConfig importedAppConfig, String serverUrl, String environment, String terminalGroupId) {
            final ZPrefsContext prefs = ZPrefsContext.get();
            final String url = serverUrl == null ? "" : serverUrl.trim();
            final String env = environment == null ? "" : environment.trim();
            final String idGrpTer = terminalGroupId == null ? "" : terminalGroupId.trim();

            // This comparison must come before the setters below: after them it would always find
            // no change.
            final boolean siteChanged = !StringUtilities.Equal(url, prefs.getSiteUrl()) || !StringUtilities.Equal(env, prefs.getSiteEnvironment());

            // Values are set even when they turn out invalid; the return value tells the caller.
            // Nothing is persisted here.
            prefs.setSiteUrl(url);
            prefs.setSiteEnvironment(env);

            // The stored password belongs to the old server or environment. A password from a
            // matching import is set after this, so it survives.
            if (siteChanged) {
                prefs.setSitePassword("");
                prefs.resetStayLoggedInToDefault();
            }

            // The import is used only when it is valid and its URL and environment equal the
            // trimmed entered ones. If the user edits either after importing, the imported
            // credentials are ignored.
            final boolean fromImport = importedAppConfig != null
                    && importedAppConfig.isValidConfig()
                    && StringUtilities.Equal(url, importedAppConfig.getUrl())
                    && StringUtilities.Equal(env, importedAppConfig.getEnvironment());
            if (fromImport) {
                // Username and password are taken together, only when the import has a username. A
                // null password is stored as "".
                if (!StringUtilities.isEmpty(importedAppConfig.getUsername())) {
                    prefs.setSiteUsername(importedAppConfig.getUsername());
                    prefs.setSitePassword(importedAppConfig.getPassword() == null ? "" : importedAppConfig.getPassword());
                }
                // Custom values are saved whether or not the import carries a username.
                HRPrefsContext.get().SaveCustomValues(importedAppConfig.getConfigValues());
            }

            // SharedPreferences.apply() updates memory at once and writes to disk asynchronously.
            // Unlike the site values, the terminal group id needs no saveCommonPreference.
            prefs.getLocalPreferences().edit().putString(TERMINAL_GROUP_ID_KEY, idGrpTer).apply();

            // Validation runs after storing, so invalid values still replace the previous ones in
            // memory.
            return isValidConfiguration(url, env, idGrpTer);
        }

        /**
         * Returns the configured terminal group id ("" when none).
         */
        public static String getTerminalGroupId() {
            return ZPrefsContext.get().getLocalPreferences().getString(TERMINAL_GROUP_ID_KEY, "");
        }

        /**
         * Persists the site preferences held in memory.
         */
        public static void saveCommonPreference(Context context) {
            ZPrefsContext.get().SaveSiteDataToSP();
        }
    }

    /**
     * Import di una configurazione dal suo contenuto testuale (link {@code evcr:}).
     */
    public static final class Import {

        private Import() {
        }

        /**
         * Parses the content as an app configuration.
         *
         * @return true when the content holds a valid configuration
         */
        public static boolean parseContent(Context context, String content, OnParseContentCallback callback) {
            errorInfo errInfo = new errorInfo();
            // Null content is parsed as "". Trimming drops blank lines or spaces around a file's
            // or a scan's text.
            IAppConfig appConfig = ConfigParserFactory.getConfigurationParser(context).parse(content == null ? "" : content.trim(), errInfo);
            // Success needs all three: a non-null config, valid by itself, and no error collected
            // by the parser.
            if (appConfig != null && appConfig.isValidConfig() && errInfo.isAllOk()) {
                callback.onParseContentSuccess(appConfig);
                return true;
            }
            // With no parser error, the failure is a missing or invalid config, shown with the
            // generic site and environment message. The error callback may get a null appConfig.
            String message = errInfo.isAllOk() ? context.getString(R.string.invalid_site_environment) : errInfo.toString(context);
            callback.onParseContentError(appConfig, message);
            return false;
        }

        /**
         * Hands each value of a parsed configuration to the screen that shows it.
         */
        public static void manageParsedContentForActivity(IAppConfig appConfig, OnManageParsedContentForActivitySetUICallback callback) {
            callback.onManageParsedContentForActivitySetUIServerUrl(appConfig.getUrl());
            callback.onManageParsedContentForActivitySetUIEnvironment(appConfig.getEnvironment());
            callback.onManageParsedContentForActivitySetUITerminalGroupId(appConfig.getIdGrpTer());
        }

        public interface OnReadContentCallback {
            void onReadContentSuccess(String content);

            void onReadContentError(String errorMessage);
        }

        public interface OnParseContentCallback {
            void onParseContentSuccess(IAppConfig appConfig);

            void onParseContentError(IAppConfig appConfig, String errorMessage);
        }

        public interface OnManageParsedContentForActivitySetUICallback {
            void onManageParsedContentForActivitySetUIServerUrl(String serverUrl);

            void onManageParsedContentForActivitySetUIEnvironment(String envAlias);

            void onManageParsedContentForActivitySetUITerminalGroupId(String terminalGroupId);
        }
    }

    /**
     * Import della configurazione da un file scelto dall'utente.
     */
    public static final class ImportFromFile {

        private ImportFromFile() {
        }

        /**
         * Opens the system file picker; when no app can pick a file the error callback gets the
         * message to show.
         */
        public static void startActivityForResult(Activity activity, int requestCode, OnStartActivityErrorCallback errorCallback) {
            // CATEGORY_OPENABLE limits the picker to content that openInputStream can read, which
            // readContentFromActivityResult relies on. Any MIME type is offered.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.import_from_file)), requestCode);
            } catch (ActivityNotFoundException e) {
                Logger.Log(e);
                // A null errorCallback is allowed: the failure is then only logged.
                if (errorCallback != null) {
                    errorCallback.onStartActivityError(R.string.import_from_file_no_picker);
                }
            }
        }

        /**
         * Reads, as UTF-8 text, the file chosen in the picker.
         */
        public static void readContentFromActivityResult(Context context, @Nullable Intent data, OnReadContentCallback callback) {
            // A cancelled picker gives null data or no URI, reported as a read error.
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                callback.onReadContentError(context.getString(R.string.import_from_file_read_error));
                return;
            }
            // try-with-resources closes the stream on every path, including the early returns
            // inside.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // ContentResolver.openInputStream may return null, for example when the provider
                // has no content for the URI.
                if (in == null) {
                    callback.onReadContentError(context.getString(R.string.import_from_file_read_error));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // The size is checked after each 4096-byte chunk. A file of exactly 65,536
                    // bytes is accepted, and at most 65,536 + 4,096 = 69,632 bytes are buffered
                    // before giving up.
                    if (out.size() > MAX_IMPORT_FILE_SIZE) {
                        callback.onReadContentError(context.getString(R.string.import_from_file_read_error));
                        return;
                    }
                }
                // Invalid UTF-8 sequences become replacement characters rather than failing. The
                // parser then rejects them.
                callback.onReadContentSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8).trim());
            } catch (IOException | SecurityException e) {
                Logger.Log(e);
                callback.onReadContentError(context.getString(R.string.import_from_file_read_error));
            }
        }

        /**
         * File import hands its text to the same kind of callback as the other import paths.
         */
        public interface OnReadContentCallback extends Import.OnReadContentCallback {
        }

        public interface OnStartActivityErrorCallback {
            void onStartActivityError(@StringRes int messageResId);
        }
    }

    /**
     * Import della configurazione dalla scansione di un QR code.
     */
    public static final class ImportFromQrCode {

        /**
         * Compare onActivityResult's request code with this; initiateScan always uses the
         * integrator's own code.
         */
        public static final int REQUEST_CODE = IntentIntegrator.REQUEST_CODE;

        private ImportFromQrCode() {
        }

        /**
         * Starts the QR code scanner; the result comes back with {@link #REQUEST_CODE}.
         */
        public static void startActivityForResult(@NonNull Activity activity) {
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            // The beep of a successful scan is turned off.
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }

        /**
         * Reads the scanned text; a cancelled scan is reported as an error.
         */
        public static void readContentFromActivityResult(Context context, int requestCode, int resultCode, @Nullable Intent data, Import.OnReadContentCallback callback) {
            // parseActivityResult returns null for a request code that is not the integrator's,
            // and getContents() is null when the scan is cancelled.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null || result.getContents() == null) {
                callback.onReadContentError(context.getString(R.string.qr_scan_cancelled));
            } else {
                callback.onReadContentSuccess(result.getContents().trim());
            }
        }
    }
}
