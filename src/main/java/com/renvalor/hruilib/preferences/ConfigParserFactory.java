/*
 * Parses configuration links into an immutable AppConfig. parse checks the scheme prefix ignoring
 * case, cuts the text down to its query (after '?', or after a leading '//'), drops any fragment,
 * then splits on '&' and URL-decodes each name and value. The five known names fill fields and the
 * others go into an ordered map of custom values. Decoding errors and an invalid result are
 * reported into the caller's errorInfo, but a config object is always returned, and its
 * isValidConfig decides whether it can be used.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.app.IAppConfig;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fornisce il parser delle configurazioni dell'app ricevute come link {@code evcr:} (da intent,
 * QR code o file).
 * <p>
 * Format: {@code evcr:[//config]?url=<server url>&env=<environment>[&user=<username>][&pwd=<password>][&idgrpter=<terminal group>][&<custom key>=<custom value>...]}.
 * Values are URL-encoded (UTF-8); parameter names are case-insensitive; every parameter that is not
 * one of the named ones is a custom value of the configuration.
 */
public final class ConfigParserFactory {

    /**
     * Matched with a colon appended and ignoring case, so "EVCR:" is accepted too.
     */
    public static final String SCHEME = "evcr";

    /**
     * Compared with lower-cased keys, so these names must stay lower case to ever match.
     */
    static final String PARAM_URL = "url";
    static final String PARAM_ENVIRONMENT = "env";
    static final String PARAM_USERNAME = "user";
    static final String PARAM_PASSWORD = "pwd";
    static final String PARAM_TERMINAL_GROUP_ID = "idgrpter";

    private ConfigParserFactory() {
    }

    /**
     * Returns the parser for configuration links.
     */
    @NonNull
    public static IConfigurationParser getConfigurationParser(Context context) {
        // Each call returns a new parser with no state of its own.
        return new EvcrConfigurationParser();
    }

    /**
     * Parser di una configurazione.
     */
    public interface IConfigurationParser {
        /**
         * Parses the content. Problems are added to errInfo; the returned configuration is never
         * null and tells through {@link IAppConfig#isValidConfig()} whether it can be used.
         */
        @NonNull
        IAppConfig parse(String content, errorInfo errInfo);
    }

    /**
     * Parser dei link {@code evcr:}.
     */
    static final class EvcrConfigurationParser implements IConfigurationParser {

        @NonNull
        @Override
        public IAppConfig parse(String content, errorInfo errInfo) {
            // Null becomes empty and then fails the prefix check; trimming accepts links with
            // surrounding spaces or newlines, as read from a file or scan.
            final String text = content == null ? "" : content.trim();
            final String prefix = SCHEME + ":";

            // regionMatches returns false instead of throwing when the text is shorter than the
            // prefix; the empty config returned then fails isValidConfig.
            if (!text.regionMatches(true, 0, prefix, 0, prefix.length())) {
                errInfo.addError(new errorItem().setNativeErrorMessageId(R.string.configuration_link_not_valid));
                return new AppConfig("", "", "", "", "", Collections.<String, String>emptyMap());
            }

            String query = text.substring(prefix.length());
            int queryStart = query.indexOf('?');
            // '?' is looked for first, so anything before it is dropped; "evcr:url=a" with neither
            // '?' nor '//' keeps everything after the colon.
            if (queryStart >= 0) {
                query = query.substring(queryStart + 1);
            } else if (query.startsWith("//")) {
                // evcr://url=...: no path, the parameters follow the slashes
                query = query.substring(2);
            }
            // Cut before decoding, so a literal '#' inside a value must be sent as %23 or it
            // truncates the query.
            int fragmentStart = query.indexOf('#');
            if (fragmentStart >= 0) {
                query = query.substring(0, fragmentStart);
            }

            String url = "";
            String environment = "";
            String username = "";
            String password = "";
            String terminalGroupId = "";
            Map<String, String> customValues = new LinkedHashMap<>();

            // Empty pieces from "&&" or a leading '&' are skipped; splitting at the first '=' lets
            // values hold '='; a pair with no '=' gets an empty value.
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq >= 0 ? pair.substring(0, eq) : pair, errInfo).trim();
                String value = eq >= 0 ? decode(pair.substring(eq + 1), errInfo) : "";
                // Locale.ROOT keeps lower-casing locale-independent: under a Turkish locale
                // "IDGRPTER" would otherwise become "ıdgrpter" and miss its case.
                switch (key.toLowerCase(Locale.ROOT)) {
                    case PARAM_URL:
                        url = value.trim();
                        break;
                    case PARAM_ENVIRONMENT:
                        environment = value.trim();
                        break;
                    case PARAM_USERNAME:
                        username = value.trim();
                        break;
                    case PARAM_PASSWORD:
                        // Kept exactly as decoded, without trimming, so leading or trailing spaces
                        // stay part of it.
                        password = value;
                        break;
                    case PARAM_TERMINAL_GROUP_ID:
                        terminalGroupId = value.trim();
                        break;
                    default:
                        // Custom keys keep their original case and a repeated name overwrites the
                        // earlier value (for known names the last one wins as well); an empty key,
                        // as in "=x", is dropped.
                        if (!key.isEmpty()) {
                            customValues.put(key, value);
                        }
                        break;
                }
            }

            AppConfig config = new AppConfig(url, environment, username, password, terminalGroupId, customValues);
            if (!config.isValidConfig()) {
                // Same message as for a missing prefix, and the config is still returned so the
                // caller can inspect it.
                errInfo.addError(new errorItem().setNativeErrorMessageId(R.string.configuration_link_not_valid));
            }
            return config;
        }

        private static String decode(String value, errorInfo errInfo) {
            try {
                // '+' becomes a space and %XX sequences are read as UTF-8; a bad escape such as
                // "%G1" throws IllegalArgumentException, so the raw text is kept, the error
                // recorded and parsing goes on.
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                errInfo.addError(e);
                return value;
            }
        }
    }

    /**
     * Configurazione letta da un link.
     */
    static final class AppConfig implements IAppConfig {
        private final String url;
        private final String environment;
        private final String username;
        private final String password;
        private final String idGrpTer;
        private final Map<String, String> configValues;

        AppConfig(String url, String environment, String username, String password, String idGrpTer, Map<String, String> configValues) {
            this.url = url;
            this.environment = environment;
            this.username = username;
            this.password = password;
            this.idGrpTer = idGrpTer;
            // Copied into an unmodifiable map that keeps insertion order, so later changes to the
            // caller's map do not reach this config.
            this.configValues = Collections.unmodifiableMap(new LinkedHashMap<>(configValues));
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getEnvironment() {
            return environment;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public String getIdGrpTer() {
            return idGrpTer;
        }

        @Override
        public Map<String, String> getConfigValues() {
            return configValues;
        }

        /**
         * Valid when the server URL is an absolute http(s) URL with a host and the environment is
         * given.
         */
        @Override
        public boolean isValidConfig() {
            if (StringUtilities.isEmpty(url) || StringUtilities.isEmpty(environment)) {
                return false;
            }
            try {
                URL parsed = new URL(url);
                return ("http".equalsIgnoreCase(parsed.getProtocol()) || "https".equalsIgnoreCase(parsed.getProtocol()))
                        && !StringUtilities.isEmpty(parsed.getHost());
            } catch (MalformedURLException e) {
                return false;
            }
        }
    }
}
