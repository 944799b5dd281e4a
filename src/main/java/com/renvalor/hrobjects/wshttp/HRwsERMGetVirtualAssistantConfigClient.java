/*
 * Checks whether a marker file exists on the site by downloading it into the app files dir, then
 * turns the outcome into a response. A successful download gives a disabled response, HTTP 404
 * gives an enabled one, and any other failure gives an error response. execute must run before
 * getResponseObject, and it clears err, so failures reach the caller only through the response.
 */
package com.renvalor.hrobjects.wshttp;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZHttpDownloader;

import java.io.File;

public class HRwsERMGetVirtualAssistantConfigClient
{
	//////////////////////////////////////////////////////////
	// (le var locali)
	//////////////////////////////////////////////////////////
	String url;
	
	HRwsERMGetVirtualAssistantConfigResponse response;

	//////////////////////////////////////////////////////////
	// (il costruttore)
	//////////////////////////////////////////////////////////
	public HRwsERMGetVirtualAssistantConfigClient()
	{
		// The file name is appended to the site URL once a trailing delimiter is ensured, so the
		// URL is fixed when the client is built.
		url= StringUtilities.AddTrailingDelimiter(ZPrefsContext.get().getSiteUrl())+"nochatbot.txt"; 
	}

	//////////////////////////////////////////////////////////
	// (execute)
	//////////////////////////////////////////////////////////
	public void execute(errorInfo err)
	{
		ZHttpDownloader downloader=new ZHttpDownloader(url);
		
		// Redirects are turned off, so only the reply from this exact URL decides the result.
		downloader.setAllowRedirect(false);
		downloader.downloadFile(new File(ZPrefsContext.get().getFilesDir(), "nochatbot.txt"), err);

		// the assistant is enabled only when the marker file does not exist
		if (err.isAllOk())
			response=new HRwsERMGetVirtualAssistantConfigResponse(false);
		else
			if (downloader.getHttpErrorCode()==404)
				response=new HRwsERMGetVirtualAssistantConfigResponse(true);
			else
				response=new HRwsERMGetVirtualAssistantConfigResponse(err);

		// err is cleared only after the response has taken what it needs from it.
		err.reset();
	}
	
	//////////////////////////////////////////////////////////
	// getResponseObject
	//////////////////////////////////////////////////////////
	public HRwsERMGetVirtualAssistantConfigResponse getResponseObject()
	{
		// This is null until execute has run.
		return(response);
	}
	
}
