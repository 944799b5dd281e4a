package com.renvalor.zinterfaces.webservices;

import com.renvalor.commonobjects.error.errorItem;

/**
 * Decoded answer of a call to a web service of the site: the outcome (OK / KO with the error the
 * service returned) and the APIlevel the service speaks, which tells the parsers which fields the
 * answer carries.
 */
public interface IZWebServiceResponse
{
	/** true when the service answered without error */
	boolean OK();

	/** true when the service answered with an error, or gave no usable answer */
	boolean KO();

	/** the error of a KO answer, null when OK */
	errorItem getErrorItem();

	/** level of the service's API (0 for the oldest services) */
	int APIlevel();

	/** check code of the data returned, 0 when the service sends none */
	long getCheckCode() throws Exception;

	/** error code returned by the service, 0 when OK */
	int getErrorCode();

	/**
	 * The error code in text form; getErrorCode gives the numeric one, which is 0 when OK.
	 */
	String getErrorCodeString();

	/**
	 * The service's error description; getFormattedErrorMessage combines it with the code for the
	 * log.
	 */
	String getErrorDescription();

	/** code and description of the error, ready for the log */
	String getFormattedErrorMessage();

	/** execution time reported by the service, in milliseconds */
	int getExecutionTime();

	/** true when the service tells that the data did not change since the last call */
	boolean hasNoChanges();

	/**
	 * True when the service sent the answer compressed.
	 */
	boolean isResponseCompressed();

	/** writes the answer to the log folder, for diagnosis */
	void dump(String baseName);
}
