/*
 * Queues a high-priority HRduHTRGetDataExpense download for one expense report named by a
 * notification intent. The date range comes from the intent when present and passing its check,
 * and otherwise from the EXPENSE module configuration. The company id, year and report number
 * extras form a single identity, which is wrapped in a list for the unit. Apart from the unit
 * type, this follows the approver variant step for step, and it supplies the same download strings
 * and stock download icon.
 */
package com.renvalor.hrnotifications.services.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentWrapper;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;

public class ExpenseUserRequestDownloadIntentService extends NotificationActionLoggedIntentService
{
    /**
     * Senders must put the range, company id, year and report number under these keys, or the
     * defaults read below apply.
     */
    public static final String REQUESTS_DOWNLOAD_RANGE_TAG = "requestsDownloadRange";
    public static final String COMPANY_ID_TAG = "companyIdTag";
    public static final String YEAR_TAG = "yearTag";
    public static final String REPORT_NUMBER_TAG = "reportNumberTag";

    @Override
    protected void executeServiceIntent(Intent intent) {
        IHRDateRange range = intent.getParcelableExtra(REQUESTS_DOWNLOAD_RANGE_TAG);
        // missing or inconsistent range: fall back to the module's configured range
        if ( (range==null) || (range.isConsistent()!=0) ) {
            // The EXPENSE module config must be an HRModuleConfigHTRExpense for this cast to
            // succeed; its download range replaces the rejected one.
            HRModuleConfigHTRExpense module = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
            range = module.getDownloadRange();
        }

        // An intent without YEAR_TAG yields year 0 and one without REPORT_NUMBER_TAG yields -1;
        // getStringExtra gives null for an absent company id.
        HTRReportIdentWrapper ident = HTRReportIdentWrapper.createIdent(intent.getStringExtra(COMPANY_ID_TAG), intent.getIntExtra(YEAR_TAG, 0), intent.getIntExtra(REPORT_NUMBER_TAG, -1));
        HTRReportIdentList identList = new HTRReportIdentList(ident);
        HRduHTRGetDataExpense unit = new HRduHTRGetDataExpense(range, identList);
        // Sets the ignore-cache flag on the unit before it is queued.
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
