package com.renvalor.hruilib.HAU.activities;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HAU.fragments.ZAuditDashboardListsFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

/**
 * The audit screen (modules AUINF, AUINCI, AUISPE): the dashboard of the user's surveys,
 * reportings and actions (ZAuditDashboardListsFragment).
 */
public class ZAuditActivity extends HRLoggedAppActivity implements ZAuditDashboardListsFragment.OnItemActionsListener {

    /** The dates the audit data of the dashboard is read for: from a month before to a month after today. */
    public static final IHRDateRange DOWNLOAD_RANGE = HRDate.today().toMonthRange(-1, 1);

    private static final String DASHBOARD_FRAGMENT_TAG = "auditDashboardFragment";

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        displayMasterFragment(ZAuditDashboardListsFragment.newInstance(), DASHBOARD_FRAGMENT_TAG);
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("audit");
    }

    // The editors of surveys, reportings and actions are not in the app: the cards open nothing.

    @Override
    public void onSurveyClicked(HRAuditSurvey selectedSurvey) {
    }

    @Override
    public void onNewClickableListItemRequested() {
    }

    @Override
    public void onClickableListItemClicked(IHRAuditClickableListItem selectedItem) {
    }
}
