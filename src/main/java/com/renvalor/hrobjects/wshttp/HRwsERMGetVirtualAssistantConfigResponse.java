/*
 * Holds either an enabled flag or the first error of a failed check, and has_data tells which. OK
 * and hasData return has_data and KO returns its negation. Every other interface method returns a
 * fixed zero, empty string or false, and dump does nothing.
 */
package com.renvalor.hrobjects.wshttp;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

public class HRwsERMGetVirtualAssistantConfigResponse implements IZWebServiceResponse
{
	//////////////////////////////////////////////////////////
	// vars
	//////////////////////////////////////////////////////////
	protected boolean has_data;
	/**
	 * This is set only by the errorInfo constructor and stays null in the data case.
	 */
	protected errorItem error_item;

	/**
	 * This is set only by the boolean constructor; an error response keeps the default false.
	 */
	protected boolean enabled;

	//////////////////////////////////////////////////////////
	// (il costruttore)
	//////////////////////////////////////////////////////////
	public HRwsERMGetVirtualAssistantConfigResponse(boolean enabled)
	{
		this.has_data=true;
		this.enabled=enabled;
	}

	//////////////////////////////////////////////////////////
	// (il costruttore)
	//////////////////////////////////////////////////////////
	public HRwsERMGetVirtualAssistantConfigResponse(errorInfo err)
	{
		this.has_data=false;
		// Only the first error item is kept, and the rest of err is dropped.
		this.error_item=err.getFirstErrorItem();
	}

	//////////////////////////////////////////////////////////
	// hasData
	//////////////////////////////////////////////////////////
	public boolean hasData()
	{
		return(has_data);
	}

	//////////////////////////////////////////////////////////
	// isEnabled
	//////////////////////////////////////////////////////////
	public boolean isEnabled()
	{
		return(enabled);
	}

	//////////////////////////////////////////////////////////
	// OK
	//////////////////////////////////////////////////////////
	@Override
	public boolean OK()
	{
		// Success here means the response was built from a flag, not from an error.
		return(has_data);
	}

	//////////////////////////////////////////////////////////
	// KO
	//////////////////////////////////////////////////////////
	@Override
	public boolean KO()
	{
		return(!has_data);
	}

	//////////////////////////////////////////////////////////
	// getErrorItem
	//////////////////////////////////////////////////////////
	@Override
	public errorItem getErrorItem()
	{
		return(error_item);
	}

	/**
	 * Fixed values like this one do not depend on which constructor built the response.
	 */
	@Override
	public int APIlevel() 
	{
		return 0;
	}

	@Override
	public long getCheckCode() throws Exception 
	{
		return 0;
	}

	@Override
	public int getErrorCode() 
	{
		return 0;
	}

	@Override
	public String getErrorCodeString() 
	{
		return "";
	}

	@Override
	public String getErrorDescription() 
	{
		return "";
	}

	@Override
	public String getFormattedErrorMessage() 
	{
		return "";
	}

	@Override
	public int getExecutionTime() 
	{
		return 0;
	}

	@Override
	public boolean hasNoChanges() 
	{
		return false;
	}

	@Override
	public boolean isResponseCompressed() 
	{
		return false;
	}

	@Override
	public void dump(String baseName) 
	{

	}
}
