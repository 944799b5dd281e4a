package com.renvalor.zinterfaces.parametersinjectors;

/**
 * A named parameter of a web-service call (e.g. pOPERATIONS, pTARGETS), with its value encoded
 * as the service expects it in the request.
 */
public interface IParameterInjector
{
	/**
	 * The key the service reads the value under, e.g. pOPERATIONS.
	 */
	String getName();

	/** the encoded value sent in the request */
	String getValue() throws Exception;
}
