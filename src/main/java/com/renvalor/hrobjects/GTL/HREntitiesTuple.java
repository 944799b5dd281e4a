package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.IHREntitiesTuple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities tuple of a production stamp: the code and description of each entity, by position.
 */
public class HREntitiesTuple implements IHREntitiesTuple
{
	private static final String JSON_ENTITIES = "entities";
	private static final String JSON_CODE = "code";
	private static final String JSON_DESCRIPTION = "description";

	private final List<String[]> entities = new ArrayList<>();

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONArray array = new JSONArray();
		for (String[] entity : entities)
		{
			JSONObject item = new JSONObject();
			item.put(JSON_CODE, entity[0]);
			item.put(JSON_DESCRIPTION, entity[1]);
			array.put(item);
		}
		return new JSONObject().put(JSON_ENTITIES, array);
	}

	@Override
	public boolean fromJSON(JSONObject json) throws JSONException
	{
		entities.clear();
		JSONArray array = json.optJSONArray(JSON_ENTITIES);
		if (array == null)
			return false;
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject item = array.getJSONObject(i);
			entities.add(new String[]{item.optString(JSON_CODE), item.optString(JSON_DESCRIPTION)});
		}
		return true;
	}
}
