package com.renvalor.zobjects.app;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages offered by the site, in the order the site sent them. They are stored as a JSON
 * array in the languages SharedPreferences file.
 */
public class ZSiteLanguagesMgr {

    private static final String SP_LANGUAGES = "site_languages";

    private final List<ZSiteLanguage> languages = new ArrayList<>();

    /**
     * Adds a language; one with the same code replaces the earlier entry in place.
     */
    public void add(ZSiteLanguage language) {
        // Keeps codes unique and keeps a code at its first position, so a later duplicate updates
        // the data without reordering.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getCode().equals(language.getCode())) {
                languages.set(i, language);
                return;
            }
        }
        languages.add(language);
    }

    public boolean hasElem(String code) {
        return getElem(code) != null;
    }

    /**
     * The language with the given code, or null.
     */
    public ZSiteLanguage getElem(String code) {
        for (ZSiteLanguage language : languages) {
            if (language.getCode().equals(code))
                return language;
        }
        return null;
    }

    /**
     * The live list, not a copy: changes made through it bypass the code uniqueness that add
     * keeps.
     */
    public List<ZSiteLanguage> getList() {
        return languages;
    }

    /**
     * Replaces the current list with the stored one; nothing stored gives an empty list.
     */
    public void LoadFromSP(SharedPreferences sp) throws JSONException {
        // Cleared first, so a stored array that throws midway leaves only the languages read
        // before the error.
        languages.clear();
        JSONArray array = new JSONArray(sp.getString(SP_LANGUAGES, "[]"));
        for (int i = 0; i < array.length(); i++) {
            add(ZSiteLanguage.fromJSON(array.getJSONObject(i)));
        }
    }

    public void SaveToSP(SharedPreferences sp) throws JSONException {
        JSONArray array = new JSONArray();
        for (ZSiteLanguage language : languages) {
            array.put(language.toJSON());
        }
        // apply returns before the write reaches disk.
        sp.edit().putString(SP_LANGUAGES, array.toString()).apply();
    }
}
