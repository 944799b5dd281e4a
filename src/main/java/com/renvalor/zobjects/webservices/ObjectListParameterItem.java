package com.renvalor.zobjects.webservices;

/**
 * An item of a web service parameter made of a list of objects.
 */
public abstract class ObjectListParameterItem
{
	/**
	 * @return a new empty item of the same kind
	 */
	public abstract ObjectListParameterItem factoryObjectListParameterItem();
}
