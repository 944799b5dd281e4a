package com.renvalor.zinterfaces.dms;

/**
 * The DMS entries (attachments) of an object.
 */
public interface IZDmsEntryContainer
{
}
