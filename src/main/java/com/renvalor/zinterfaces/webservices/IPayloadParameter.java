package com.renvalor.zinterfaces.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

/**
 * The parameter of a two-way send that carries the records: each record to send is added with
 * putElement, and the whole is sent as one named parameter (its getValue).
 */
public interface IPayloadParameter extends IParameterInjector
{
	/** Adds a record to send. */
	void putElement(DbDao dao, errorInfo errorInfo);

	/** false while no record was added: there is nothing to send. */
	boolean hasElements();
}
