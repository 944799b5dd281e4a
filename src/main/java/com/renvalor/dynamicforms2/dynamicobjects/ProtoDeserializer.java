package com.renvalor.dynamicforms2.dynamicobjects;

/**
 * The shown implementations write into the object that created them and report child failures
 * through the return value.
 */
public interface ProtoDeserializer<T> {

    /** @return true when the object was initialised from the message without errors */
    boolean deserializeFromProto(T message);
}
