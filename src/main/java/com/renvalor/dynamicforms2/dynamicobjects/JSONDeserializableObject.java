/*
 * Implemented by objects that build themselves from JSON through a deserializer.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

public interface JSONDeserializableObject {

    JSONDeserializer getJsonDeserializer();
}
