/*
 * Holds one site language as fixed values and turns it into a JSON object and back, which lets
 * ZSiteLanguagesMgr store the language list in SharedPreferences.
 */
package com.renvalor.zobjects.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language offered by the site: its code (e.g. "ITA"), its description and whether the site has
 * translations of its data fields in that language.
 */
public class ZSiteLanguage {

    private static final String JSON_CODE = "code";
    private static final String JSON_DESCRIPTION = "desc";
    private static final String JSON_TRANSLATION_FIELDS_AVAILABLE = "translation_fields_available";

    private final String code;
    private final String description;
    private final boolean translationFieldsAvailable;

    public ZSiteLanguage(String code, String description, boolean translationFieldsAvailable) {
        this.code = code;
        this.description = description;
        this.translationFieldsAvailable = translationFieldsAvailable;
    }

    public String getCode() {
        return code;
    }

    public boolean getTranslationFieldsAvailable() {
        return translationFieldsAvailable;
    }

    /**
     * Writes the same keys that fromJSON reads, so a saved language reads back equal.
     */
    JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_CODE, code);
        json.put(JSON_DESCRIPTION, description);
        json.put(JSON_TRANSLATION_FIELDS_AVAILABLE, translationFieldsAvailable);
        return json;
    }

    /**
     * Only the code is required: a missing code throws JSONException, a missing description
     * becomes "" and a missing flag becomes false.
     */
    static ZSiteLanguage fromJSON(JSONObject json) throws JSONException {
        return new ZSiteLanguage(json.getString(JSON_CODE),
                json.optString(JSON_DESCRIPTION, ""),
                json.optBoolean(JSON_TRANSLATION_FIELDS_AVAILABLE, false));
    }
}
