package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSyncContext;

/**
 * Business object that stores the data of a web-service answer (a DTO of hrremotedatalib) in
 * the local tables and preferences. processData runs internalProcessData and turns its
 * exceptions into errors of ei.
 */
public abstract class WebServiceResponseBusinessObject
{
	public void processData(DbSyncContext dbSyncContext, errorInfo ei)
	{
		try
		{
			internalProcessData(dbSyncContext, ei);
		}
		catch (Exception e)
		{
			// Exceptions become errors of ei. Nothing here undoes what internalProcessData wrote
			// before throwing.
			ei.addError(new errorItem(e));
		}
	}

	/**
	 * May report failures either through ei or by throwing.
	 */
	protected abstract void internalProcessData(DbSyncContext dbSyncContext, errorInfo ei) throws Exception;
}
