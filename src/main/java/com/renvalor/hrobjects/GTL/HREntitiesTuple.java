/*
 * Holds the entity identities of a production stamp by position, sized at construction from the
 * manager's entity count with null slots. Slots are filled one at a time through setEntityByIndex,
 * which skips locked positions and grows the list as needed, or replaced as a whole from the
 * stamp's tuple JSON. Favourite lookups compare the tuple position by position, by entity code,
 * against the manager's favourites.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities tuple of a production stamp: the code and description of each entity, by position;
 * with the manager of the module, its entity types and favourites.
 */
public class HREntitiesTuple implements IHREntitiesTuple
{
	private static final String JSON_ENTITIES = "entities";

	private final List<IHREntityIdent> entities = new ArrayList<>();
	private final HREntitiesMgr manager;
	/**
	 * Stays null until lockAllEntities or unlockAllEntities; its length is the entity count at
	 * that call, so slots added later are not covered.
	 */
	private boolean[] locked;

	public HREntitiesTuple()
	{
		this(null);
	}

	public HREntitiesTuple(HREntitiesMgr manager)
	{
		this.manager = manager;
		// Without a manager the list starts empty and every favourite operation finds or adds
		// nothing.
		if (manager != null)
			for (int i = 0; i < manager.getEntityCount(); i++)
				entities.add(null);
	}

	@Override
	public int getEntityCount()
	{
		return entities.size();
	}

	@Override
	public IHREntityIdent getEntityByIndex(int index)
	{
		return entities.get(index);
	}

	@Override
	public boolean areAllMandatorySet()
	{
		for (IHREntityIdent entity : entities)
			if (entity == null || entity.isEmpty())
				return false;
		return true;
	}

	@Override
	public void setEntityByIndex(int index, IHREntityIdent ident)
	{
		// A write to a locked index is dropped without notice; indices past the end of the lock
		// array stay writable.
		if (locked != null && index < locked.length && locked[index])
			return;
		// Pads with nulls first: with size 2 and index 4, three nulls are added, then position 4
		// is set.
		while (entities.size() <= index)
			entities.add(null);
		entities.set(index, ident);
	}

	@Override
	public void setIdentsList(List<IHREntityIdent> idents)
	{
		for (int i = 0; i < idents.size(); i++)
			setEntityByIndex(i, idents.get(i));
	}

	@Override
	public void setFromContainer(IHRStamp_Production container)
	{
		if (StringUtilities.isEmpty(container.getTupleJSON()))
			return;
		try
		{
			fromJSON(new JSONObject(container.getTupleJSON()));
		}
		catch (JSONException e)
		{
			// Bad JSON leaves the tuple empty, whereas an empty tuple string leaves it unchanged.
			entities.clear();
		}
	}

	@Override
	public void lockAllEntities()
	{
		locked = new boolean[entities.size()];
		java.util.Arrays.fill(locked, true);
	}

	@Override
	public void unlockAllEntities()
	{
		locked = new boolean[entities.size()];
	}

	@Override
	public boolean[] getLockedEntities()
	{
		return locked;
	}

	private HREntitiesMgr.FavouriteItem findFavourite()
	{
		if (manager != null)
			for (HREntitiesMgr.FavouriteItem item : manager.getFavourites())
				if (item.size() == entities.size())
				{
					boolean same = true;
					for (int i = 0; i < item.size() && same; i++)
						same = entities.get(i) != null && entities.get(i).isItemTheSame(item.get(i));
					if (same)
						return item;
				}
		return null;
	}

	@Override
	public boolean isInFavourites()
	{
		return findFavourite() != null;
	}

	@Override
	public void addToFavourites(String nickname)
	{
		if (manager != null && areAllMandatorySet())
			manager.getFavourites().add(new HREntitiesMgr.FavouriteItem(nickname, entities));
	}

	@Override
	public boolean removeFromFavourites()
	{
		HREntitiesMgr.FavouriteItem item = findFavourite();
		return item != null && manager.getFavourites().remove(item);
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONArray array = new JSONArray();
		for (IHREntityIdent entity : entities)
			array.put(entity == null ? new HREntityIdent("", "").toJSON() : entity.toJSON());
		return new JSONObject().put(JSON_ENTITIES, array);
	}

	@Override
	public boolean fromJSON(JSONObject json) throws JSONException
	{
		// The list is cleared before the array check, so JSON without an entities array leaves the
		// tuple empty and returns false.
		entities.clear();
		JSONArray array = json.optJSONArray(JSON_ENTITIES);
		if (array == null)
			return false;
		for (int i = 0; i < array.length(); i++)
		{
			HREntityIdent entity = new HREntityIdent("", "");
			// getJSONObject throws JSONException for an element that is not an object;
			// setFromContainer then clears the tuple.
			entity.fromJSON(array.getJSONObject(i));
			entities.add(entity);
		}
		return true;
	}
}
