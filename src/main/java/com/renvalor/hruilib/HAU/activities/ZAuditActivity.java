package com.renvalor.hruilib.HAU.activities;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HAU.HRduHAUGetConfig;
import com.renvalor.hruilib.HAU.fragments.ZAuditDashboardListsFragment;
import com.renvalor.hruilib.HAU.fragments.ZAuditReportingTypeFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

import java.util.List;

/**
 * The audit screen (modules AUINF, AUINCI, AUISPE): the dashboard of the user's surveys,
 * reportings and actions (ZAuditDashboardListsFragment); the add-new card opens the choice of the
 * new reporting's company and type (ZAuditReportingTypeFragment). The screen downloads the HAU
 * configuration with the dashboard's data (DOWNLOAD_RANGE) and reads the dashboard again on it.
 */
public class ZAuditActivity extends HRLoggedAppActivity implements ZAuditDashboardListsFragment.OnItemActionsListener,
        ZAuditReportingTypeFragment.OnReportingTypeSavedListener {

    /** The dates the audit data of the dashboard is read for: from a month before to a month after today. */
    public static final IHRDateRange DOWNLOAD_RANGE = HRDate.today().toMonthRange(-1, 1);

    /**
     * Tags used to find the fragments again; update looks up the dashboard by its tag.
     */
    private static final String DASHBOARD_FRAGMENT_TAG = "auditDashboardFragment";
    private static final String REPORTING_TYPE_FRAGMENT_TAG = "auditReportingTypeFragment";

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        displayMasterFragment(ZAuditDashboardListsFragment.newInstance(), DASHBOARD_FRAGMENT_TAG);
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        // The menu entry of the screen, looked up by its key in the app model.
        return AppConfiguration.getModel().getChoice("audit");
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // DOWNLOAD_RANGE is static, so its dates are fixed when the class first loads, not at each
        // download.
        HRduHAUGetConfig unit = new HRduHAUGetConfig(DOWNLOAD_RANGE);
        DownloadManager.get().addDownloadUnitUIPriority(this, unit);
        // Listens for the unit's tag; each notification reaches update, which reads the dashboard
        // again.
        startListeningOnUnit(unit.getTag(), 1);
    }

    @Override
    public void update(IObservableTarget observedObject, List<String> arguments) {
        super.update(observedObject, arguments);
        ZAuditDashboardListsFragment dashboard = (ZAuditDashboardListsFragment) getSupportFragmentManager().findFragmentByTag(DASHBOARD_FRAGMENT_TAG);
        // Only a dashboard attached to the screen is refreshed; with none, the update is ignored.
        if (dashboard != null && dashboard.isAdded())
            dashboard.refreshData();
    }

    // The editors of surveys, reportings and actions are not in the app: their cards open nothing.

    @Override
    public void onSurveyClicked(HRAuditSurvey selectedSurvey) {
    }

    @Override
    public void onNewClickableListItemRequested() {
        // Opened as detail; once a type is saved, onReportingTypeSaved pops it to return to the
        // dashboard.
        openDetailFragment(new ZAuditReportingTypeFragment(), REPORTING_TYPE_FRAGMENT_TAG);
    }

    /** The new reporting of the chosen company and type is stored for the user; back to the dashboard, which lists it. */
    @Override
    public void onReportingTypeSaved(HRAuditReporting reporting) {
        errorInfo info = new errorInfo();
        // The user and the date are filled in here: the logged user and today.
        reporting.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
        reporting.setReportingDate(HRDate.today());
        // A failed store is only logged; the screen still goes back to the dashboard.
        if (!reporting.doReplace(info))
            Logger.Log("audit reporting", info);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClickableListItemClicked(IHRAuditClickableListItem selectedItem) {
    }
}
