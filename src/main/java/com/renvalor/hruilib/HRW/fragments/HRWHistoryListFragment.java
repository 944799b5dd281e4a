/*
 * Shows the workflow history of one module in a list built in code. Once the view exists, a
 * background job reads requests from HRRequestsLister (keeping only timeline items) and attendance
 * overtimes, sorts them together with TimelineItemsComparator and gives them to the private
 * adapter. The isApprover argument chooses whose requests are read and is passed to the overtime
 * rows. Item clicks and detail actions go to the host activity when it implements
 * OnWorkflowItemSelectedListener. Refresh actions from rows reload the whole list.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRRequestsLister;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRTimelineFilterInfo;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.TimelineItemsComparator;
import com.renvalor.hruilib.HRW.viewholders.WorkflowAbsTimelineViewHolder;
import com.renvalor.hruilib.HRW.viewholders.WorkflowOvertimesViewHolder;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.viewholders.TimelineViewHolder;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.views.swipeexpandable.SwipeExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The history of the workflow requests (the user's own, or those the approver handles) in the
 * navigation range of the module, newest first. A click on a request goes to the host activity.
 */
public class HRWHistoryListFragment extends HRModuleFragment {

    /**
     * The host activity implements this to receive the chosen request; onAttach picks it up from
     * the context.
     */
    public interface OnWorkflowItemSelectedListener {
        void onWorkflowItemSelected(IHRWorkflowTimelineItem item);
    }

    private static final String IS_APPROVER_TAG = "isApprover";

    private boolean isApprover;
    private HistoryAdapter adapter;
    private OnWorkflowItemSelectedListener listener;

    /**
     * The approver flag travels in the arguments next to the module ones and is read back in
     * onAttach.
     */
    public static HRWHistoryListFragment newInstance(String moduleCode, boolean isApprover) {
        final Bundle args = newModuleFragmentArguments(moduleCode);
        args.putBoolean(IS_APPROVER_TAG, isApprover);
        final HRWHistoryListFragment fragment = new HRWHistoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // It is read in onAttach so the flag is set before onCreateView builds the adapter with
        // it; missing arguments give false.
        isApprover = getArguments() != null && getArguments().getBoolean(IS_APPROVER_TAG);
        // A host that does not implement the interface leaves listener null, and clicks then do
        // nothing.
        if (context instanceof OnWorkflowItemSelectedListener)
            listener = (OnWorkflowItemSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HRSupportedEmptyRecyclerView list = new HRSupportedEmptyRecyclerView(requireContext());
        // A RecyclerView saves and restores its own state only when it has a view id.
        list.setId(R.id.requests_list_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setEmptyViewMessage(getString(R.string.hrw_history_no_requests));
        // These actions come from overtime rows. Info-view requests are ignored, and detail
        // requests reach the host only for timeline items.
        adapter = new HistoryAdapter(isApprover, getModuleConfig(), new WorkflowAbsTimelineViewHolder.OnWorkflowHolderActionListener() {
            @Override
            public void onShowRequestInfoView(IHRRequestIdent requestIdent) {
            }

            @Override
            public void onShowRequestDetail(IHRRequestHRW request) {
                if (listener != null && request instanceof IHRWorkflowTimelineItem)
                    listener.onWorkflowItemSelected((IHRWorkflowTimelineItem) request);
            }

            @Override
            public void onTimelineRefresh() {
                refresh();
            }

            @Override
            public void invalidateAllItems() {
                // The adapter field is read when the action fires, which is after the assignment
                // on this line has completed.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHRWorkflowTimelineItem>() {
            @Override
            public void onItemClick(IHRWorkflowTimelineItem item) {
                if (listener != null)
                    listener.onWorkflowItemSelected(item);
            }

            @Override
            public void onItemLongClick(IHRWorkflowTimelineItem item) {
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here because onJobExecuted writes to the adapter that onCreateView
        // has just created.
        refresh();
    }

    /**
     * Reads the requests again.
     */
    public void refresh() {
        // Without a module config there is no range to read, so nothing loads and the list keeps
        // its current items.
        final HRModuleConfigHRW config = (HRModuleConfigHRW) getModuleConfig();
        if (config == null)
            return;
        // Approvers and requesters can have different navigation ranges.
        final IHRDateRange range = config.getNavigationInfoRange(isApprover);
        // The user id and the application context are taken before the job starts, so the
        // background code does not reach back into the fragment.
        final int userId = HRAppBasket.get().getLoggedUser().getUserId();
        final Context context = requireContext().getApplicationContext();
        createAsyncJobManager(new SimpleAsyncJob<List<IHRWorkflowTimelineItem>>() {
            @Override
            public List<IHRWorkflowTimelineItem> onExecuteInBackground(Bundle args, errorInfo error) {
                final HRTimelineFilterInfo filterInfo = new HRTimelineFilterInfo();
                // Finished requests are read as well as pending ones, because this is a history.
                filterInfo.setOnlyTodo(false);
                filterInfo.addWorkflowObject(4);
                final List<IHRWorkflowTimelineItem> items = new ArrayList<>();
                // The lister returns plain objects, and only those that are timeline items are
                // kept; anything else is dropped.
                for (Object request : HRRequestsLister.list(isApprover, userId, range,
                        HRTimelineFilter.getDefaultFilters(context, userId, isApprover, range, 3, filterInfo, error), error))
                    if (request instanceof IHRWorkflowTimelineItem)
                        items.add((IHRWorkflowTimelineItem) request);
                // Overtimes are read separately with a null filter and appended before the sort,
                // so both kinds end up interleaved in the comparator's order.
                items.addAll(HRWorkFlowAttendanceOvertimes.list(isApprover, userId, range, null, error));
                Collections.sort(items, new TimelineItemsComparator(true));
                return items;
            }

            @Override
            public void onJobExecuted(List<IHRWorkflowTimelineItem> result) {
                // Each load replaces the adapter's items wholesale.
                adapter.setItems(result);
            }
        }, new errorInfo()).execute();
    }

    /**
     * The requests as plain rows; the overtimes as timeline rows (WorkflowOvertimesViewHolder) with
     * their quick actions and form.
     */
    private static class HistoryAdapter extends ClickableListRecyclerAdapter<IHRWorkflowTimelineItem, RecyclerView.ViewHolder> {

        /**
         * Plain request rows use view type 0.
         */
        private static final int OVERTIME_VIEW_TYPE = 1;

        private final boolean isApprover;
        private final IHRModuleConfig moduleConfig;
        private final TimelineViewHolder.OnTimelineHolderActionListener actionListener;

        HistoryAdapter(boolean isApprover, IHRModuleConfig moduleConfig, TimelineViewHolder.OnTimelineHolderActionListener actionListener) {
            this.isApprover = isApprover;
            this.moduleConfig = moduleConfig;
            this.actionListener = actionListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The row kind is chosen by the item's runtime class: HRWorkFlowAttendanceOvertimes
            // items get the expandable overtime row, and all others get the plain row.
            return getItemAt(position) instanceof HRWorkFlowAttendanceOvertimes ? OVERTIME_VIEW_TYPE : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == OVERTIME_VIEW_TYPE) {
                // The swipe layout is created empty at full list width, and
                // WorkflowOvertimesViewHolder fills it.
                final SwipeExpandableLayout row = new SwipeExpandableLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new WorkflowOvertimesViewHolder(row, isApprover, actionListener, moduleConfig);
            }
            final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.hrw_layout_cutomizable_area, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final IHRWorkflowTimelineItem item = getItemAt(position);
            // Overtime holders bind themselves. Plain rows only get title and description in the
            // layout's two text views.
            if (holder instanceof WorkflowOvertimesViewHolder) {
                ((WorkflowOvertimesViewHolder) holder).bind(item);
                return;
            }
            final Context context = holder.itemView.getContext();
            ((TextView) holder.itemView.findViewById(R.id.time_tv)).setText(item.getItemTitle(context));
            ((TextView) holder.itemView.findViewById(R.id.description_tv)).setText(item.getItemDescription(context));
        }
    }
}
