/*
 * Holds a request's number and source as an immutable pair. Without equals or hashCode, two idents
 * with the same values are still different objects.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;

/**
 * Key of a request: its number and source.
 */
public class HRRequestIdent implements IHRRequestIdent
{
	/**
	 * Both fields are fixed at construction; null is not rejected.
	 */
	private final String reqNumber;
	private final IHRRequest.RequestSource reqSource;

	public HRRequestIdent(String reqNumber, IHRRequest.RequestSource reqSource)
	{
		this.reqNumber = reqNumber;
		this.reqSource = reqSource;
	}

	@Override
	public String getReqNumber() { return reqNumber; }

	@Override
	public IHRRequest.RequestSource getReqSource() { return reqSource; }
}
