package com.renvalor.hrinterfaces.HRC;

/**
 * What a communication request shows of its requested document.
 */
public interface IHRCommunicationDocumentRequestInfoUI
{
}
