package com.renvalor.hrinterfaces.HRW;

/**
 * A request that follows from the one being written.
 */
public interface IHRFutureRequestUI
{
}
