/*
 * Queues a fresh download of travel requests for one trip, driven by a notification action.
 * executeServiceIntent takes the date range from the intent, or from the TRAVEL module
 * configuration when the range is missing or fails its consistency check. A travel identity is
 * built from company id, employee id, year and travel number, wrapped in a list, and passed with
 * the range to an HRduHTRGetRequestsTravel unit. That unit goes to the shared DownloadManager at
 * high priority. The remaining overrides return the download strings and the stock download icon.
 */
package com.renvalor.hrnotifications.services.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentWrapper;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetRequestsTravel;

public class TravelApproverRequestDownloadIntentService extends NotificationActionLoggedIntentService
{
    /**
     * These are the intent extra keys; travel identities also carry an employee id, which the
     * expense services do not read.
     */
    public static final String REQUESTS_DOWNLOAD_RANGE_TAG = "requestsDownloadRange";
    public static final String COMPANY_ID_TAG = "companyIdTag";
    public static final String EMPLOYEE_ID_TAG = "employeeIdTag";
    public static final String YEAR_TAG = "yearTag";
    public static final String TRAVEL_NUMBER_TAG = "travelNumberTag";

    @Override
    protected void executeServiceIntent(Intent intent) {
        IHRDateRange range = intent.getParcelableExtra(REQUESTS_DOWNLOAD_RANGE_TAG);
        // missing or inconsistent range: fall back to the module's configured range
        if ( (range==null) || (range.isConsistent()!=0) ) {
            // The TRAVEL module's config must be an HRModuleConfigHTRTravel, or the cast throws;
            // its download range replaces the rejected one.
            HRModuleConfigHTRTravel module = (HRModuleConfigHTRTravel) AppConfiguration.getModel().getModule("TRAVEL").getModuleConfig();
            range = module.getDownloadRange();
        }

        // Missing numeric extras default to year 0 and travel number -1; absent company or
        // employee ids come through as null.
        HTRTravelIdentWrapper ident = HTRTravelIdentWrapper.createIdent(intent.getStringExtra(COMPANY_ID_TAG), intent.getStringExtra(EMPLOYEE_ID_TAG), intent.getIntExtra(YEAR_TAG, 0), intent.getIntExtra(TRAVEL_NUMBER_TAG, -1));
        HTRTravelIdentList identList = new HTRTravelIdentList(ident);
        HRduHTRGetRequestsTravel unit = new HRduHTRGetRequestsTravel(range, identList);
        // Sets the ignore-cache flag on the unit before handing it to the manager.
        unit.setIgnoreCache(true);

        DownloadManager.get().addDownloadUnitHighPriority(this, unit);
    }

    @Override
    protected String getStartNotificationMessage(Context context) { return context.getString(R.string.please_wait); }

    @Override
    protected String getNotificationTitle(Context context) { return context.getString(R.string.download_data); }

    @Override
    protected int getNotificationSmallIconRes() { return android.R.drawable.stat_sys_download; }
}
