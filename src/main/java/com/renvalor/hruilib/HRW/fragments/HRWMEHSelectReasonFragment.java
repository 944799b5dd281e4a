/*
 * Shows a searchable list of employee reasons and reports the one the user picks to the host
 * activity through OnEmployeeReasonSelectedListener. newInstance puts its inputs into a
 * MemoryBundle held by MemoryBundleMap and stores only the integer key in the fragment arguments.
 * onCreate removes that bundle, copies its values into fields and starts one background load, from
 * the workflow item if one was given or else by date range and person. When the load returns a
 * non-empty list, it fills the shared adapter, marks the current selection and reports that
 * selection. onSaveMemoryData and onRestoreMemoryData carry the same fields across instance state.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hruilib.HRW.adapters.HREmployeeReasonSelectAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.material.widgets.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class HRWMEHSelectReasonFragment extends HRModuleFragment {

    /**
     * Names the integer in the fragment arguments that finds the input MemoryBundle in
     * MemoryBundleMap, so the input objects never go into the framework Bundle.
     */
    private static final String ARGUMENTS_KEY = "argumentsKey";

    private static final String DATERANGE_TAG = "dateRagne";
    private static final String PERSONINFO_TAG = "personInfo";
    private static final String ISAPPROVER_TAG = "isApprover";
    private static final String WORKFLOWITEMREASONS_TAG = "workflowItem";
    private static final String REASON_TAG = "reason";
    /**
     * Holds the preselected reason only in the newInstance inputs, while saved memory data stores
     * the selection under REASON_TAG, so the two keys are read in different places.
     */
    private static final String SELECTED_REAASON_TAG = "selectedReason";

    private MaterialSearchView searchView;
    private RecyclerView rvReasons;
    // Made with the fragment, as the load started in onCreate fills it and a view recreated from
    // the back stack shows it again.
    private final HREmployeeReasonSelectAdapter adapter = new HREmployeeReasonSelectAdapter();

    private SectionView employeeDescriptionSection;
    private TextView employeeDescription;

    /**
     * Passed to both reason lookups and used to choose the navigation range for the multi-employee
     * check.
     */
    private boolean isApprover;

    /**
     * Starts as the reason given to newInstance and is replaced on each item click that reaches a
     * listener.
     */
    private IHREmployeeReasonHRW selectedReason;
    private IHRDateRange dateRange;
    private IHRPersonInfo personInfo;

    /**
     * When non-null, reasons come from this item, and the date range and person are not used for
     * loading.
     */
    private IHRWorkflowTimelineItemReasons workflowItemReasons;

    /**
     * Stays null unless the host Context implements the interface, and item clicks then change
     * nothing.
     */
    private OnEmployeeReasonSelectedListener onEmployeeReasonSelectedListener;

    protected HRModuleConfigHRW getModuleConfig() {
        return (HRModuleConfigHRW) moduleConfig;
    }

    public static HRWMEHSelectReasonFragment newInstance(String moduleTag, IHRDateRange dateRange, IHRPersonInfo hrPersonInfo,
                                                         IHRWorkflowTimelineItemReasons workflowItemReasons,IHREmployeeReasonHRW selectedReason,
                                                         boolean isApprover){
        HRWMEHSelectReasonFragment instance = new HRWMEHSelectReasonFragment();


        Bundle args = HRWMEHSelectEmployeeFragment.newModuleFragmentArguments(moduleTag);
        MemoryBundle inputArgs = new MemoryBundle();
        inputArgs.put(DATERANGE_TAG,dateRange);
        inputArgs.put(PERSONINFO_TAG,hrPersonInfo);
        inputArgs.put(ISAPPROVER_TAG,isApprover);
        inputArgs.put(WORKFLOWITEMREASONS_TAG,workflowItemReasons);
        inputArgs.put(SELECTED_REAASON_TAG,selectedReason);

        // Only the key returned by the map travels in the arguments, and onCreate reads the
        // objects back with that same key.
        int key = MemoryBundleMap.getInstance().addBundle(inputArgs);
        args.putInt(ARGUMENTS_KEY,key);

        instance.setArguments(args);


        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the attached Context only, so a hosting parent fragment that
        // implements the interface is not picked up.
        if(context instanceof OnEmployeeReasonSelectedListener){
            onEmployeeReasonSelectedListener = (OnEmployeeReasonSelectedListener) context;
        }
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outMemoryData) {
        super.onSaveMemoryData(outMemoryData);

        outMemoryData.put(DATERANGE_TAG,dateRange);
        outMemoryData.put(PERSONINFO_TAG,personInfo);
        outMemoryData.put(ISAPPROVER_TAG,isApprover);
        outMemoryData.put(REASON_TAG,selectedReason);
        outMemoryData.put(WORKFLOWITEMREASONS_TAG,workflowItemReasons);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle inMemoryData) {
        super.onRestoreMemoryData(inMemoryData);

        dateRange = (IHRDateRange) inMemoryData.get(DATERANGE_TAG);
        personInfo = (IHRPersonInfo) inMemoryData.get(PERSONINFO_TAG);
        isApprover = (boolean) inMemoryData.get(ISAPPROVER_TAG);
        selectedReason = (IHREmployeeReasonHRW) inMemoryData.get(REASON_TAG);
        workflowItemReasons = (IHRWorkflowTimelineItemReasons) inMemoryData.get(WORKFLOWITEMREASONS_TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // -1 means the arguments hold no key, and the check below then skips the lookup.
            int key = getArguments().getInt(ARGUMENTS_KEY,-1);
            if(key >= 0){
                // removeBundle takes the entry out of the map, so a later call with the same key
                // returns null and the fields keep whatever values they already hold.
                MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(key);
                if(memoryBundle != null){
                    dateRange = (IHRDateRange) memoryBundle.get(DATERANGE_TAG);
                    personInfo = (IHRPersonInfo) memoryBundle.get(PERSONINFO_TAG);
                    isApprover = (boolean) memoryBundle.get(ISAPPROVER_TAG);
                    workflowItemReasons = (IHRWorkflowTimelineItemReasons) memoryBundle.get(WORKFLOWITEMREASONS_TAG);
                    selectedReason = (IHREmployeeReasonHRW) memoryBundle.get(SELECTED_REAASON_TAG);
                }
            }
        }

        // A workflow item takes priority over date range and person, and with neither set no load
        // starts and the list stays empty.
        if(workflowItemReasons != null){
            loadEmployeeReasonsFromWorkflowItemAsync(workflowItemReasons,isApprover);
        }else if(dateRange != null && personInfo != null){
            loadEmployeeReasonsAsync(dateRange,personInfo,isApprover);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View res = inflater.inflate(R.layout.hrw_meh_select_reason_fragment,container,false);

        searchView = res.findViewById(R.id.reason_search_view);
        rvReasons = res.findViewById(R.id.rv_reasons);
        employeeDescriptionSection = res.findViewById(R.id.employee_desc_container);
        employeeDescription = res.findViewById(R.id.employee_desc);

        return res;
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        return context.getString(R.string.new_request);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The employee caption appears only when the module config reports multi-employee handling
        // for this role's navigation range and a person is known.
        if(getModuleConfig().hasMultiEmployeeHandling(getModuleConfig().getNavigationInfoRange(isApprover)) && personInfo != null){
            employeeDescriptionSection.setVisibility(View.VISIBLE);
            employeeDescription.setText(personInfo.getSelectedEmployeeItem().getSelectedEmployeeItemUserCaption(requireContext()));
        }else{
            employeeDescriptionSection.setVisibility(View.GONE);
        }


        // The load started in onCreate can finish before or after this point, and both paths set
        // the selection, so it shows in either order.
        adapter.setSelectedItem(selectedReason);

        rvReasons.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvReasons.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        rvReasons.setAdapter(adapter);

        // Each query change filters the adapter, and returning true marks the query as handled.
        searchView.setOnQueryTextListener(newText -> {
            adapter.filter(newText);
            return true;
        });

        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHREmployeeReasonHRW>() {
            @Override
            public void onItemClick(IHREmployeeReasonHRW item) {

                // Without a listener the click is ignored and selectedReason keeps its old value.
                if(onEmployeeReasonSelectedListener != null){
                    selectedReason = item;
                    onEmployeeReasonSelectedListener.onReasonSelected(selectedReason);
                    // Closes the keyboard the search field may have opened once a choice is made.
                    hideSoftwareInput();
                }
            }

            @Override
            public void onItemLongClick(IHREmployeeReasonHRW item) {

            }
        });

    }

    /**
     * Fetches reasons by the person's employee identifier, the date range and the role in the
     * background, then fills the adapter on completion.
     */
    private void loadEmployeeReasonsAsync(IHRDateRange dateRange, IHRPersonInfo hrPersonInfo, boolean isApprover){

        errorInfo error = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<List<IHREmployeeReasonHRW>>() {
            @Override
            public List<IHREmployeeReasonHRW> onExecuteInBackground(Bundle args, errorInfo error) {
                return HREmployeeReasonHRW.list(hrPersonInfo.getEmpInfo().getEmpIdent(),
                        dateRange,isApprover,new errorInfo());
            }

            @Override
            public void onJobExecuted(List<IHREmployeeReasonHRW> result) {
                // An empty result leaves the previous items in place and sends no callback.
                if(result.size() > 0){
                    // Passes a new ArrayList so the adapter holds its own list rather than the one
                    // returned by the lookup.
                    adapter.setItems(new ArrayList<>(result));
                    adapter.setSelectedItem(selectedReason);
                    // Reports the current selection without a click, so the host receives the
                    // preselected reason once reasons are available.
                    onEmployeeReasonSelectedListener.onReasonSelected(selectedReason);
                    adapter.notifyDataSetChanged();
                }
            }

        },error).execute();

    }

    private void loadEmployeeReasonsFromWorkflowItemAsync(IHRWorkflowTimelineItemReasons workflowItems,boolean isApprover){

        errorInfo error = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<List<IHREmployeeReasonHRW>>() {
            @Override
            public List<IHREmployeeReasonHRW> onExecuteInBackground(Bundle args, errorInfo error) {
                // Asks the workflow item for its action reasons for this role, so no date range or
                // person lookup is involved.
                return workflowItems.getActionReasons(3,isApprover);
            }

            @Override
            public void onJobExecuted(List<IHREmployeeReasonHRW> result) {
                if(result.size() > 0){
                    adapter.setItems(new ArrayList<>(result));
                    adapter.setSelectedItem(selectedReason);
                    onEmployeeReasonSelectedListener.onReasonSelected(selectedReason);
                    adapter.notifyDataSetChanged();
                }
            }
        },error).execute();
    }

    /**
     * Implemented by the host activity to receive the chosen reason on each accepted click and
     * after each non-empty load.
     */
    public interface OnEmployeeReasonSelectedListener{
        void onReasonSelected(IHREmployeeReasonHRW hrEmployeeReasonHRW);
    }
}
