package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvalor.hrobjects.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Deep link settings of the site (opening the app from a link with page, username and caller).
 * They are kept in the "deep_links" preferences; until the site sends them deep links are off:
 * not enabled, the app can also be opened normally, no username required and any caller allowed.
 */
public class DeepLinksPrefs {

    private static final String SP_FILENAME = "deep_links";
    private static final String DEEP_LINK_ENABLED = "deep_link_enabled";
    private static final String OPEN_ON_DEEP_LINK_ONLY = "open_on_deep_link_only";
    private static final String USERNAME_REQUIRED = "username_required";
    private static final String ENABLED_CALLERS = "enabled_callers";
    private static final String OPEN_ON_DEEP_LINK_ONLY_MESSAGES = "open_on_deep_link_only_messages";

    private static DeepLinksPrefs instance;

    /**
     * Null until initialize(); until then every getter returns its "off" value.
     */
    private SharedPreferences sp;
    /**
     * Empty until initialize(), so an earlier call returns "".
     */
    private String defaultOpenOnDeepLinkOnlyMessage = "";

    public static DeepLinksPrefs get() {
        if (instance == null)
            instance = new DeepLinksPrefs();
        return instance;
    }

    public void initialize(Context context) {
        sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        defaultOpenOnDeepLinkOnlyMessage = context.getString(R.string.deep_link_open_on_deep_link_only_error);
    }

    public boolean isDeepLinkEnabled() {
        return sp != null && sp.getBoolean(DEEP_LINK_ENABLED, false);
    }

    /**
     * True when the app may be opened only from a deep link (never from the launcher).
     */
    public boolean isOpenOnDeepLinkOnly() {
        return sp != null && sp.getBoolean(OPEN_ON_DEEP_LINK_ONLY, false);
    }

    public boolean isUsernameRequired() {
        return sp != null && sp.getBoolean(USERNAME_REQUIRED, false);
    }

    /**
     * With no list of callers every caller, even none, is allowed; otherwise the caller must be in
     * the list (case ignored).
     */
    public boolean isCallerEnabled(String caller) {
        Set<String> callers = sp != null ? sp.getStringSet(ENABLED_CALLERS, null) : null;
        // An empty set also allows everyone, and setFromWs stores an empty set when "callers" is
        // missing.
        if (callers == null || callers.isEmpty())
            return true;
        if (caller == null)
            return false;
        // Stored names and the caller are both trimmed and lowercased with Locale.ROOT, so "
        // Intranet " matches "intranet".
        Set<String> normalized = new HashSet<>();
        for (String c : callers)
            normalized.add(c.trim().toLowerCase(Locale.ROOT));
        return normalized.contains(caller.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Message shown when the app is opened from the launcher while only deep links are allowed:
     * the site's message in the given language, else the app's default message.
     */
    public String getOpenOnDeepLinkOnlyErrorMessage(String lang) {
        if (sp != null && lang != null) {
            try {
                // Nothing stored reads as "{}", which holds no messages.
                JSONObject messages = new JSONObject(sp.getString(OPEN_ON_DEEP_LINK_ONLY_MESSAGES, "{}"));
                // The language is lowercased before lookup, so "EN" looks up "en"; a stored key in
                // capitals never matches.
                String message = messages.optString(lang.toLowerCase(Locale.ROOT), "");
                if (!message.isEmpty())
                    return message;
            } catch (JSONException e) {
                // stored messages unreadable: the default message is used
            }
        }
        return defaultOpenOnDeepLinkOnlyMessage;
    }

    /**
     * Stores the deep link settings sent by the site (portal info "deeplink" object): "enabled",
     * "open_on_deep_link_only", "username_required", "callers" (array) and "messages" (object of
     * language -> message). Missing keys switch the setting off.
     */
    public void setFromWs(JSONObject json) {
        if (sp == null || json == null)
            return;
        Set<String> callers = new HashSet<>();
        org.json.JSONArray jCallers = json.optJSONArray("callers");
        // Entries are stored as given; trimming and case are handled only when a caller is
        // checked.
        if (jCallers != null)
            for (int i = 0; i < jCallers.length(); i++)
                callers.add(jCallers.optString(i, ""));
        JSONObject messages = json.optJSONObject("messages");
        // All five settings are overwritten together. apply() writes to disk later, but the
        // getters see the new values at once.
        sp.edit()
                .putBoolean(DEEP_LINK_ENABLED, json.optBoolean("enabled", false))
                .putBoolean(OPEN_ON_DEEP_LINK_ONLY, json.optBoolean("open_on_deep_link_only", false))
                .putBoolean(USERNAME_REQUIRED, json.optBoolean("username_required", false))
                .putStringSet(ENABLED_CALLERS, callers)
                .putString(OPEN_ON_DEEP_LINK_ONLY_MESSAGES, messages == null ? "{}" : messages.toString())
                .apply();
    }
}
