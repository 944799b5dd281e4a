/*
 * Hosts a step-by-step wizard for creating, editing, cancelling or sending an HR workflow request.
 * A request built by one of the static intent factories is handed over through MemoryBundleMap
 * under an integer key in the intent. onPostCreate then builds a wizard coordinator from that
 * request, or from the module config when none came in. Each coordinator step supplies the
 * fragment shown and the bottom buttons; a pressed button runs its action in the background, and
 * resolveWizardActionResult routes the outcome. The detail fragment calls back into sendRequest,
 * advanceRequest and the selection listeners, and the coordinator and request survive through the
 * memory bundle save and restore hooks.
 */
package com.renvalor.hruilib.HRW.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRRequestIdentList;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequestWorkFlowInfo;
import com.renvalor.hrobjects.HRW.HRWRequestFactory;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_AdvanceRequestTask;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_SendRequestTask;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_WorkFlowInfoDownloadTask;
import com.renvalor.hruilib.HRW.fragments.HRRequestDetailFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectEmployeeFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectReasonFragment;
import com.renvalor.hruilib.HRW.fragments.SummaryInfoDialogFragment;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardActionResult;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardButton;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardCoordinatorUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRModuleSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

import java.util.List;

public class HRWRequestEditorActivity
        extends HRModuleSingleFrameActivity
        implements HRRequestDetailFragment.OnRequestChangesListener, HRRequestDetailFragment.OnRequestSummaryRequestedListener, HRRequestDetailFragment.OnNullRequestListener,
                    HRWMEHSelectEmployeeFragment.OnSelectEmployeeListener, HRWMEHSelectReasonFragment.OnEmployeeReasonSelectedListener {

    /**
     * Result-action codes for a workflow step; of these, only USER_CANCEL is passed on here, to
     * updateAndAdvanceAsync when a wizard action returns 2.
     */
    public static final int APPROVER_APPROVE = 0;
    public static final int APPROVER_REJECT = 1;
    public static final int APPROVER_CANCEL = 2;
    public static final int USER_CANCEL = 3;
    public static final int APPROVER_CHANGE_NOTES = 4;


    /**
     * REQUEST_KEY_TAG names the intent extra holding the MemoryBundleMap key, and REQUEST_TAG
     * names the request entry inside that bundle and inside the saved memory bundle.
     */
    private static final String REQUEST_KEY_TAG = "requestKey";
    private static final String REQUEST_TAG = "request";
    private static final String IS_APPROVER_TAG = "isApprover";
    private static final String CONFIG_KEY = "personInfoKey";
    private static final String CONFIG_TAG = "personInfoTag";
    private static final String COORDINATOR_TAG = "coordinatorTag";
    private static final String FRAGMENT_TAG = "fragmentTag";
    private static final String SUMMARY_DIALOG_FRAGMENT_TAG = "summaryDialogFragmentTag";

    /**
     * Holds the wizard's current step, buttons and selections; it stays null until onPostCreate or
     * onRestoreMemoryData sets it, so every handler below checks it first.
     */
    private HRWMEHWizardCoordinatorUser mehCoordinator;
    /**
     * Request passed in at launch; null means a new request, and the coordinator is then built
     * from the module config alone.
     */
    private IHRWorkflowRequestUI requestUI;
    /**
     * Fragment of the current wizard step; it need not be an HRRequestDetailFragment, so save and
     * advance only delegate when it is.
     */
    private HRFragment requestDetailFragment;
    private boolean isApprover;

    /**
     * Casts the base class's module config, so a config of any other type throws
     * ClassCastException here.
     */
    protected HRModuleConfigHRW getModuleConfig(){  return (HRModuleConfigHRW) moduleConfig;    }

    @Override
    public String getModuleCode( ) {
        // The role flag picks the module code: approvers get AP110, everyone else AP100.
        return isApprover ? "AP110" : "AP100";
    }

    @Override
    protected int getBottomButtonsActionsType() {
        return 0;
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key extra gives -1 and skips the lookup, and a null bundle also leaves
        // requestUI null; either way onPostCreate treats this as a new request.
        isApprover = getIntent().getBooleanExtra(IS_APPROVER_TAG, false);
        int memKey = getIntent().getIntExtra( REQUEST_KEY_TAG, -1);
        if (memKey >= 0) {
            MemoryBundle memBundle = MemoryBundleMap.getInstance().removeBundle(memKey);
            if (memBundle != null)
                requestUI = (IHRWorkflowRequestUI) memBundle.get(REQUEST_TAG);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A coordinator already supplied by onRestoreMemoryData is kept rather than rebuilt, so
        // the wizard resumes at its saved step.
        if (mehCoordinator == null) {
            if (requestUI != null)
                mehCoordinator = HRWMEHWizardCoordinatorUser.factoryByRequest(getModuleConfig(), requestUI);
            else
                mehCoordinator = HRWMEHWizardCoordinatorUser.factory(getModuleConfig());
        }
         // Opens the current step's fragment only if the step has one, then builds the buttons;
         // this must come after the coordinator exists, since onCreateButtonsActions adds nothing
         // without it.
         requestDetailFragment = mehCoordinator.getStep().getFragment();
        if (requestDetailFragment != null)
           openFragment(requestDetailFragment, FRAGMENT_TAG);
        onCreateButtonsActions(getBottomsActionsMenu());
    }

    @Override
    protected void onFragmentAttached(HRFragment fragment, String tag) {
        super.onFragmentAttached(fragment, tag);
        // Refreshes the bottom buttons once a step fragment is attached, so their visibility and
        // enabled state match the new step.
        invalidateButtonsActionsMenu();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        // Stores the request, the role flag and the coordinator under the same keys that
        // onRestoreMemoryData reads back.
        memoryBundle.put(REQUEST_TAG, requestUI);
        memoryBundle.put(IS_APPROVER_TAG, isApprover);
        memoryBundle.put(COORDINATOR_TAG, mehCoordinator);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        super.onRestoreMemoryData(memoryBundle);
        requestUI = (IHRWorkflowRequestUI) memoryBundle.get(REQUEST_TAG);
        isApprover = (Boolean) memoryBundle.get( IS_APPROVER_TAG);
        mehCoordinator = (HRWMEHWizardCoordinatorUser) memoryBundle.get(COORDINATOR_TAG);
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String fragmentTag) {
        // Re-links the field to the step fragment found under FRAGMENT_TAG, and only once a
        // coordinator exists.
        if (fragmentTag.equals(FRAGMENT_TAG) && mehCoordinator != null)
            requestDetailFragment = fragment;
    }

    @Override
    public void onNullRequest() {
        // With no request to show there is nothing to edit, so the activity closes.
        finish();
    }

    @Override
    public void onBackPressed() {

       // Back moves one wizard step backward while there is a previous step, and only leaves the
       // activity from the first step or when no coordinator exists.
       if (mehCoordinator == null || !mehCoordinator.hasPreviousStep())
           super.onBackPressed();
        else {
            requestDetailFragment = mehCoordinator.goPreviousStep().getFragment();
            if (requestDetailFragment != null)
                openFragment(requestDetailFragment, FRAGMENT_TAG);
        }

    }

    /**
     * Maps a wizard action code to what the activity does: 0 shows the coordinator's current step,
     * 1 closes, 2 cancels the request as USER_CANCEL, and 3 saves and sends it. Any other code
     * does nothing.
     */
    private void resolveWizardActionResult(HRWMEHWizardActionResult result){


        switch (result.getResult()){
            case 0 :
                // move on to the current wizard step
                requestDetailFragment = mehCoordinator.getStep().getFragment();
                if (requestDetailFragment != null)
                    openFragment(requestDetailFragment, FRAGMENT_TAG);
                break;
            case 1 :
                finish();
                break;

            case 2 :
                updateAndAdvanceCurrentRequest(USER_CANCEL);
                break;

            case 3 :
                saveAndSendCurrentRequest();
                break;
        }
    }


    @Override
    protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
        super.onCreateButtonsActions(actionsMenu);
        if (mehCoordinator != null) {
            // Rebuilds the menu from scratch, adding one item per non-null button of the current
            // step; null entries are skipped.
            actionsMenu.clear();

            for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons())
                if (button != null)
                actionsMenu.addMenuItem(button.getActionMenuItem());
        }
    }


    @Override
    protected void onPrepareButtonsActions(ActionsMenu actionsMenu) {
        super.onPrepareButtonsActions(actionsMenu);
        if (mehCoordinator != null) {
            for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons())
                if (button != null) {

                    // Copies each button's state onto its menu item, for example a button of type
                    // 1 is shown underlined with alignment 2, while any other type gets no
                    // underline and alignment 0.
                    actionsMenu.findItemById(button.getId())
                            .setVisible(button.isVisible())
                            .setEnabled(button.isEnabled())
                            .setTitleId(button.getTitleId())
                            .setColorId(button.getColorId())
                            .setIconId(button.getIconId())
                            .setButtonType(button.getButtonType())
                            .setTextUnderline(button.getButtonType() == 1)
                            .setTextAlignment(button.getButtonType() == 1 ? 2 : 0);
                }
        }
    }

    @Override
    protected void onButtonActionMenuItemSelected(ActionsMenu actionsMenu, final ActionMenuItem actionMenuItem) {
        super.onButtonActionMenuItemSelected(actionsMenu, actionMenuItem);
        if (mehCoordinator != null) {
            for (HRWMEHWizardButton button : mehCoordinator.getStep().getButtons())
                if (button != null && button.getId() == actionMenuItem.getId()) {

                    // Every non-null button whose id matches the pressed item starts its own job.
                    // Its doAction runs in the background with a fresh errorInfo, and the result
                    // then goes to resolveWizardActionResult.
                    createAsyncJobManager(new SimpleAsyncJob<HRWMEHWizardActionResult>() {
                        @Override
                        public HRWMEHWizardActionResult onExecuteInBackground(Bundle bundle, errorInfo error) {
                            return button.doAction(HRWRequestEditorActivity.this, error);
                        }

                        @Override
                        public void onJobExecuted(HRWMEHWizardActionResult result) {
                            resolveWizardActionResult(result);
                        }

                        @Override
                        public void onJobError(errorInfo error) {
                            // A toast is shown only when the errorInfo reports a problem.
                            if (!error.isAllOk()) {
                                Toast.makeText(HRWRequestEditorActivity.this,  error.toString(HRWRequestEditorActivity.this), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, new errorInfo()).execute();
                }
        }

    }


    /**
     * Delegates only when the current step shows an HRRequestDetailFragment; on any other step, or
     * with no fragment, the call does nothing.
     */
    protected void saveAndSendCurrentRequest() {
        if (requestDetailFragment !=null && requestDetailFragment instanceof HRRequestDetailFragment) {
            ((HRRequestDetailFragment) requestDetailFragment).saveAndSendAsync();
        }
    }
    protected void updateAndAdvanceCurrentRequest(int resultAction) {
        if (requestDetailFragment != null && requestDetailFragment instanceof HRRequestDetailFragment)
            ((HRRequestDetailFragment) requestDetailFragment).updateAndAdvanceAsync(resultAction);
    }




    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }


    @Override
    protected boolean shouldShowButtonsActions() {
        return true;
    }

    /**
     * Puts the config under CONFIG_TAG and passes its map key as the CONFIG_KEY extra. No
     * REQUEST_KEY_TAG extra is set, so onCreate leaves requestUI null and the coordinator is built
     * from the module config.
     */
    public static Intent getIntentForNew(Context context, IHRModuleConfig moduleConfig) {
        Intent intent = new Intent( context, HRWRequestEditorActivity.class);

        MemoryBundle args = new MemoryBundle();
        args.put(CONFIG_TAG,  moduleConfig);
        intent.putExtra(CONFIG_KEY, MemoryBundleMap.getInstance().addBundle(args));

        return intent;
    }

    public static Intent getIntentForNew(Context context, HREmployeeReasonHRW reason, IHRPersonInfo personInfo) {

        // Builds the request from the reason and person over a one-day range starting today; the
        // errorInfo passed to the factory is not inspected here.
        IHRWorkflowRequestUI request = HRWRequestFactory.factoryByReason(reason, personInfo, HRDate.today().toOneDayRange(), false, new errorInfo());
        Intent intent = new Intent( context, HRWRequestEditorActivity.class);

        MemoryBundle args = new MemoryBundle();
        args.put(REQUEST_TAG,  request);
        intent.putExtra(REQUEST_KEY_TAG, MemoryBundleMap.getInstance().addBundle(args));

        return intent;
    }


    /**
     * Wraps an existing request for editing and hands it over through MemoryBundleMap, so onCreate
     * finds it under REQUEST_KEY_TAG.
     */
    public static Intent getIntentForEdit(Context context, HRRequestHRW requestHRW){

        IHRWorkflowRequestUI request = HRWRequestFactory.factoryByRequest(requestHRW );
        Intent intent = new Intent( context, HRWRequestEditorActivity.class);

        MemoryBundle args = new MemoryBundle();
        args.put( REQUEST_TAG, request);
        intent.putExtra( REQUEST_KEY_TAG, MemoryBundleMap.getInstance().addBundle(args));

        return intent;
    }

    /**
     * Neither parameter is used. Both the enqueued and the nothing-enqueued outcomes return
     * RESULT_OK and close the activity, while an error shows its message and keeps the editor open
     * for another try.
     */
    @Override
    public void sendRequest(IHRDate requestDate, boolean saveOnly) {

        HRW_SendRequestTask sendMobilizationRequestTask = new HRW_SendRequestTask();
        sendMobilizationRequestTask.setSendRequestCallback(new HRW_SendRequestTask.SendRequestCallback() {
            @Override
            public void onRequestEnqueued () {
                //If request was sent we return RESULT_OK
                setResult( Activity.RESULT_OK);
                //and finish current Activity
                finish();
            }

            @Override
            public void onRequestSendError(errorInfo error) {
               // we just display a Toast saying that request could not be sent
                Toast.makeText(HRWRequestEditorActivity.this, error.toString(HRWRequestEditorActivity.this), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoRequestEnqueued () {
                //If request was not enqueued we still return RESULT_OK
                setResult( Activity.RESULT_OK);
                //and finish current Activity
                finish();
            }
        });
        sendMobilizationRequestTask.execute();

    }

    /**
     * Same outcome rules as sendRequest, but the task is registered with the activity before it
     * runs, and errors show a fixed failure message.
     */
    @Override
    public void advanceRequest( IHRDate requestDate, boolean saveOnly) {

        //we invoke this Task to advance the workflow
        HRW_AdvanceRequestTask advanceRequestTask =
                new HRW_AdvanceRequestTask();

        ///this is the callback advanceTask will call to inform us of progress
        advanceRequestTask.setAdvanceRequestCallback(
                new HRW_AdvanceRequestTask.AdvanceRequestCallback() {
                    @Override
                    ///this is called by task if we were successful
                    public void onAdvanceRequestEnqueued() {
                        //so we return an OK status to calling activity
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    ///this is called by task in case of some kind of error
                    public void onAdvanceRequestError(errorInfo err) {
                        Toast.makeText(HRWRequestEditorActivity.this, R.string.advance_requests_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    ///the task will invoke this method if nothing was enqueued
                    public void onNoAdvanceRequestEnqueued() {
                        //we still return an OK status and close
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
        );
        //register the task with this activity
        registerAsyncTask(advanceRequestTask);
        ///Execute the task
        advanceRequestTask.execute();


    }


    /**
     * Works in two stages: first the workflow info for this single request is downloaded with a
     * wait message, then on success it is read back in a second background task and shown in a
     * dialog.
     */
    @Override
    public void onRequestSummaryRequested(IHRRequestIdent requestIdent) {

        HRRequestIdentList list = new HRRequestIdentList(requestIdent) ;
        HRW_WorkFlowInfoDownloadTask workflowInfoDownloadTask = new HRW_WorkFlowInfoDownloadTask();
        registerAsyncTask (workflowInfoDownloadTask);
        workflowInfoDownloadTask.setShowWait(this, R.string.downloading_request_info_data);
        workflowInfoDownloadTask.setOnWorkflowInfoCallback(new HRW_WorkFlowInfoDownloadTask.WorkFlowInfoCallback() {
            @Override
            public Context getContext() {
                return getApplicationContext();
            }

            // Nothing enqueued needs no action here; only the success and error callbacks affect
            // the screen.
            @Override
            public void onDataEnqueued() {

            }

            @Override
            public void onSuccessWorkFlowInfoDownload() {
                //if all went well load the data and show it in a dialog
                AsyncObservableTask<HRRequestIdentList, Void, List<HRRequestWorkFlowInfo>> listAsyncObservableTask =
                        new AsyncObservableTask<HRRequestIdentList, Void, List<HRRequestWorkFlowInfo>>() {
                            @Override
                            protected List<HRRequestWorkFlowInfo> doInBackground(HRRequestIdentList... hrRequestIdentLists) {
                                // The errorInfo is not checked afterwards; a failed read is
                                // expected to show up as a null or empty list, which onPostExecute
                                // handles.
                                errorInfo err = new errorInfo();
                                return HRRequestWorkFlowInfo.list(hrRequestIdentLists[0], err);
                            }

                            @Override
                            protected void onPostExecute(List<HRRequestWorkFlowInfo> hrRequestWorkFlowInfos) {
                                super.onPostExecute(hrRequestWorkFlowInfos);
                                // A null or empty list, for example when no workflow info is
                                // stored for this request, gives a toast instead of an empty
                                // dialog.
                                if (hrRequestWorkFlowInfos == null || hrRequestWorkFlowInfos.isEmpty()) {
                                    Toast.makeText(HRWRequestEditorActivity.this, R.string.no_summary_available, Toast.LENGTH_SHORT).show();
                                } else {
                                    //if there is data

                                    //we make a DialogFragment that will show it
                                    SummaryInfoDialogFragment sl = new SummaryInfoDialogFragment();
                                    //set data on it
                                    sl.setSummaryInfoData(hrRequestWorkFlowInfos);
                                    //and show the dialog
                                    sl.show(getSupportFragmentManager(), SUMMARY_DIALOG_FRAGMENT_TAG);
                                }
                            }
                        };
                // Registers the read task with the activity before running it on the same ident
                // list used for the download.
                registerAsyncTask(listAsyncObservableTask);
                //execute the task to fetch the list
                listAsyncObservableTask.execute(list);
            }

            @Override
            public void onErrorWorkFlowInfoDownload(errorInfo error) {
                Toast.makeText(HRWRequestEditorActivity.this, R.string.summary_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the download; the summary dialog only appears if this download succeeds and the
        // local read then finds data.
        workflowInfoDownloadTask.execute(list);
    }

    /**
     * Each selection callback stores the value in the coordinator and then invalidates the menu,
     * so onPrepareButtonsActions re-reads button state that may depend on it.
     */
    @Override
    public void onEmployeeSelected(ISelectedEmployeeItem selectedEmployeeItem) {
        if (mehCoordinator != null) {
            mehCoordinator.setSelectedEmployee(selectedEmployeeItem);
            invalidateButtonsActionsMenu();
        }
    }

    @Override
    public void onDateSelected(IHRDate requestDate) {
        if ( mehCoordinator != null) {
            mehCoordinator.setRequestDate(requestDate);
            invalidateButtonsActionsMenu();
        }
    }


    @Override
    public void onReasonSelected(IHREmployeeReasonHRW employeeReasonHRW) {

        if ( mehCoordinator != null) {
            mehCoordinator.setReason(employeeReasonHRW);
            invalidateButtonsActionsMenu();
        }
    }
    @Override
    public void onReasonChanged(IHREmployeeReasonHRW employeeReasonHRW) {
        // A changed reason is handled exactly like a newly selected one.
        onReasonSelected(employeeReasonHRW);
    }
}
