package com.renvalor.hrinterfaces;

/**
 * Key of a request: its number and source.
 */
public interface IHRRequestIdent
{
    /**
     * Not a key alone: together with getReqSource it identifies the request.
     */
    String getReqNumber();
    IHRRequest.RequestSource getReqSource();
}
