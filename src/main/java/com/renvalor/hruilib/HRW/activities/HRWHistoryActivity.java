/*
 * Runs the master/detail history of attendance workflow requests. onCreate looks up the module
 * configuration and starts a background download, and the master list is refreshed whenever
 * observed stored data changes. Selecting an item builds a wizard coordinator of the approver or
 * user kind; its current step supplies the detail fragment and its buttons fill the bottom actions
 * menu. A button's action returns a result that shows another step, closes the detail, cancels the
 * request or sends it. mehCoordinator, detailFragment and inEditMode are set when a detail opens
 * and are cleared together when it closes.
 */
package com.renvalor.hruilib.HRW.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Set;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetOvertimes;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_AdvanceRequestTask;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_SendRequestTask;
import com.renvalor.hruilib.HRW.fragments.HRRequestDetailFragment;
import com.renvalor.hruilib.HRW.fragments.HRWHistoryListFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectEmployeeFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectReasonFragment;
import com.renvalor.hruilib.HRW.helpers.HRWMEHAbsWizardCoordinator;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardActionResult;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardButton;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardCoordinatorApprover;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardCoordinatorUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

/**
 * The history of the attendance workflow requests of a module (AP100 for the user, AP110 for
 * the approver): the requests as master; a request opened, or a new one written, in the wizard
 * of its coordinator as detail, with the coordinator's buttons.
 */
public abstract class HRWHistoryActivity extends HRLoggedAppActivity
        implements HRWHistoryListFragment.OnWorkflowItemSelectedListener, HRRequestDetailFragment.OnRequestChangesListener,
        HRRequestDetailFragment.OnNullRequestListener, HRWMEHSelectEmployeeFragment.OnSelectEmployeeListener,
        HRWMEHSelectReasonFragment.OnEmployeeReasonSelectedListener {

    private static final String MASTER_FRAGMENT_TAG = "hrwHistoryMaster";
    private static final String DETAIL_FRAGMENT_TAG = "hrwHistoryDetail";
    /**
     * Request code for the editor opened for a new request; onActivityResult matches on it.
     */
    private static final int NEW_REQUEST_REQUEST_CODE = 8218;

    /**
     * The wizard of the request shown in the detail; null while only the master is shown.
     */
    protected HRWMEHAbsWizardCoordinator mehCoordinator;
    /**
     * The range of the requests shown (the navigation range of the module).
     */
    protected IHRDateRange fixedDateRange;
    /**
     * True while a request is written or changed in the detail.
     */
    protected boolean inEditMode;

    /**
     * Null when the model has no module with this code; fixedDateRange then stays null and nothing
     * is downloaded.
     */
    private HRModuleConfigHRW moduleConfig;
    /**
     * The fragment of the current wizard step, kept so the send and cancel paths can reach an
     * HRRequestDetailFragment.
     */
    private HRFragment detailFragment;
    /**
     * The last send task started, kept so onDestroy can detach its callback.
     */
    private HRW_SendRequestTask sendRequestTask;

    /**
     * The code of the module of the history.
     */
    protected abstract String getModuleCode();

    /**
     * Decides the coordinator kind, the navigation range and the download units used for this
     * history.
     */
    public abstract boolean isApprover();

    protected HRModuleConfigHRW getModuleConfig() {
        return moduleConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IModule module = AppConfiguration.getModel().getModule(getModuleCode());
        // The module's config must be an HRModuleConfigHRW; any other type throws
        // ClassCastException here.
        moduleConfig = module != null ? (HRModuleConfigHRW) module.getModuleConfig() : null;
        if (moduleConfig != null) {
            // The range is set before the download starts because the download units are built
            // from it.
            fixedDateRange = moduleConfig.getNavigationInfoRange(isApprover());
            downloadWorkflowData();
        }
    }

    /**
     * Downloads the configuration of the module (its employees, groups and limits), then its
     * workflow data (reasons, timecards, requests); the requests are read again when they are
     * stored.
     */
    private void downloadWorkflowData() {
        createAsyncJobManager(new SimpleAsyncJob<List<IDownloadUnit>>() {
            @Override
            public List<IDownloadUnit> onExecuteInBackground(Bundle bundle, errorInfo error) {
                // a configuration not downloaded (offline) leaves the stored one in use
                DownloadManager.get().runSyncDownloadUnit(HRWHistoryActivity.this, new HRduHRWGetConfig(fixedDateRange), null, new errorInfo());
                // Built only after the synchronous configuration download has returned, on the
                // same background job.
                final List<IDownloadUnit> units = new HRDownloadHelper_HRW().getAllDownloadUnits(moduleConfig, isApprover(), false);
                // A null list means no overtimes unit is added and nothing is queued.
                if (units != null)
                    units.add(new HRduHRWGetOvertimes(fixedDateRange));
                return units;
            }

            @Override
            public void onJobExecuted(List<IDownloadUnit> units) {
                // Units are queued with UI priority. The master is refreshed at once from the
                // stored data and again through update as stored data changes.
                if (units != null)
                    for (IDownloadUnit unit : units)
                        DownloadManager.get().addDownloadUnitUIPriority(HRWHistoryActivity.this, unit);
                refreshMaster();
            }
        }, new errorInfo()).execute();
    }

    /**
     * A send still running keeps its work, but no longer calls back into this activity.
     */
    @Override
    protected void onDestroy() {
        if (sendRequestTask != null)
            sendRequestTask.setSendRequestCallback(null);
        super.onDestroy();
    }

    @Override
    protected void addTargetingObjects(Set<String> targetingObjects) {
        super.addTargetingObjects(targetingObjects);
        // These targets decide which stored changes reach update; the overtimes table is added
        // separately from the helper's list.
        targetingObjects.addAll(HRDownloadHelper_HRW.getUITargets());
        targetingObjects.add(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC());
    }

    @Override
    public void update(IObservableTarget observedObject, List<String> arguments) {
        super.update(observedObject, arguments);
        // Every observed change reloads the master list, whether or not a detail is open.
        refreshMaster();
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        displayMasterFragment(HRWHistoryListFragment.newInstance(getModuleCode(), isApprover()), MASTER_FRAGMENT_TAG);
    }

    /**
     * The fragment shown changed: a detail opened starts from the top.
     */
    protected void invalidateNestedScrollingBehaviour() {
        if (isOnDetail())
            resetDetailScrollingState();
    }

    /* ************ *
     * MAIN ACTION  *
     * ************ */

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        // The plus action is hidden while a detail is shown, because the wizard buttons act there
        // instead.
        return !isOnDetail();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_plus);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // Only the master reacts; on the detail, the base handling is all that runs.
        if (!isOnDetail())
            onMasterMainActionSelected(inEditMode);
    }

    /**
     * The main action of the master: a new request, written in the request editor.
     */
    protected void onMasterMainActionSelected(boolean isInEditMode) {
        // The editor's result comes back in onActivityResult under NEW_REQUEST_REQUEST_CODE.
        startActivityForResult(HRWRequestEditorActivity.getIntentForNew(this, getModuleConfig()), NEW_REQUEST_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the list; a cancelled editor changes nothing.
        if (requestCode == NEW_REQUEST_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            refreshMaster();
    }

    /* ******************* *
     * MASTER AND DETAIL   *
     * ******************* */

    @Override
    public void onWorkflowItemSelected(IHRWorkflowTimelineItem item) {
        final errorInfo error = new errorInfo();
        // The single employee of the module for the navigation range is given to the coordinator
        // factory.
        final ISelectedEmployeeItem employee = getModuleConfig().getSelectedSingleEmployee(fixedDateRange);
        // The factory reports problems through error, which is checked right after.
        mehCoordinator = isApprover()
                ? HRWMEHWizardCoordinatorApprover.factoryByWorkflowItem(getModuleConfig(), employee, item, error)
                : HRWMEHWizardCoordinatorUser.factoryByWorkflowItem(getModuleConfig(), employee, item, error);
        // On error, a short toast shows the message, the coordinator is dropped and no detail
        // opens.
        if (!error.isAllOk()) {
            Toast.makeText(this, error.toString(this), Toast.LENGTH_SHORT).show();
            mehCoordinator = null;
            return;
        }
        // A request opened from the list starts out of edit mode; only a GO_NEXT_STEP result turns
        // edit mode on.
        inEditMode = false;
        openCoordinatorFragment();
    }

    /**
     * Shows the current step of the coordinator as detail, with its buttons.
     */
    protected void openCoordinatorFragment() {
        if (mehCoordinator == null)
            return;
        // A step with no fragment leaves the current detail in place, but the buttons are still
        // rebuilt for the step.
        detailFragment = mehCoordinator.getStep().getFragment();
        if (detailFragment != null)
            openDetailFragment(detailFragment, DETAIL_FRAGMENT_TAG);
        // Buttons are created first, so that invalidateButtonsActionsMenu can then apply their
        // state in onPrepareButtonsActions.
        onCreateButtonsActions(getBottomsActionsMenu());
        invalidateButtonsActionsMenu();
        invalidateBottomAppBar();
    }

    /**
     * Back to the master, the requests read again.
     */
    protected void closeDetail() {
        // The state is cleared before popping, so the menus rebuilt next find no coordinator and
        // show no wizard buttons.
        mehCoordinator = null;
        detailFragment = null;
        inEditMode = false;
        // Pops the top back-stack entry synchronously, so the master is attached again by the time
        // refreshMaster looks it up.
        getSupportFragmentManager().popBackStackImmediate();
        invalidateBottomAppBar();
        invalidateButtonsActionsMenu();
        refreshMaster();
    }

    private void refreshMaster() {
        // Found by tag; if the master is missing or not yet added, for example when an early
        // download callback arrives, nothing happens.
        final Fragment master = getSupportFragmentManager().findFragmentByTag(MASTER_FRAGMENT_TAG);
        if (master instanceof HRWHistoryListFragment && master.isAdded())
            ((HRWHistoryListFragment) master).refresh();
    }

    @Override
    public void onBackPressed() {
        // Back walks the wizard steps first. At step 3, back shows step 2 and stays on the detail;
        // at the first step, back leaves the detail.
        if (isOnDetail() && mehCoordinator != null && mehCoordinator.hasPreviousStep()) {
            mehCoordinator.goPreviousStep();
            openCoordinatorFragment();
        } else {
            super.onBackPressed();
            // Checked after the pop. If the pop reached the master, the wizard state is cleared
            // and the bottom bar shows the plus action again.
            if (!isOnDetail()) {
                mehCoordinator = null;
                inEditMode = false;
                invalidateBottomAppBar();
            }
        }
    }

    /* ************************ *
     * BUTTONS OF THE WIZARD    *
     * ************************ */

    /**
     * Whether the buttons of the detail run the actions of the coordinator's buttons.
     */
    protected boolean getAutoResolveDetailActions() {
        // False by default, so wizard button taps run nothing here unless a subclass returns true.
        return false;
    }

    @Override
    protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
        super.onCreateButtonsActions(actionsMenu);
        if (actionsMenu == null)
            return;
        // The menu is cleared each time so a previous step's buttons do not remain; null buttons
        // are skipped.
        actionsMenu.clear();
        if (mehCoordinator != null)
            for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons())
                if (button != null)
                    actionsMenu.addMenuItem(button.getActionMenuItem());
    }

    @Override
    protected void onPrepareButtonsActions(ActionsMenu actionsMenu) {
        super.onPrepareButtonsActions(actionsMenu);
        if (mehCoordinator == null)
            return;
        for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons()) {
            // Only buttons already present in the menu are updated, matched by the ids added in
            // onCreateButtonsActions.
            final ActionMenuItem item = button != null ? actionsMenu.findItemById(button.getId()) : null;
            if (item != null)
                item.setVisible(button.isVisible())
                        .setEnabled(button.isEnabled())
                        .setTitleId(button.getTitleId())
                        .setColorId(button.getColorId())
                        .setIconId(button.getIconId())
                        .setButtonType(button.getButtonType());
        }
    }

    @Override
    protected void onDetailButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem menuItem) {
        super.onDetailButtonActionMenuItemSelected(actionsMenu, menuItem);
        if (mehCoordinator == null || !getAutoResolveDetailActions())
            return;
        // Each matching button starts its own job: doAction runs in onExecuteInBackground, and its
        // result goes to resolveWizardActionResult in onJobExecuted.
        for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons())
            if (button != null && button.getId() == menuItem.getId()) {
                createAsyncJobManager(new SimpleAsyncJob<HRWMEHWizardActionResult>() {
                    @Override
                    public HRWMEHWizardActionResult onExecuteInBackground(Bundle bundle, errorInfo error) {
                        return button.doAction(HRWHistoryActivity.this, error);
                    }

                    @Override
                    public void onJobExecuted(HRWMEHWizardActionResult result) {
                        resolveWizardActionResult(result);
                    }

                    @Override
                    public void onJobError(errorInfo error) {
                        // An error is shown only when it actually holds a problem.
                        if (!error.isAllOk())
                            Toast.makeText(HRWHistoryActivity.this, error.toString(HRWHistoryActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }, new errorInfo()).execute();
            }
    }

    /**
     * Acts on the result of a wizard button: 0 shows the current step, 1 closes the wizard, 2
     * cancels the request as its user, 3 saves and sends it.
     *
     * @return false for the results left to the subclass
     */
    protected boolean resolveWizardActionResult(HRWMEHWizardActionResult actionResult) {
        // A null result counts as handled, so a subclass calling this does not act on it.
        if (actionResult == null)
            return true;
        switch (actionResult.getResult()) {
            case HRWMEHWizardActionResult.GO_NEXT_STEP_ACTION:
                inEditMode = true;
                openCoordinatorFragment();
                return true;
            case HRWMEHWizardActionResult.WIZARD_ABORT_ACTION:
                closeDetail();
                return true;
            case HRWMEHWizardActionResult.REQUEST_DELETE_ACTION:
                // Cancelling as the user goes through the detail fragment with
                // HRWRequestEditorActivity's USER_CANCEL code.
                updateAndAdvanceCurrentRequest(HRWRequestEditorActivity.USER_CANCEL);
                return true;
            case HRWMEHWizardActionResult.REQUEST_SEND_ACTION:
                // The send runs only when the step's fragment is a request detail; otherwise
                // nothing happens, but the result still counts as handled.
                if (detailFragment instanceof HRRequestDetailFragment)
                    ((HRRequestDetailFragment) detailFragment).saveAndSendAsync();
                return true;
            default:
                return false;
        }
    }

    /**
     * Changes the request of the detail (approve, reject, cancel: HRWRequestEditorActivity's codes).
     */
    protected void updateAndAdvanceCurrentRequest(int resultAction) {
        // Does nothing unless the detail is an HRRequestDetailFragment.
        if (detailFragment instanceof HRRequestDetailFragment)
            ((HRRequestDetailFragment) detailFragment).updateAndAdvanceAsync(resultAction);
    }

    /* ************************************ *
     * LISTENERS OF THE WIZARD'S FRAGMENTS  *
     * ************************************ */

    @Override
    public void advanceRequest(IHRDate date, boolean finishFragment) {
        // A new task per call, registered with the activity before it runs; sendRequest instead
        // keeps its task in sendRequestTask.
        final HRW_AdvanceRequestTask task = new HRW_AdvanceRequestTask();
        task.setAdvanceRequestCallback(new HRW_AdvanceRequestTask.AdvanceRequestCallback() {
            @Override
            public void onAdvanceRequestEnqueued() {
                // Both "enqueued" and "nothing to enqueue" close the detail and reload the master;
                // only an error keeps the detail open, with a toast.
                closeDetail();
            }

            @Override
            public void onAdvanceRequestError(errorInfo err) {
                Toast.makeText(HRWHistoryActivity.this, R.string.advance_requests_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoAdvanceRequestEnqueued() {
                closeDetail();
            }
        });
        registerAsyncTask(task);
        task.execute();
    }

    @Override
    public void sendRequest(IHRDate date, boolean finishFragment) {
        final HRW_SendRequestTask task = new HRW_SendRequestTask();
        task.setSendRequestCallback(new HRW_SendRequestTask.SendRequestCallback() {
            @Override
            public void onRequestEnqueued() {
                closeDetail();
            }

            @Override
            public void onRequestSendError(errorInfo error) {
                Toast.makeText(HRWHistoryActivity.this, error.toString(HRWHistoryActivity.this), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoRequestEnqueued() {
                closeDetail();
            }
        });
        // Kept so onDestroy can detach this callback; a later send replaces the reference.
        sendRequestTask = task;
        task.execute();
    }

    @Override
    public void onReasonChanged(IHREmployeeReasonHRW employeeReason) {
        // A reason changed inside the detail is handled like a reason picked in the wizard.
        onReasonSelected(employeeReason);
    }

    @Override
    public void onNullRequest() {
        // The detail has no request to show, so it is closed.
        closeDetail();
    }

    @Override
    public void onDateSelected(IHRDate date) {
        if (mehCoordinator != null) {
            // The date goes to the coordinator, then the buttons are prepared again from its
            // current step; with no coordinator the date is ignored.
            mehCoordinator.setRequestDate(date);
            invalidateButtonsActionsMenu();
        }
    }

    @Override
    public void onEmployeeSelected(ISelectedEmployeeItem employee) {
        if (mehCoordinator != null) {
            // Same pattern for the employee: stored in the coordinator, then the buttons are
            // prepared again.
            mehCoordinator.setSelectedEmployee(employee);
            invalidateButtonsActionsMenu();
        }
    }

    @Override
    public void onReasonSelected(IHREmployeeReasonHRW reason) {
        if (mehCoordinator != null) {
            // Same pattern for the reason; onReasonChanged also arrives here.
            mehCoordinator.setReason(reason);
            invalidateButtonsActionsMenu();
        }
    }
}
