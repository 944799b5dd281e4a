package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;

/**
 * The entities (one for each entity type of the module) a production stamp is taken on.
 * The object is serialized with JSON.
 */
public interface IHREntitiesTuple extends JSONSerializable, JSONDeserializable
{
}
