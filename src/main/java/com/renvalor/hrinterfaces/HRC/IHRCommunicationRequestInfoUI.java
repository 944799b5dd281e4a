package com.renvalor.hrinterfaces.HRC;

/**
 * What a communication request shows of its request.
 */
public interface IHRCommunicationRequestInfoUI
{
}
