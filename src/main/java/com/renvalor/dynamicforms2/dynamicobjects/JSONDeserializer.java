package com.renvalor.dynamicforms2.dynamicobjects;

import org.json.JSONObject;

/**
 * Fills an object from a JSON object and reports failure through the return value.
 */
public interface JSONDeserializer {

    /** @return true when the object was initialised from the json without errors */
    boolean deserializeFromJson(JSONObject jsonObject);
}
