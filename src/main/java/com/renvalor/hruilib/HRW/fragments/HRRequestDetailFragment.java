/*
 * Shows the detail of one workflow request and runs the actions a user or approver can take on it.
 * newInstance puts the request object into a shared in-memory map and passes only the returned key
 * in the fragment arguments; onCreate takes the request back out, or onRestoreMemoryData supplies
 * it after recreation. onStart fills the views through setupRequest. The request view's callbacks,
 * the options menu and the public save and advance methods start background jobs that call the
 * request's own create, validate and advance methods. Each job reports success to the host
 * activity through the listener interfaces picked up in onAttach.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRRequestJustificationBehaviourItem;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.TandA.HRDailyTandA;
import com.renvalor.hrobjects.asynctasks.apps.HR_DailyTandALoadTask;
import com.renvalor.hruilib.HRW.adapters.FutureRequestInfoAdapter;
import com.renvalor.hruilib.HRW.helpers.FutureRequestUIHelper;
import com.renvalor.hruilib.HRW.views.HRWRequestView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.views.RangeStampsBarView;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

import java.util.List;

public class HRRequestDetailFragment extends HRModuleFragment {

    /**
     * Called on the UI thread after a create, an advance, an approver notes change or an
     * attachment send finishes. Each call passes the request's target date and true for
     * finishFragment.
     */
    public interface OnRequestChangesListener {
        void advanceRequest(IHRDate date, boolean finishFragment);

        void sendRequest(IHRDate date, boolean finishFragment);

        void onReasonChanged(IHREmployeeReasonHRW employeeReason);
    }

    /**
     * Raised from the summary menu item with the identifier of the underlying request, and only
     * when that request is not null.
     */
    public interface OnRequestSummaryRequestedListener {

        void onRequestSummaryRequested(IHRRequestIdent requestIdent);

    }

    /**
     * Raised from onStart when no request could be restored, so the host can decide what to show
     * instead.
     */
    public interface OnNullRequestListener {
        void onNullRequest();
    }

    /**
     * The two boolean keys are used both in the fragment arguments and in the saved instance
     * state, so both branches of onCreate read the same names.
     */
    private final static String IS_APPROVER_HISTORY_TAG = "isApproverHistoryTag";

    private final static String EDITMODE_TAG = "editModeTag";

    /**
     * Argument key for the int handle into MemoryBundleMap. It is absent, and so read as -1, when
     * the fragment was not built through newInstance.
     */
    private final static String REQUEST_KEY = "requestKey";

    /**
     * Key of the request inside the MemoryBundle. newInstance, onCreate and the memory save and
     * restore hooks all use this key, so they must stay in step.
     */
    private final static String REQUEST_DAO_TAG = "requestDaoTag";

    private HRWRequestView requestView;

    private TextView tvCancelBanner;

    private SectionView cancelBannerSectionView;

    private SectionView futureRequestSection;

    private RecyclerView futureRequestsView;

    private Button futureRequestSummary;

    private SectionView dayStampsSection;

    private RangeStampsBarView stampsBarView;

    private SectionView employeeDescriptionSection;

    private TextView employeeDescription;

    private View errorContainer;

    private TextView errorView;

    /**
     * Set in onCreate or onRestoreMemoryData, and possibly replaced from outside through
     * setRequest. Most methods below dereference it without a null check and rely on onStart
     * having found it non-null.
     */
    protected IHRWorkflowRequestUI request;

    private boolean isApproverHistory;

    /**
     * True when the request is being created; it enables editing in the request view and picks the
     * "new request" title.
     */
    private boolean editMode;

    private HRRequestDetailFragment.OnRequestChangesListener requestChangesListener;

    private HRRequestDetailFragment.OnRequestSummaryRequestedListener onRequestSummaryRequestedListener;

    private HRRequestDetailFragment.OnNullRequestListener onNullRequestListener;

    /**
     * The request object never goes into the Bundle itself. It is stored in a MemoryBundle, and
     * only the int key returned by addBundle travels in the arguments.
     */
    public static HRRequestDetailFragment newInstance(String paComponentName, IHRWorkflowRequestUI request, boolean isApproverHistory, boolean isEditMode) {
        HRRequestDetailFragment fragment = new HRRequestDetailFragment();
        Bundle args = newModuleFragmentArguments(paComponentName);

        MemoryBundle bundle = new MemoryBundle();
        bundle.put(REQUEST_DAO_TAG, request);

        int requestKey = MemoryBundleMap.getInstance().addBundle(bundle);
        args.putInt(REQUEST_KEY, requestKey);

        args.putBoolean(IS_APPROVER_HISTORY_TAG, isApproverHistory);
        args.putBoolean(EDITMODE_TAG, isEditMode);

        fragment.setArguments(args);

        return fragment;
    }

    protected HRModuleConfigHRW getModuleConfig() {
        return (HRModuleConfigHRW) moduleConfig;
    }

    public IHRWorkflowRequestUI getRequest() {
        return request;
    }

    public void setRequest(IHRWorkflowRequestUI request) {
        this.request = request;
    }

    @Override
    public void onAttach(Context context) {
        // Each listener interface is checked on its own, so a host may implement any subset.
        // Listeners the host lacks stay null, and the callbacks that need them are skipped.
        super.onAttach(context);
        if (context instanceof HRRequestDetailFragment.OnRequestChangesListener) {
            requestChangesListener = (HRRequestDetailFragment.OnRequestChangesListener) context;
        }
        if (context instanceof HRRequestDetailFragment.OnRequestSummaryRequestedListener) {
            onRequestSummaryRequestedListener = (HRRequestDetailFragment.OnRequestSummaryRequestedListener) context;
        }
        if (context instanceof HRRequestDetailFragment.OnNullRequestListener) {
            onNullRequestListener = (HRRequestDetailFragment.OnNullRequestListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated from saved state, only the two flags are read here. On this branch the
        // request is not taken from the arguments; in this class only onRestoreMemoryData sets it.
        if (savedInstanceState != null) {
            isApproverHistory = savedInstanceState.getBoolean(IS_APPROVER_HISTORY_TAG);
            editMode = savedInstanceState.getBoolean(EDITMODE_TAG);

        } else if (getArguments() != null) {
            isApproverHistory = getArguments().getBoolean(IS_APPROVER_HISTORY_TAG);
            editMode = getArguments().getBoolean(EDITMODE_TAG);

            // A negative key means there is no memory bundle to look up. A missing bundle leaves
            // request null, which onStart later reports through OnNullRequestListener.
            int requestKey = getArguments().getInt(REQUEST_KEY, -1);
            if (requestKey >= 0) {
                MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(requestKey);
                if (bundle != null) {
                    request = (IHRWorkflowRequestUI) bundle.get(REQUEST_DAO_TAG);
                }
            }
        }
        // The menu is only requested when the request can show workflow info. onPrepareOptionsMenu
        // checks the same condition again, because the request may be swapped through setRequest
        // after this point.
        setHasOptionsMenu(request != null && request.canShowWorkflowInfo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hrw_fragment_request, container, false);

        cancelBannerSectionView = view.findViewById(R.id.cancel_banner_container);
        tvCancelBanner = view.findViewById(R.id.cancel_banner_text);
        employeeDescriptionSection = view.findViewById(R.id.employee_desc_container);
        employeeDescription = view.findViewById(R.id.employee_desc);
        dayStampsSection = view.findViewById(R.id.day_stamps_section);

        futureRequestSection = view.findViewById(R.id.future_request_section);
        futureRequestsView = view.findViewById(R.id.future_requests_view);
        // Nested scrolling is turned off so the future requests list does not take nested scroll
        // events itself. API 21 and above have the View method, and older versions go through
        // ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            futureRequestsView.setNestedScrollingEnabled(false);
        } else {
            ViewCompat.setNestedScrollingEnabled(futureRequestsView, false);
        }
        futureRequestSummary = view.findViewById(R.id.number_of_requests);
        requestView = view.findViewById(R.id.parent_request_view);

        stampsBarView = view.findViewById(R.id.range_stamp_bar_view);

        errorContainer = view.findViewById(R.id.request_error_layout);
        errorView = view.findViewById(R.id.error_description);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setupRequest runs on every start, not only the first. On each return to the foreground
        // it rebinds the listeners and starts the stamps load and the error lookup again.
        if (request != null) {
            setupRequest();
        } else if (onNullRequestListener != null) {
            onNullRequestListener.onNullRequest();
        }
    }

    /**
     * Binds the request to the request view first, then wires the view callbacks, then sets each
     * section's visibility from the request's has... flags. The stamps, future requests and error
     * sections are each filled only when their flag is set.
     */
    private void setupRequest() {
        requestView.setRequest(request);
        requestView.enableViewsEdit(editMode);
        requestView.setOnApproverNotesActionListener(new HRWRequestView.OnApproverNotesActionListener() {
            @Override
            public void onSaveAndAdvanceApproverNotes(String notes) {
                HRRequestDetailFragment.this.saveAndAdvanceApproverNotes(notes);
            }
        });

        requestView.setOnRequestAttachmentChangedListener(new HRWRequestView.OnRequestAttachmentsChangedListener() {
            @Override
            public void onChange() {
                saveAndSendAttachments();
            }
        });

        requestView.setOnRequestRangeChangedListener(new HRWRequestView.OnRequestDatesRangeChangedListener() {
            @Override
            public void onRangeChanged() {
                reloadStampsBar();
            }
        });

        requestView.setRequestValueChangedListener(new HRWRequestView.OnRequestValueChangedListener() {
            @Override
            public void onReasonChanged(IHREmployeeReason item) {
                invalidateFutureRequests();
                if (requestChangesListener != null && item instanceof IHREmployeeReasonHRW) {
                    requestChangesListener.onReasonChanged((IHREmployeeReasonHRW) item);
                }
            }

            @Override
            public void onBehaviourChanged(IHRRequestJustificationBehaviourItem item) {
                invalidateFutureRequests();
            }
        });
        // The employee section is left at its layout default when there is no module config or no
        // person info.
        if (getModuleConfig() != null && request.getPersonInfo() != null) {
            // For approver history the section is always shown, with company and employee captions
            // from the approver side formatted into one string. Otherwise it is shown only when
            // the module config reports multi-employee handling for the non-history navigation
            // range, and it uses the user caption.
            if (isApproverHistory) {
                employeeDescriptionSection.setVisibility(View.VISIBLE);
                String empCaption = getString(R.string.meh_company_employee_format, request.getPersonInfo().getSelectedEmployeeItem().getSelectedEmployeeItemApproverCompanyCaption(getContext()), request.getPersonInfo().getSelectedEmployeeItem().getSelectedEmployeeItemApproverEmployeeCaption(getContext()));
                employeeDescription.setText(empCaption);
            } else {
                employeeDescriptionSection.setVisibility(getModuleConfig().hasMultiEmployeeHandling(getModuleConfig().getNavigationInfoRange(isApproverHistory)) ? View.VISIBLE : View.GONE);
                employeeDescription.setText(request.getPersonInfo().getSelectedEmployeeItem().getSelectedEmployeeItemUserCaption(getContext()));
            }
        }

        cancelBannerSectionView.setVisibility(request.hasCancelBanner() ? View.VISIBLE : View.GONE);
        // This first visibility comes from the request flag alone. reloadStampsBar may hide the
        // section again once the loaded list turns out to be empty.
        dayStampsSection.setVisibility(request.hasAttendanceStampBar() ? View.VISIBLE : View.GONE);
        reloadStampsBar();

        futureRequestSection.setVisibility(request.hasFutureRequests() ? View.VISIBLE : View.GONE);

        if (request.hasCancelBanner()) {
            tvCancelBanner.setText(request.getCancelBannerCaption(getContext()));
        }

        if (request.hasFutureRequests()) {
            // The summary button text is the helper's item count for type 1, for example "3" when
            // the helper counts three such items. The full list is shown through
            // FutureRequestInfoAdapter in a vertical LinearLayoutManager.
            FutureRequestUIHelper helper = FutureRequestUIHelper.createFromRequestUI(request);
            futureRequestSummary.setText(String.valueOf(helper.getItemCountByType(1)));

            futureRequestsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            FutureRequestInfoAdapter futureRequestsAdapter = new FutureRequestInfoAdapter();
            futureRequestsAdapter.setRequest(helper, isApproverHistory);
            futureRequestsView.setAdapter(futureRequestsAdapter);
        }

        // The error text is fetched off the UI thread through getErrorSE. The error container and
        // text are shown when a result arrives and hidden again on a null result.
        if (request.hasRequestError()) {
            errorInfo errinfo = new errorInfo();
            createAsyncJobManager(new SimpleAsyncJob<IHRDbBidirectionalSE>() {
                @Override
                public IHRDbBidirectionalSE onExecuteInBackground(Bundle bundle, errorInfo errInfo) {
                    return request.getErrorSE(errInfo);
                }

                @Override
                public void onJobExecuted(IHRDbBidirectionalSE result) {
                    errorContainer.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(result.getInfos());
                }

                @Override
                public void onNullResult() {
                    super.onNullResult();
                    errorContainer.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    errorView.setText(null);
                }
            }, errinfo).execute();
        } else {
            errorContainer.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_request_summary_workflow, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.summary_menu_item);
        // Hides the summary item whenever the current request is null or cannot show workflow
        // info, even though the menu was inflated.
        item.setVisible(request != null && request.canShowWorkflowInfo());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The summary item is reported as handled even when no listener is attached or the
        // underlying request is null.
        if (id == R.id.summary_menu_item) {
            if (onRequestSummaryRequestedListener != null && request.getRequest() != null) {
                onRequestSummaryRequestedListener.onRequestSummaryRequested(request.getRequest().getReqIdent());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        // Without detail behaviour the title comes from editMode: "new request" while creating,
        // "request" otherwise. With detail behaviour the base class decides.
        if (!hasDetailBehaviour()) {
            return context.getString(editMode ? R.string.new_request : R.string.request);
        }
        return super.getActivityTitleOverride(context);
    }

    private void invalidateFutureRequests() {
        request.hasFutureRequests();
    }

    /**
     * Loads attendance stamps only when the request wants the stamp bar, has person info and
     * references at least one date. Otherwise the bar keeps whatever data it had before.
     */
    private void reloadStampsBar() {
        if (request.hasAttendanceStampBar() && request.getPersonInfo() != null && request.getReferencedDates() != null && request.getReferencedDates().size() > 0) {
            HR_DailyTandALoadTask task = new HR_DailyTandALoadTask();
            task.setOnDailyTandALoadCallback(new HR_DailyTandALoadTask.OnDailyTandALoadCallback() {
                @Override
                public void onTandAStampsLoaded(List<HRDailyTandA> dailyTandAs) {
                    // An empty result hides the stamps section, which overrides the visibility set
                    // from hasAttendanceStampBar in setupRequest.
                    dayStampsSection.setVisibility(dailyTandAs.size() > 0 ? View.VISIBLE : View.GONE);
                    stampsBarView.setDailyTandA(dailyTandAs);
                }
            });

            HR_DailyTandALoadTask.Parameters parameters = new HR_DailyTandALoadTask.Parameters();
            parameters.application = HRWebApplication.HRW;
            parameters.dates = request.getReferencedDates();
            // The stamps are loaded for the employee ident in the request's person info and for
            // exactly the dates the request references.
            parameters.empIdent = request.getPersonInfo().getEmpInfo().getEmpIdent();
            task.execute(parameters);
        }
    }

    /**
     * Runs in three stages. First a synchronous required-field check in the request view, which
     * skips everything when it fails. Then validateRequest in the background. Then, on the UI
     * thread, either an error toast or the actual creation.
     */
    public void saveAndSendAsync() {
        if (requestView.validateRequiredFields(getParentView())) {
            errorInfo einfo = new errorInfo();
            createAsyncJobManager(new SimpleAsyncJob<errorInfo>() {
                @Override
                public errorInfo onExecuteInBackground(Bundle bundle, errorInfo errInfo) {
                    request.validateRequest(errInfo);
                    return errInfo;
                }

                @Override
                public void onJobExecuted(errorInfo result) {
                    // A result that is all ok but has warnings asks for confirmation with the
                    // first warning. Only the positive answer goes on to createAndSendRequest; the
                    // negative answer does nothing. A failed result shows only its first error
                    // item as a short toast.
                    if (result.isAllOk()) {
                        if (result.hasWarnings()) {
                            PositiveNegativeGenericMessageDialogFragment fragment = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.warning, result.getFirstWarningItem().toString(getContext(), false), 0, 0, 0, false);
                            fragment.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
                                @Override
                                public void onPositiveResponse() {
                                    createAndSendRequest();
                                }

                                @Override
                                public void onNegativeResponse() {

                                }

                            });
                            fragment.show(getChildFragmentManager(), "warningDialog");
                        } else {
                            createAndSendRequest();
                        }
                    } else {
                        Toast.makeText(getContext(), result.getFirstErrorItem().toString(getContext(), false), Toast.LENGTH_SHORT).show();
                    }
                }
            }, einfo).execute();
        }

    }

    /**
     * Creates the request in the background with a fresh errorInfo. On success the host is told
     * through sendRequest, and pending changes are reset only when a listener is attached. On
     * failure a dialog shows the whole error text.
     */
    private void createAndSendRequest() {
        createAsyncJobManager(new SimpleAsyncJob<errorInfo>() {
            @Override
            public errorInfo onExecuteInBackground(Bundle bundle, errorInfo errInfo) {
                request.createRequest(errInfo);
                return errInfo;
            }

            @Override
            public void onJobExecuted(errorInfo result) {
                if (result.isAllOk()) {
                    if (requestChangesListener != null) {
                        requestChangesListener.sendRequest(request.getTargetDate(), true);
                        resetHasChanges();
                    }
                } else {
                    GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance(requireContext().getString(R.string.error), result.toString(getContext()));
                    dialog.show(getChildFragmentManager(), "errorDialog");
                }
            }
        }, new errorInfo()).execute();
    }

    /**
     * advanceType selects the action in updateRequest, which runs on the background thread. On
     * success the change flag is reset even when no listener is attached, then a success toast is
     * shown, then the host is notified.
     */
    public void updateAndAdvanceAsync(final int advanceType) {
        AsyncObservableTask<Void, Void, errorInfo> advanceTask = new AsyncObservableTask<Void, Void, errorInfo>() {
            @Override
            protected errorInfo doInBackground(Void... voids) {
                errorInfo result = new errorInfo();
                updateRequest(advanceType, result);
                return result;
            }

            @Override
            protected void onPostExecute(errorInfo errorInfo) {
                super.onPostExecute(errorInfo);
                if (errorInfo.isAllOk()) {
                    resetHasChanges();
                    Toast.makeText(getContext(), R.string.advance_success, Toast.LENGTH_SHORT).show();
                    if (requestChangesListener != null) {
                        requestChangesListener.advanceRequest(request.getTargetDate(), true);
                    }
                } else {
                    Toast.makeText(getContext(), errorInfo.toStringUI(getContext()), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The task is registered with the base fragment before it is executed, so the base class
        // can track it.
        registerAsyncTask(advanceTask);
        advanceTask.execute();
    }

    // advanceType: 0 approve, 1 reject, 2 approver cancel, 3 user cancel, 4 approver notes reset
    protected void updateRequest(int advanceType, errorInfo result) {
        // Types 0 to 2 run the matching validateOn check first and perform the approver action
        // only when the check returns true. Types 3 and 4 call straight through. Any other value
        // leaves result unchanged.
        switch (advanceType) {
            case 0:
                if (request.validateOnApprove(result)) {
                    request.doApproverApprove(result);
                }
                break;
            case 1:
                if (request.validateOnReject(result)) {
                    request.doApproverReject(result);
                }
                break;
            case 2:
                if (request.validateOnCancel(result)) {
                    request.doApproverCancel(result);
                }
                break;
            case 3:
                request.doUserCancel(result);
                break;
            case 4:
                request.doApproverChangeNotes("", result);
                break;
        }
    }

    /**
     * Reads the notes currently typed in the request view and skips the save when there are none.
     */
    public void saveAndAdvanceApproverNotes() {
        if (requestView.getCurrentApproverNotes() != null) {
            saveAndAdvanceApproverNotes(requestView.getCurrentApproverNotes());
        }
    }

    /**
     * Also used by the request view's approver notes callback set up in setupRequest. On an all-ok
     * result the host is asked to advance, and then the changes are reset.
     */
    private void saveAndAdvanceApproverNotes(final String notes) {
        AsyncObservableTask<Void, Void, errorInfo> approveTask = new AsyncObservableTask<Void, Void, errorInfo>() {
            @Override
            protected errorInfo doInBackground(Void... voids) {
                errorInfo result = new errorInfo();
                request.doApproverChangeNotes(notes, result);
                return result;
            }

            @Override
            protected void onPostExecute(errorInfo errorInfo) {
                super.onPostExecute(errorInfo);
                if (errorInfo.isAllOk()) {
                    if (requestChangesListener != null) {
                        requestChangesListener.advanceRequest(request.getTargetDate(), true);
                        resetHasChanges();
                    }
                }
            }
        };
        registerAsyncTask(approveTask);
        approveTask.execute();
    }

    /**
     * Triggered whenever the request view reports changed attachments. The background step sends
     * them only when canSendAttachments allows it and returns whether it did.
     */
    private void saveAndSendAttachments() {
        errorInfo rinfo = new errorInfo();
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle bundle, errorInfo errInfo) {
                if (request.canSendAttachments()) {
                    request.doSendAttachments(errInfo);
                    return true;
                }
                return false;
            }

            @Override
            public void onJobExecuted(Boolean result) {
                // The host is notified whatever Boolean came back, so it is also notified when
                // nothing was sent. Errors reported through errInfo reach onJobError instead,
                // which shows them as a long toast.
                if (requestChangesListener != null) {
                    requestChangesListener.advanceRequest(request.getTargetDate(), true);
                    resetHasChanges();
                }
            }

            @Override
            public void onJobError(errorInfo errorInfo) {
                super.onJobError(errorInfo);
                Toast.makeText(getContext(), errorInfo.toStringUI(getContext()), Toast.LENGTH_LONG).show();
            }
        }, rinfo).execute();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outBundle) {
        super.onSaveMemoryData(outBundle);
        // Stores the request under the same key newInstance used, so onRestoreMemoryData can read
        // it back with the same cast.
        outBundle.put(REQUEST_DAO_TAG, request);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle inBundle) {
        super.onRestoreMemoryData(inBundle);
        request = (IHRWorkflowRequestUI) inBundle.get(REQUEST_DAO_TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two flags go into the platform Bundle; the request object goes through the
        // memory bundle hooks above.
        outState.putBoolean(IS_APPROVER_HISTORY_TAG, isApproverHistory);
        outState.putBoolean(EDITMODE_TAG, editMode);
    }

    protected void resetHasChanges() {
        requestView.resetHasChanges();
    }

    /**
     * requestView is null before onCreateView, so hosts may call this method and hasChanges early,
     * and both then report false.
     */
    public boolean canSave() {
        return requestView != null && requestView.canSave();
    }

    public boolean hasChanges() {
        return canSave() && requestView.hasChanges();
    }

    public boolean hasApproverChanges() {
        return requestView.hasApproverChanges();
    }
}
