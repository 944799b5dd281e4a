/*
 * Shows a planned travel and runs its request actions. initViews creates the service counter
 * adapter and makes the route text and the services box open their editors for a result. bindViews
 * draws the header, dates, status and route, plus the per-type service counts when the travel has
 * a service manager. When an editor returns, onActivityResult calls refresh so the changes appear.
 * userSaveDraft and userSendRequest share runRequestAction, which checks and runs the chosen
 * action in the background, then shows a toast, redraws the travel and rebuilds the options menu.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelServicesListActivity;
import com.renvalor.hruilib.HTR.adapters.ServicesCounterAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * Summary of a planned travel: destination, dates, route and services (each opens its editor),
 * and the user's request actions (save the draft, send the request).
 */
public class PlannedTravelSummaryFragment extends HRBaseEditorFragment<IHTRTravelBO> {

    /**
     * These codes tell the two editors apart; onActivityResult refreshes for either one without
     * checking which returned.
     */
    private static final int EDIT_ROUTE_REQUEST_CODE = 6101;
    private static final int EDIT_SERVICES_REQUEST_CODE = 6102;

    private TextView headerText;
    private TextView datesText;
    private TextView statusText;
    private TextView routeText;
    private View servicesView;
    private RecyclerView servicesCounterView;
    private ServicesCounterAdapter servicesCounterAdapter;

    public static PlannedTravelSummaryFragment newInstance() {
        PlannedTravelSummaryFragment fragment = new PlannedTravelSummaryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.htr_fragment_planned_travel_summary, container, false);
        headerText = v.findViewById(R.id.travel_header_text);
        datesText = v.findViewById(R.id.travel_dates_text);
        statusText = v.findViewById(R.id.travel_status_text);
        routeText = v.findViewById(R.id.travel_route_text);
        servicesView = v.findViewById(R.id.travel_services_view);
        servicesCounterView = v.findViewById(R.id.services_types_view);
        return v;
    }

    @Override
    public boolean canChange() {
        // Reads item without a null check, unlike canUserSaveDraft and canUserSendRequest.
        return item.allow_change_request();
    }

    @Override
    protected void initViews() {
        servicesCounterAdapter = new ServicesCounterAdapter();
        servicesCounterView.setAdapter(servicesCounterAdapter);
        routeText.setOnClickListener(v -> startActivityForResult(
                RouteEditorActivity.getIntentForEdit(requireContext(), item.getRoutePointMgr(), false), EDIT_ROUTE_REQUEST_CODE));
        servicesView.setOnClickListener(v -> {
            // Taps on the services box are ignored when the travel has no service manager;
            // bindViews also hides the box in that case.
            if (item.getServiceMgr() != null)
                startActivityForResult(TravelServicesListActivity.getIntent(requireContext(), item.getServiceMgr()), EDIT_SERVICES_REQUEST_CODE);
        });
    }

    @Override
    protected void bindViews() {
        headerText.setText(getString(R.string.htr_travel_item_header_format, item.getSummary().getDestinationPoint().getPointTitle(requireContext())));
        datesText.setText(item.getSummary().getFormattedDateRangeInProgress(requireContext()));
        statusText.setVisibility(item.isStatusVisible() ? View.VISIBLE : View.GONE);
        statusText.setText(item.getRequestStatusDescription(requireContext()));
        routeText.setText(getString(R.string.htr_travel_route_format,
                item.getRoutePointMgr().getDepartPoint().getPointTitle(requireContext()),
                item.getRoutePointMgr().getArrivalPoint().getPointTitle(requireContext())));
        servicesView.setVisibility(item.getServiceMgr() != null ? View.VISIBLE : View.GONE);
        if (item.getServiceMgr() != null) {
            // One grid column per allowed service type, so all the counters sit on a single row; 3
            // types give 3 columns. Math.max keeps at least 1 column, because GridLayoutManager
            // rejects a span count below 1, which 0 allowed types would otherwise produce.
            servicesCounterView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, item.getServiceMgr().listAllowedCompanyTravelServices().size())));
            servicesCounterAdapter.setTravelServiceMgr(item.getServiceMgr());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws whatever the result code is, including when the editor was cancelled.
        refresh();
    }

    public boolean canUserSaveDraft() {
        // Returns false until the item is set.
        return item != null && item.mayUserSaveDraft();
    }

    public boolean canUserSendRequest() {
        return item != null && item.mayUserSendRequest();
    }

    /** Saves the travel as a draft (when the travel allows it now). */
    public void userSaveDraft() {
        runRequestAction(false);
    }

    /** Sends the travel request (when the travel allows it now). */
    public void userSendRequest() {
        runRequestAction(true);
    }

    /** The travel's document was downloaded: it is drawn again. */
    public void notifyAttachmentDownloaded() {
        refresh();
    }

    /**
     * A send value of true sends the request and false saves the draft. Each action runs only if
     * its can check passes. The job returns errors.isAllOk(), so it reports failure whenever the
     * check or the action put an error into errors.
     */
    private void runRequestAction(final boolean send) {
        errorInfo ei = new errorInfo();
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle executionData, errorInfo errors) {
                if (send) {
                    if (item.canUserSendRequest(getContext(), errors))
                        item.doUserSendRequest(errors);
                } else if (item.canUserSaveDraft(getContext(), errors)) {
                    item.doUserSaveDraft(errors);
                }
                return errors.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean done) {
                // The fragment may have been detached while the job ran; nothing is shown then.
                if (getActivity() == null)
                    return;
                Toast.makeText(getContext(), done ? R.string.htr_travel_request_done : R.string.htr_travel_request_failed, Toast.LENGTH_SHORT).show();
                refresh();
                // The menu is rebuilt because the answers of canUserSaveDraft and
                // canUserSendRequest may differ after the action.
                getActivity().invalidateOptionsMenu();
            }
        }, ei).execute();
    }
}
