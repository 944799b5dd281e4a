/*
 * Stores the device-lock flag from a device-registration response in HR preferences;
 * isDeviceLocked reads the same flag from the response for callers without touching the
 * preferences.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoRegisterDevice;

public class HRboRegisterDevice extends WebServiceResponseBusinessObject {
	
	public boolean isDeviceLocked()
	{
		return dto.dev_locked;
	}
	
	protected HRdtoRegisterDevice dto;
	
	public HRboRegisterDevice(com.renvalor.hrremotedatalib.HRdtoRegisterDevice dto)
	{
		this.dto = dto;
	}

	@Override
	protected void internalProcessData(DbSyncContext ctx, errorInfo ei) throws Exception {
		
		HRPrefsContext.get().SaveFromRegisterDevice(dto.dev_locked);
	}
}
