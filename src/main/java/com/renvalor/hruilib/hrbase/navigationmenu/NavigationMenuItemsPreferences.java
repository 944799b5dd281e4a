/*
 * Saves and restores the user's navigation menu layout, meaning each item's order and
 * hidden-from-main-menu flag, as one JSON string in local preferences. The stored shape is
 * {"values":[{"tag":...,"order":n,"hidden":b},...]}. One instance is shared through get() and
 * holds the NavigationMenu. setNavigationMenu must be called before readPreferences,
 * writePreferences or getSavedFavourites, because each of them dereferences that menu. JSON errors
 * are logged and never thrown to the caller.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationMenuItemsPreferences {

    private static final String NAVIGATION_MENU_PREFERENCES = "navigationMenu";
    private static final String NAVIGATION_MENU_PREF_LOG_TAG = "navigationMenuPrefs";

    private static final String ITEMS_VALUES = "values";
    private static final String ITEM_TAG = "tag";
    private static final String ITEM_ORDER = "order";
    private static final String ITEM_HIDDEN = "hidden";

    private NavigationMenu navigationMenu;

    private static NavigationMenuItemsPreferences instance;

    private NavigationMenuItemsPreferences() {
    }

    /**
     * Created on the first call and returned unchanged afterwards, so the menu set on it stays
     * shared by every caller.
     */
    public static NavigationMenuItemsPreferences get() {
        if (instance == null) {
            instance = new NavigationMenuItemsPreferences();
        }
        return instance;
    }

    public NavigationMenu getNavigationMenu() {
        return navigationMenu;
    }

    public void setNavigationMenu(NavigationMenu navigationMenu) {
        this.navigationMenu = navigationMenu;
    }

    public List<NavigationMenuItem> getSavedFavourites(Context context) {
        // Returns the menu's visible items of type value 1, sorted with ComparatorTypeOrder; the
        // context is passed straight through to the menu.
        return this.navigationMenu.getVisibleItemsByType(context, new NavigationMenuItem.ComparatorTypeOrder(), 1);
    }

    public void readPreferences() {
        // The key comes from getUserKey applied to the fixed base name, and writePreferences
        // derives it the same way, so reads and writes meet on one entry.
        String preferencesKey = ZPrefsContext.get().getUserKey(NAVIGATION_MENU_PREFERENCES);
        String preferencesJSON = ZPrefsContext.get().getLocalPreferences().getString(preferencesKey, "");
        // An absent or empty stored value leaves every menu item with its current order and hidden
        // flag.
        if (!StringUtilities.isEmpty(preferencesJSON)) {
            try {
                JSONObject preferencesObject = new JSONObject(preferencesJSON);
                // getJSONArray throws if "values" is missing, and the catch below then logs it, so
                // nothing is applied.
                JSONArray itemsArray = preferencesObject.getJSONArray(ITEMS_VALUES);
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObject = itemsArray.getJSONObject(i);
                    String itemTag = itemObject.getString(ITEM_TAG);
                    // A missing order becomes -1, which the check below rejects; a missing hidden
                    // flag becomes false.
                    int itemOrder = itemObject.optInt(ITEM_ORDER, -1);
                    boolean itemHidden = itemObject.optBoolean(ITEM_HIDDEN, false);
                    NavigationMenuItem item = this.navigationMenu.findItemByTag(itemTag);
                    // Entries whose tag no longer matches a menu item, or whose order is negative,
                    // are skipped. For example, {"tag":"x","order":-1} changes nothing.
                    if (item != null && itemOrder >= 0) {
                        item.setOrder(itemOrder);
                        item.setHiddenFromMainMenu(itemHidden);
                    }
                }
            } catch (JSONException e) {
                // A bad entry stops the loop at that point, and the entries before it stay
                // applied.
                e.printStackTrace();
                Logger.LogError(NAVIGATION_MENU_PREF_LOG_TAG, e.getMessage());
            }
        }
    }

    public void writePreferences(Context context) {
        String preferencesKey = ZPrefsContext.get().getUserKey(NAVIGATION_MENU_PREFERENCES);
        try {
            JSONObject preferencesObject = new JSONObject();
            JSONArray itemsArray = new JSONArray();
            preferencesObject.put(ITEMS_VALUES, itemsArray);
            // Only the items getVisibleItems returns are written, so any other item has no entry
            // and keeps its current values on the next read.
            List<NavigationMenuItem> items = this.navigationMenu.getVisibleItems(context, new NavigationMenuItem.ComparatorTypeOrder());
            for (NavigationMenuItem item : items) {
                JSONObject itemObject = new JSONObject();
                itemObject.put(ITEM_TAG, item.getItemTag());
                itemObject.put(ITEM_ORDER, item.getOrder());
                itemObject.put(ITEM_HIDDEN, item.isHiddenFromMainMenu());
                itemsArray.put(itemObject);
            }
            String preferencesJSON = preferencesObject.toString();
            // The new JSON replaces the whole previous value under the same key.
            ZPrefsContext.get().getLocalPreferences().edit().putString(preferencesKey, preferencesJSON).apply();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.LogError(NAVIGATION_MENU_PREF_LOG_TAG, e.getMessage());
        }
    }
}
