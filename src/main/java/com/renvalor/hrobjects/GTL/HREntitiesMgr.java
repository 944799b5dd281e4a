package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntityIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity types of the production stamps (those the company's entities are stored for, in the
 * order of the tuple) and the tuples the user keeps as favourites, by nickname.
 */
public class HREntitiesMgr
{
	/**
	 * A tuple kept as favourite: its entities, under the nickname the user gave it.
	 */
	public static class FavouriteItem extends ArrayList<IHREntityIdent> implements IFilterable
	{
		private final String nickname;

		public FavouriteItem(String nickname, List<IHREntityIdent> idents)
		{
			// The idents are copied into this list, so later changes to the source list leave the
			// favourite as it is; the ident objects themselves are shared.
			super(idents);
			this.nickname = nickname;
		}

		public String getNickname() { return nickname; }

		@Override
		public String getFilterTarget() { return nickname; }
	}

	private final List<IHREntity> entities = new ArrayList<>();
	private final List<FavouriteItem> favourites = new ArrayList<>();

	/** Reads the entity types the company's entities are stored for. */
	public void load(String companyId, errorInfo ei)
	{
		entities.clear();
		// Rows with an entity_type beyond the last enum ordinal are skipped.
		boolean[] present = new boolean[IHREntity.EntityType.values().length];
		HREntity iterator = new HREntity();
		while (iterator.iterateOnSelf(ei))
			if (iterator.company_id.equals(companyId) && iterator.entity_type < present.length)
				present[iterator.entity_type] = true;
		// Types are added in enum order, not row order, so tuple positions follow the enum.
		for (final IHREntity.EntityType type : IHREntity.EntityType.values())
			if (present[type.ordinal()])
				entities.add(() -> type);
	}

	public List<IHREntity> getEntities() { return entities; }

	public int getEntityCount() { return entities.size(); }

	public List<FavouriteItem> getFavourites() { return favourites; }

	public boolean existsFavouriteNickname(String nickname)
	{
		for (FavouriteItem item : favourites)
			if (item.getNickname().equalsIgnoreCase(nickname))
				return true;
		return false;
	}
}
