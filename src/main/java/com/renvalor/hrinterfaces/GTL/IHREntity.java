package com.renvalor.hrinterfaces.GTL;

/**
 * An entity of the production stamps (order, phase, machine, ...), of one of the entity types the
 * module configures, by position in the entities tuple.
 */
public interface IHREntity
{
	/**
	 * The entity types, in the order of the tuple.
	 */
	enum EntityType
	{
		/**
		 * Keep this order, since it matches the positions in the entities tuple.
		 */
		Entity1,
		Entity2,
		Entity3,
		Entity4,
		Entity5
	}

	EntityType getType();
}
