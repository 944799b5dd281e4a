/*
 * Lets the user search for and pick one employee from all members of the groups managed for the
 * attendance workflow over a date range. newInstance stores the starting employee, range and
 * approver flag in a MemoryBundle held by MemoryBundleMap and passes only its id as an argument.
 * onCreate takes the bundle back, and the memory-data hooks save and restore the same values.
 * onViewCreated builds the adapter and wires search filtering and selection. It then starts an
 * HRW_PersonInfoLoadTask, and the task's onPersonInfoRetrieved callback fills the list. Each
 * selection is reported to the host if it implements OnSelectEmployeeApproverListener, and it
 * hides the keyboard.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_PersonInfoLoadTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.hruilib.multiemployeehandling.MEHSelectEmployeesAdapter;
import com.renvalor.zcontrolslib.material.widgets.MaterialSearchView;

import java.util.List;

/**
 * Implements the task's listener so the person-info load can hand its results straight back to
 * this fragment.
 */
public class HRWMEHSelectEmployeesApproverFragment extends HRModuleFragment implements HRW_PersonInfoLoadTask.OnPersonInfoRetrievedListener {
    private static final String BUNDLE_KEY = "selectEmployeesApproverBundleKey";
    private static final String SELECTED_EMPLOYEE_TAG = "selectedEmployee";
    private static final String DATERANGE_TAG = "dateRange";
    private static final String ISAPPROVER_TAG = "isApprover";

    private HRSupportedEmptyRecyclerView rvEmployees;
    private MaterialSearchView searchView;
    private MEHSelectEmployeesAdapter employeesAdapter;
    private OnSelectEmployeeApproverListener onSelectEmployeeApproverListener;

    private ISelectedEmployeeItem selectedEmployee;
    private IHRDateRange dateRange;
    private boolean isApprover;

    protected HRModuleConfigHRW getModuleConfig() {
        return (HRModuleConfigHRW) moduleConfig;
    }

    /**
     * Uses the same tags as newInstance, so restored state matches what onCreate reads.
     */
    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        memoryBundle.put(DATERANGE_TAG, dateRange);
        memoryBundle.put(SELECTED_EMPLOYEE_TAG, selectedEmployee);
        memoryBundle.put(ISAPPROVER_TAG, isApprover);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        super.onRestoreMemoryData(memoryBundle);
        dateRange = (IHRDateRange) memoryBundle.get(DATERANGE_TAG);
        selectedEmployee = (ISelectedEmployeeItem) memoryBundle.get(SELECTED_EMPLOYEE_TAG);
        isApprover = (Boolean) memoryBundle.get(ISAPPROVER_TAG);
    }

    /**
     * The arguments carry only the integer id; the range, employee and flag objects stay in the
     * MemoryBundleMap until onCreate retrieves them.
     */
    public static HRWMEHSelectEmployeesApproverFragment newInstance(String moduleName, ISelectedEmployeeItem employee,
                                                                    IHRDateRange dateRange, boolean isApprover) {
        HRWMEHSelectEmployeesApproverFragment fragment = new HRWMEHSelectEmployeesApproverFragment();

        Bundle moduleArguments = newModuleFragmentArguments(moduleName);

        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(DATERANGE_TAG, dateRange);
        memoryBundle.put(SELECTED_EMPLOYEE_TAG, employee);
        memoryBundle.put(ISAPPROVER_TAG, isApprover);
        int bundleId = MemoryBundleMap.getInstance().addBundle(memoryBundle);

        moduleArguments.putInt(BUNDLE_KEY, bundleId);
        fragment.setArguments(moduleArguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectEmployeeApproverListener)
            onSelectEmployeeApproverListener = (OnSelectEmployeeApproverListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives -1, and that or a null bundle leaves the fields unset.
            int bundleId = getArguments().getInt(BUNDLE_KEY, -1);
            if (bundleId >= 0) {
                MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(bundleId);
                if (memoryBundle != null) {
                    selectedEmployee = (ISelectedEmployeeItem) memoryBundle.get(SELECTED_EMPLOYEE_TAG);
                    dateRange = (IHRDateRange) memoryBundle.get(DATERANGE_TAG);
                    isApprover = (Boolean) memoryBundle.get(ISAPPROVER_TAG);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hrw_meh_select_employees_approver_fragment, container, false);

        // Only looks up the views; adapter setup waits for onViewCreated.
        rvEmployees = view.findViewById(R.id.rv_employees);
        searchView = view.findViewById(R.id.employee_search_view);

        return view;
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        return context.getString(R.string.new_request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before loadAllGroupsEmployees starts the task, so the callback always finds an
        // adapter to fill.
        employeesAdapter = new MEHSelectEmployeesAdapter(isApprover);
        rvEmployees.addItemDecoration(new DividerItemDecoration(requireContext(),
                LinearLayoutManager.VERTICAL));
        rvEmployees.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvEmployees.setAdapter(employeesAdapter);

        // Each query change re-filters the adapter's current rows.
        searchView.setOnQueryTextListener((query) -> {
            employeesAdapter.filter(query);
            return true;
        });

        employeesAdapter.setOnSelectionListener(() -> {
            // Reads the adapter's single selection, reports it to the host, and dismisses the
            // keyboard left open by the search view.
            selectedEmployee = employeesAdapter.getSelectedSingleEmployee();
            if (onSelectEmployeeApproverListener != null)
                onSelectEmployeeApproverListener.onEmployeeApproverSelected(selectedEmployee);
            hideSoftwareInput();
        });

        loadAllGroupsEmployees();
    }

    private void loadAllGroupsEmployees() {
        // Needs dateRange to be set; the managed groups for WF_Attendance within that range decide
        // whose person info is loaded.
        IHRWorkflowGroupInfoList groupInfoList = getModuleConfig().getWfGroupsMgr().getManagedGroups(IHRRequest.WorkflowModule.WF_Attendance,  dateRange);
        HRW_PersonInfoLoadTask personsCoInfoLoadTask = new HRW_PersonInfoLoadTask(groupInfoList.getIdents(), dateRange);
        personsCoInfoLoadTask.setOnPersonInfoRetrievedListener(this);
        // Registered with the base fragment before execute, so the fragment knows about the task
        // while it runs.
        registerAsyncTask(personsCoInfoLoadTask);
        personsCoInfoLoadTask.execute();

    }

    @Override
    public void onPersonInfoRetrieved(List<IHRPersonInfo> personsInfo, IHRDateRange dateRange) {
        // Replaces the adapter's rows with the loaded people; the callback's own dateRange
        // argument is not used.
        employeesAdapter.setApproverSelectablePersonsInfo(personsInfo);
        employeesAdapter.notifyDataSetChanged();
    }

    public interface OnSelectEmployeeApproverListener {
        void onEmployeeApproverSelected(ISelectedEmployeeItem employeeApprove);
    }
}
