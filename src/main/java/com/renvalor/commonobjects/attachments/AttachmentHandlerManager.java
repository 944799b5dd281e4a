package com.renvalor.commonobjects.attachments;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Policy of the attachment types ("image", "pdf" ...) allowed in each place of the app that takes
 * attachments. A place is named by a context key (e.g. "HTR_expense"). A key with no policy allows
 * every type; once a key has a policy, only the types enabled for it are allowed. Each type of a
 * key can also carry named settings, e.g. "max_size" = "1024KB".
 */
public class AttachmentHandlerManager {

    private static final String PROPERTY_ENABLED = "enabled";

    private static AttachmentHandlerManager instance = null;

    /** context key -> attachment type -> setting name -> value */
    private final Map<String, Map<String, Map<String, Object>>> policies = new HashMap<>();

    private AttachmentHandlerManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AttachmentHandlerManager get() {
        if (instance == null)
            instance = new AttachmentHandlerManager();
        return instance;
    }

    /**
     * Starts from an empty policy, so every place allows every type until restricted.
     */
    public synchronized AttachmentHandlerManager initialize(Context context) {
        // Drops every key's policy, so all keys go back to allowing every type.
        policies.clear();
        return this;
    }

    /**
     * Disallows every attachment type for the key; types are then allowed one by one with
     * setEnabled.
     */
    public synchronized AttachmentHandlerManager setDisabled(String key) {
        // Replaces any earlier policy for the key with an empty one: present but with no type
        // enabled, so nothing is allowed.
        policies.put(key, new HashMap<>());
        return this;
    }

    /**
     * Allows the attachment type for the key. On a key with no policy yet, this makes it the only
     * type allowed.
     */
    public synchronized AttachmentHandlerManager setEnabled(String key, String type) {
        typeSettings(key, type).put(PROPERTY_ENABLED, Boolean.TRUE);
        return this;
    }

    /**
     * Sets a named text setting of an attachment type for the key.
     */
    public synchronized AttachmentHandlerManager setString(String key, String type, String name, String value) {
        // Creates the key's policy when missing; the key then allows only enabled types, so a
        // fresh key also needs setEnabled.
        typeSettings(key, type).put(name, value);
        return this;
    }

    /**
     * Sets a named yes/no setting of an attachment type for the key; "enabled" = false disallows
     * the type.
     */
    public synchronized AttachmentHandlerManager setBoolean(String key, String type, String name, boolean value) {
        typeSettings(key, type).put(name, value);
        return this;
    }

    /**
     * Fetches or creates the nested maps; callers hold the lock, so lookup and insert happen as
     * one step.
     */
    private Map<String, Object> typeSettings(String key, String type) {
        Map<String, Map<String, Object>> types = policies.get(key);
        if (types == null) {
            types = new HashMap<>();
            policies.put(key, types);
        }
        Map<String, Object> settings = types.get(type);
        if (settings == null) {
            settings = new HashMap<>();
            types.put(type, settings);
        }
        return settings;
    }
}
