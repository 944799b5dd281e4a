/*
 * Builds readable app information strings for screens and reports. Name and version come from the
 * shared ZPrefsContext preferences, and descriptions come from the current app in
 * AppConfiguration's model. The database version is read from an integer resource looked up by
 * name at runtime. The composite methods stack on one another: getFullAppInfoReport joins the
 * name-and-version line, the database version line and the OS report, separated by CRLF.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.content.res.Resources;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.dblib.DbID;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZVersionUtils;

/**
 * HRAppInfo<br/>
 * Helper class to be used to get app informations.
 */
@SuppressWarnings("all")
public class HRAppInfo {

    public String getAppName(Context context) 
	{
        return ZPrefsContext.get().getAppName();
    }

    public String getAppDescription(Context context)
	{
        return AppConfiguration.getModel().getCurrentApp().getAppDescription(context);
    }

    public String getAppShortDescription(Context context)
	{
        return AppConfiguration.getModel().getCurrentApp().getAppShortDescription();
    }

    public String getAppVersion(Context context) 
	{
        return ZVersionUtils.getApplicationVersionStringHR(context, ZPrefsContext.get().getAppVersion());
    }

    public String getAppVersionFormatted(Context context) 
	{
        // The localized format string receives the HR-formatted version string as its single
        // argument.
        return String.format(context.getString(R.string.login_label_app_version_format), ZVersionUtils.getApplicationVersionStringHR(context, ZPrefsContext.get().getAppVersion()));
    }

    public String getAppNameAndVersionDescription(Context context)
	{
        StringBuilder sb = new StringBuilder();

        sb.append(getAppName(context))
		  .append(" ")
		  .append(context.getString(R.string.version))
		  .append(" ")
          .append(getAppVersion(context))
		 ;

        return sb.toString();
    }

    public String getVersionDescription(Context context)
	{
        StringBuilder sb = new StringBuilder();

        sb.append(context.getString(R.string.version))
		  .append(" ")
		  .append(getAppVersion(context))
		 ;

        return sb.toString();
    }

    public String getDbVersionDescription(Context context)
	{
        StringBuilder sb = new StringBuilder();

        sb.append(context.getString(R.string.database_version))
        		.append(" ")
        		.append(Integer.toString(getDbVersion(context)))
        		;

        return sb.toString();
    }

    /**
     * Returns 0 when the resource lookup or read fails; the exception is logged and printed, never
     * thrown to the caller.
     */
    public int getDbVersion(Context context)
	{
    	int dbCurrentVersion = 0;
    	
    	try
    	{
    		 Resources resources = context.getResources();
             // The resource name is "db_version_" followed by the app's DbID name. getIdentifier
             // returns 0 when no such integer resource exists, so getInteger then throws and the
             // catch keeps the 0 default.
             int resourceId = resources.getIdentifier("db_version_" + DbID.App.getName() , "integer", context.getPackageName());
             dbCurrentVersion =  resources.getInteger(resourceId);
    	}
        catch(Exception e)
		{
			Logger.Log(e);
			e.printStackTrace();
		}
    	
    	return dbCurrentVersion;
    }


	public String getFullAppInfoReport(Context context){

    	OSInfo osInfo = new OSInfo();

    	StringBuilder sb = new StringBuilder();

		sb.append(getAppNameAndVersionDescription(context))
				.append("\r").append("\n")
				;

		sb.append(getDbVersionDescription(context))
				.append("\r").append("\n")
		;

		// The OS report comes last and gets no trailing line break.
		sb.append(osInfo.getReport(context))
		;

		return sb.toString();

	}
}
