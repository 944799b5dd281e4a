package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;

import java.util.List;

/**
 * The entities (one for each entity type of the module) a production stamp is taken on.
 * The object is serialized with JSON.
 */
public interface IHREntitiesTuple extends JSONSerializable, JSONDeserializable
{
	/**
	 * Number of positions, one per entity type of the module; the indexes of getEntityByIndex and
	 * setEntityByIndex range over it.
	 */
	int getEntityCount();

	/** @return the entity at the position, null when not set */
	IHREntityIdent getEntityByIndex(int index);

	/**
	 * True when no mandatory position is left null.
	 */
	boolean areAllMandatorySet();

	void setEntityByIndex(int index, IHREntityIdent ident);

	void setIdentsList(List<IHREntityIdent> idents);

	void setFromContainer(IHRStamp_Production container);

	void lockAllEntities();

	void unlockAllEntities();

	/** @return the locked state of each entity, null when it was never set */
	boolean[] getLockedEntities();

	boolean isInFavourites();

	void addToFavourites(String nickname);

	boolean removeFromFavourites();
}
