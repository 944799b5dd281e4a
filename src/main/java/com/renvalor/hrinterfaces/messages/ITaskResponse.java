package com.renvalor.hrinterfaces.messages;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Outcome of one run of a queued task: its description, the local and call errors (getInfo) and
 * the logical errors the web service returned in an answer that was otherwise OK (getWsInfo).
 */
public interface ITaskResponse
{
	String getDescription();

	/**
	 * Holds only the logical errors of an answer the call got; call failures go here.
	 */
	errorInfo getInfo();

	errorInfo getWsInfo();
}
