package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that writes itself as a JSON object.
 */
public interface JSONSerializable
{
	/**
	 * Throws JSONException when a value cannot be put into the object.
	 */
	JSONObject toJSON() throws JSONException;
}
