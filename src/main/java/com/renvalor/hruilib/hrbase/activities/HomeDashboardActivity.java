/*
 * Builds the home screen's content in code inside the inherited single frame: a vertical column
 * with, when the workflow user module is enabled and configured, a container holding
 * WorkflowDashboardListsFragment, and below it one shortcut button per navigation choice. Opening
 * the screen queues the workflow downloads, and each store notification reaches update(), which
 * asks the lists fragment to reload. Taps in the lists come back through the
 * OnDashboardItemActionListener callbacks and open the request editor, the totalizer detail or the
 * approver choice. The shortcuts are rebuilt whenever the navigation menu is invalidated.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetOvertimes;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetTotalizers;
import com.renvalor.hruilib.HRW.activities.HRWRequestEditorActivity;
import com.renvalor.hruilib.HRW.fragments.HRWUserTotalizerFragment;
import com.renvalor.hruilib.HRW.fragments.WorkflowDashboardListsFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;

import java.util.List;
import java.util.Set;

/**
 * The home of the logged user (the "dashboard" menu choice, opened first after login): the
 * activities list of DashboardActivity, and a shortcut to each other choice of the navigation
 * menu the user can open; with the workflow user module (AP100), its dashboard lists
 * (WorkflowDashboardListsFragment) above them, from the workflow data downloaded on opening.
 */
public class HomeDashboardActivity extends DashboardActivity implements WorkflowDashboardListsFragment.OnDashboardItemActionListener {

    private static final String WORKFLOW_LISTS_TAG = "workflowDashboardLists";
    private static final String TOTALIZERS_TAG = "workflowTotalizers";

    /**
     * Column of shortcut buttons. It stays null until onCreate assigns it after super.onCreate,
     * which is why invalidateShortcuts checks it.
     */
    private LinearLayout shortcuts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids are set on these views built in code so findViewById in addTargetingObjects finds
        // the lists container, and so a restored fragment finds its container.
        this.shortcuts = new LinearLayout(this);
        this.shortcuts.setId(R.id.home_dashboard_shortcuts);
        this.shortcuts.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) this.findViewById(R.id.hr_single_frame)).addView(content);
        // The lists exist only when all three checks pass; otherwise the column holds only the
        // shortcuts.
        final IModule workflowUser = AppConfiguration.getModel().getModule(HRMobile.Module.HRW_user);
        if (workflowUser != null && workflowUser.isEnabled() && workflowUser.getModuleConfig() != null) {
            final FrameLayout lists = new FrameLayout(this);
            lists.setId(R.id.home_dashboard_lists);
            content.addView(lists);
            // After a recreation the fragment manager restores the fragment under its tag, so
            // adding it again would stack a second copy. commitNow makes it findable by tag at
            // once.
            if (savedInstanceState == null)
                this.getSupportFragmentManager().beginTransaction()
                        .add(R.id.home_dashboard_lists, WorkflowDashboardListsFragment.newInstance(), WORKFLOW_LISTS_TAG).commitNow();
            // This runs on every onCreate, recreations included, so each opening downloads fresh
            // data.
            this.downloadWorkflowData((HRModuleConfigHRW) workflowUser.getModuleConfig());
        }
        // a detail opened (the totalizers) covers the home's content
        this.getSupportFragmentManager().addOnBackStackChangedListener(() -> content.setVisibility(
                this.getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
        // Added last, so the shortcuts sit below the lists.
        content.addView(this.shortcuts);
        this.invalidateShortcuts();
    }

    /**
     * Downloads the workflow configuration and data of the user, as the workflow history does;
     * the lists are read again when the data is stored.
     */
    private void downloadWorkflowData(HRModuleConfigHRW moduleConfig) {
        // Two download units, the configuration and the totalizers, run synchronously first. The
        // rest are then queued rather than run here, and the lists are redrawn from what is
        // already stored.
        createAsyncJobManager(new SimpleAsyncJob<List<IDownloadUnit>>() {
            @Override
            public List<IDownloadUnit> onExecuteInBackground(Bundle bundle, errorInfo error) {
                // Each unit gets its own fresh errorInfo, and neither result is read, so a failed
                // unit does not stop the next one.
                DownloadManager.get().runSyncDownloadUnit(HomeDashboardActivity.this,
                        new HRduHRWGetConfig(moduleConfig.getNavigationInfoRange(false)), null, new errorInfo());
                DownloadManager.get().runSyncDownloadUnit(HomeDashboardActivity.this,
                        new HRduHRWGetTotalizers(moduleConfig.getDashboardTotalizersRange()), null, new errorInfo());
                // The overtimes unit is appended only when the helper returns a list; a null list
                // leaves nothing to queue.
                final List<IDownloadUnit> units = new HRDownloadHelper_HRW().getAllDownloadUnits(moduleConfig, false, false);
                if (units != null)
                    units.add(new HRduHRWGetOvertimes(moduleConfig.getNavigationInfoRange(false)));
                return units;
            }

            @Override
            public void onJobExecuted(List<IDownloadUnit> units) {
                if (units != null)
                    for (IDownloadUnit unit : units)
                        DownloadManager.get().addDownloadUnitUIPriority(HomeDashboardActivity.this, unit);
                // Refreshes at once with the stored data. Later stores by the queued units reach
                // update().
                refreshWorkflowLists();
            }
        }, new errorInfo()).execute();
    }

    @Override
    protected void addTargetingObjects(Set<String> targetingObjects) {
        super.addTargetingObjects(targetingObjects);
        // The lists container exists only when the module was enabled in onCreate. Without it no
        // workflow tables are observed.
        if (this.findViewById(R.id.home_dashboard_lists) != null) {
            targetingObjects.addAll(HRDownloadHelper_HRW.getUITargets());
            targetingObjects.add(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC());
            targetingObjects.add(HRWorkFlowAttendanceTotalizer.getTableNameSTATIC());
        }
    }

    @Override
    public void update(IObservableTarget observedObject, List<String> arguments) {
        super.update(observedObject, arguments);
        refreshWorkflowLists();
    }

    private void refreshWorkflowLists() {
        // The fragment can be missing (module off), detached, or without a view (before its view
        // is created or after it is destroyed). refreshData is called only when all three checks
        // pass.
        final Fragment lists = this.getSupportFragmentManager().findFragmentByTag(WORKFLOW_LISTS_TAG);
        if (lists instanceof WorkflowDashboardListsFragment && lists.isAdded() && lists.getView() != null)
            ((WorkflowDashboardListsFragment) lists).refreshData();
    }

    /**
     * Opens the screen of the menu choice, when the user can open it.
     */
    private void openChoice(String choiceCode) {
        // The navigation menu holds only the choices the user may open, so a null item means the
        // choice is not available and the tap does nothing.
        final NavigationMenuItem item = this.navigationListMenu.findItemById(NavigationMenuItem.idOfTag(choiceCode));
        if (item != null)
            this.onNavigationItemSelected(item, 0, null);
    }

    @Override
    public void onTotalizerClicked(IHRTotalizer totalizer) {
        // The module and its configuration are read again here rather than kept from onCreate. The
        // multi-employee flag is computed for the same dashboard totalizers range the fragment
        // shows.
        final HRModuleConfigHRW moduleConfig = (HRModuleConfigHRW) AppConfiguration.getModel().getModule(HRMobile.Module.HRW_user).getModuleConfig();
        final IHRDateRange range = moduleConfig.getDashboardTotalizersRange();
        openDetailFragment(HRWUserTotalizerFragment.newInstance(HRMobile.Module.HRW_user, moduleConfig.hasMultiEmployeeHandling(range), range),
                TOTALIZERS_TAG);
    }

    @Override
    public void onPersonalRequestClicked(IHRRequestHRW request) {
        // Only the HRRequestHRW implementation can be opened in the editor; any other
        // implementation is ignored.
        if (request instanceof HRRequestHRW)
            startActivity(HRWRequestEditorActivity.getIntentForEdit(this, (HRRequestHRW) request));
    }

    @Override
    public void onApproverRequestClicked(IHRRequestHRW request) {
        onPersonalRequestClicked(request);
    }

    @Override
    public void onApproverOvertimeClicked(HRWorkFlowAttendanceOvertimes overtime) {
        // The overtime tapped is not passed on: the approver choice opens on its own screen.
        openChoice(MenuChoiceDefinitions.WORKFLOW_APPROVER);
    }

    @Override
    public void onNewPersonalRequestRequested(HREmployeeReasonHRW reason) {
        final HRModuleConfigHRW moduleConfig = (HRModuleConfigHRW) AppConfiguration.getModel().getModule(HRMobile.Module.HRW_user).getModuleConfig();
        // The new request is made for the person of the single selected employee in the navigation
        // range.
        startActivity(HRWRequestEditorActivity.getIntentForNew(this, reason,
                moduleConfig.getSelectedSingleEmployee(moduleConfig.getNavigationInfoRange(false)).getPersonInfo()));
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        // The home stands for the dashboard choice, which is why invalidateShortcuts leaves that
        // choice out of the shortcuts.
        return AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.DASHBOARD);
    }

    @Override
    protected void invalidateNavigationMenu() {
        super.invalidateNavigationMenu();
        // Shortcuts are rebuilt together with the menu so they always list the same choices.
        this.invalidateShortcuts();
    }

    /**
     * One button per visible choice entry of the navigation menu but this one.
     */
    private void invalidateShortcuts() {
        // Calls made before onCreate assigns the column have nothing to fill.
        if (this.shortcuts == null)
            return;
        // The column is emptied before refilling, so repeated calls do not duplicate buttons.
        this.shortcuts.removeAllViews();
        final List<NavigationMenuItem> items = this.navigationListMenu.getVisibleItems(this, new NavigationMenuItem.ComparatorTypeOrder());
        for (NavigationMenuItem item : items) {
            // Headers and other non-choice entries are skipped, and so is the dashboard itself.
            // For example, the entries [header, dashboard, choice A] give a single button, A.
            if (item.getType() != NAVIGATION_TYPE_CHOICE || MenuChoiceDefinitions.DASHBOARD.equals(item.getItemTag()))
                continue;
            final Button button = new Button(this);
            button.setText(item.getTitle(this));
            button.setOnClickListener(v -> this.onNavigationItemSelected(item, 0, null));
            this.shortcuts.addView(button);
        }
        // When no button was added, a message says there are no choices, so the area is never
        // blank.
        if (this.shortcuts.getChildCount() == 0) {
            final TextView empty = new TextView(this);
            empty.setText(R.string.home_dashboard_no_choices);
            this.shortcuts.addView(empty);
        }
    }
}
