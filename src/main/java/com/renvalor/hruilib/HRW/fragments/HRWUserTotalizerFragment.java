/*
 * Lists attendance totalizers for a date range in a recycler view with an empty-state message. The
 * range and the hasMEH flag come from saved state first, then from the arguments, and otherwise
 * default to the current month and false. onSaveInstanceState writes both values back. refresh
 * runs a background job that lists totalizers for the range and places them in the adapter, and it
 * runs from onViewCreated and from setTotalizersRange while the fragment is added. When hasMEH is
 * true, the list also gets a header decoration driven by the adapter.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRW.HRTotalizerFilter;
import com.renvalor.hrobjects.HRW.HRTotalizerLister;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hruilib.GTL.fragments.HRStampsAbsFragment;
import com.renvalor.hruilib.HRW.adapters.UserTotalizersAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HRWUserTotalizerFragment extends HRModuleFragment {

    private static final String RANGE_TAG = "dateRange";
    private static final String HAS_MEH_TAG = "hasMEH";

    private IHRDateRange totalizersRange;
    private HRSupportedEmptyRecyclerView totalizersListView;
    private UserTotalizersAdapter adapter;
    private boolean hasMEH;

    public static HRWUserTotalizerFragment newInstance(String moduleId,boolean hasMEH, IHRDateRange totalizersRange) {
        final Bundle args = HRStampsAbsFragment.newModuleFragmentArguments(moduleId);
        // putParcelable accepts the range here, so IHRDateRange values travel in the Bundle as
        // Parcelables.
        args.putParcelable(RANGE_TAG,totalizersRange);
        args.putBoolean(HAS_MEH_TAG,hasMEH);
        final HRWUserTotalizerFragment result = new HRWUserTotalizerFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Updates both the field and the argument copy, so a recreation without saved state still uses
     * the new range. It reloads only while the fragment is added, and otherwise onViewCreated
     * loads the list later.
     */
    public void setTotalizersRange(IHRDateRange totalizersRange) {
        this.totalizersRange = totalizersRange;
        if(getArguments() != null){
            getArguments().putParcelable(RANGE_TAG, totalizersRange);
        }
        if(isAdded()){
            refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments. With neither, the list shows today's
        // month range with no header decoration.
        if(savedInstanceState != null){
            totalizersRange = savedInstanceState.getParcelable(RANGE_TAG);
            hasMEH = savedInstanceState.getBoolean(HAS_MEH_TAG,false);
        }else if(getArguments() != null){
            totalizersRange = getArguments().getParcelable(RANGE_TAG);
            hasMEH = getArguments().getBoolean(HAS_MEH_TAG,false);
        }else{
            totalizersRange = HRDate.today().toMonthRange();
            hasMEH = false;
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RANGE_TAG, totalizersRange);
        outState.putBoolean(HAS_MEH_TAG,hasMEH);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hrw_fragment_user_totalizers,container,false);
        // A new adapter is created with each view, so it starts empty until refresh delivers
        // results.
        adapter = new UserTotalizersAdapter();
        totalizersListView = root.findViewById(R.id.totalizer_list);
        totalizersListView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        totalizersListView.addItemDecoration(new InsetDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // Headers are decorated only when hasMEH is set, and the decoration reads them from the
        // same adapter the list uses.
        if(hasMEH){
            totalizersListView.addItemDecoration(new HeaderItemDecoration(adapter));
        }
        totalizersListView.setAdapter(adapter);


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads every time a view is created, including when it returns from the back stack.
        refresh();

    }

    public void publishMessage(String message){
        // Sets the text the list shows when it has no items, and restoreMessage puts back the
        // list's own text.
        totalizersListView.setEmptyViewMessage(message);
    }

    public void restoreMessage(){
        totalizersListView.restoreEmptyViewMessage();
    }

    public void refresh(){
        // The range is handed to the job through its Bundle, so the background step uses the value
        // held at the moment refresh was called.
        final Bundle args = new Bundle();
        args.putParcelable(RANGE_TAG,totalizersRange);
        errorInfo errorInfo = new errorInfo();
        final SimpleAsyncJob task = new SimpleAsyncJob<List<HRWorkFlowAttendanceTotalizer>>() {
            @Override
            public List<HRWorkFlowAttendanceTotalizer> onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                IHRDateRange attendanceRange = args.getParcelable(RANGE_TAG);

                // A null range returns an empty list instead of running a lookup.
                if(attendanceRange != null){
                    // Builds the default filter with the fragment's context as it is when the job
                    // runs, then lists totalizers for the same range.
                    return  HRTotalizerLister.list(HRTotalizerFilter.getDefault(HRWUserTotalizerFragment.this.getContext(),false,attendanceRange,2),
                            attendanceRange,false,errorInfo);
                }
                return  new ArrayList<>();

            }

            @Override
            public void onJobExecuted(List<HRWorkFlowAttendanceTotalizer> result) {
                // Replaces the adapter's items with the result, which is empty when no range was
                // set.
                adapter.setItems(result);
            }
        };

        createAsyncJobManager(args,task,errorInfo).execute();
    }
}
