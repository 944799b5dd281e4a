package com.renvalor.dynamicforms;

import com.renvalor.commonobjects.logger.Logger;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Section of a dynamic form: "UUID", "order", optional "title", "nestedInSectionID" (the parent
 * section; none for a top section) and "linked" (shown in its own screen, opened from a row of
 * the parent).
 */
public class DynamicSection {

    private static final String jsUUID = "UUID";
    private static final String jsOrder = "order";
    private static final String jsTitle = "title";
    private static final String jsNestedInSectionID = "nestedInSectionID";
    private static final String jsLinked = "linked";

    private UUID sectionID;
    private int order;
    private String title;
    private UUID parentSectionID;
    private boolean linked;

    /** @return false when "UUID" or "nestedInSectionID" is missing or invalid */
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            // getString throws when "UUID" is missing, so the section is rejected.
            sectionID = UUID.fromString(jsonObject.getString(jsUUID));
            // A missing or non-numeric "order" gives 0.
            order = jsonObject.optInt(jsOrder, 0);
            title = jsonObject.optString(jsTitle, null);
            // A JSON null and a missing key both mean a top section. Without the isNull check, a
            // JSON null would reach UUID.fromString as the text "null" and fail.
            String parent = jsonObject.isNull(jsNestedInSectionID) ? null : jsonObject.optString(jsNestedInSectionID, null);
            parentSectionID = parent == null ? null : UUID.fromString(parent);
            linked = jsonObject.optBoolean(jsLinked, false);
            return true;
        } catch (Exception e) {
            Logger.Log(e);
            return false;
        }
    }

    public UUID getSectionID() {
        return sectionID;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public UUID getParentSectionID() {
        return parentSectionID;
    }

    public boolean isLinked() {
        return linked;
    }
}
