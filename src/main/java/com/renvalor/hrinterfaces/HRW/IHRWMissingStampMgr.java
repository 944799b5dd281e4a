package com.renvalor.hrinterfaces.HRW;

/**
 * The missing stamps of a request.
 */
public interface IHRWMissingStampMgr
{
}
