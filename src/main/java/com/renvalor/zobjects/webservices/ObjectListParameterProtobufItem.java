package com.renvalor.zobjects.webservices;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

/**
 * An item of a list parameter whose data is a protobuf message.
 */
public abstract class ObjectListParameterProtobufItem<T extends MessageLite> extends ObjectListParameterItem
{
	private T data;

	protected ObjectListParameterProtobufItem(T pData)
	{
		data = pData;
	}

	public T getProto()
	{
		return data;
	}

	/**
	 * Reads the item's data from the bytes of its message.
	 */
	public void parseFrom(byte[] pData) throws InvalidProtocolBufferException
	{
		// The data is replaced only when parsing succeeds; a parse error leaves the previous
		// message.
		data = parseProto(pData);
	}

	/**
	 * Each subclass parses with its own message type.
	 */
	protected abstract T parseProto(byte[] pData) throws InvalidProtocolBufferException;
}
