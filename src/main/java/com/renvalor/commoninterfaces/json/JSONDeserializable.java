package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that fills itself from a JSON object; false when the object is not usable.
 */
public interface JSONDeserializable
{
	/**
	 * JSONException signals malformed JSON; false an unusable but readable object.
	 */
	boolean fromJSON(JSONObject json) throws JSONException;
}
