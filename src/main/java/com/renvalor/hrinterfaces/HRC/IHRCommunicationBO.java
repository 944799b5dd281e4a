package com.renvalor.hrinterfaces.HRC;

/**
 * The communication a request is made through.
 */
public interface IHRCommunicationBO
{
}
