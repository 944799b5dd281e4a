/*
 * Implemented by objects that fill themselves from a protobuf message.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

public interface ProtoDeserializableObject<T> {

    ProtoDeserializer<T> getProtoDeserializer();
}
