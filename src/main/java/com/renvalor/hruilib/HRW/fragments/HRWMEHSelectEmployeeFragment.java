/*
 * Lets the user pick a request date and one employee from those selectable on that day.
 * newInstance stores the starting employee, date and approver flag in a MemoryBundle held by
 * MemoryBundleMap, and puts only that bundle's integer id into the fragment arguments. onCreate
 * reads the bundle back, and onSaveMemoryData and onRestoreMemoryData keep the same three values.
 * onViewCreated seeds the date selector and the list. After that, each date change reloads the
 * employees for that one day and reports both date and employee to the host, and each list
 * selection reports the employee. The host gets these callbacks only if it implements
 * OnSelectEmployeeListener.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.hruilib.multiemployeehandling.MEHSelectEmployeesAdapter;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;

import java.util.List;

public class HRWMEHSelectEmployeeFragment extends HRModuleFragment {
    /**
     * Argument key for the MemoryBundleMap id; the three tags below name the values inside that
     * bundle, both at creation and in saved memory data.
     */
    private static final String BUNDLE_KEY = "selectEmployeeBundleKey";
    private static final String EMPLOYEE_TAG = "employee";
    private static final String DATE_TAG = "date";
    private static final String ISAPPROVER_TAG = "isApprover";

    private MaterialDateSelector dateSelector;
    private MEHSelectEmployeesAdapter employeesAdapter;
    private OnSelectEmployeeListener onSelectEmployeeListener;

    private ISelectedEmployeeItem selectedEmployee;
    private IHRDate requestDate;
    private boolean isApprover;

    /**
     * Casts the base class's moduleConfig, so a config of any other type throws ClassCastException
     * here.
     */
    protected HRModuleConfigHRW getModuleConfig() {
        return (HRModuleConfigHRW) moduleConfig;
    }

    /**
     * Replaces the adapter's list with the employees selectable in the range and then aligns the
     * selection with it; nothing happens while the module config is null.
     */
    private void refreshEmployees(IHRDateRange dateRange) {
        if (getModuleConfig() != null) {
            List<ISelectedEmployeeItem> available =  getModuleConfig().listSelectableEmployees(dateRange);

            employeesAdapter.setUserSelectableEmployees(available);

            // Keeps the current choice only if it is still in the list; otherwise it falls back to
            // the config's single selected employee for the range, or to null. Example: if the new
            // day drops the chosen employee and the config's pick is listed, that pick becomes
            // selected.
            if (!available.contains(selectedEmployee)) {
                if (available.contains(getModuleConfig().getSelectedSingleEmployee(dateRange)) )
                    selectedEmployee = getModuleConfig().getSelectedSingleEmployee(dateRange);
                else
                    selectedEmployee = null;
            }
            employeesAdapter.setUserSelectedEmployee(selectedEmployee);
        }
    }

    /**
     * Only the bundle id goes into the arguments; the date, employee and flag objects stay in the
     * MemoryBundleMap until onCreate asks for them by that id.
     */
    public static HRWMEHSelectEmployeeFragment newInstance(String moduleName, ISelectedEmployeeItem employee,
                                                           IHRDate date, boolean isApprover) {
        HRWMEHSelectEmployeeFragment fragment = new HRWMEHSelectEmployeeFragment();

        Bundle moduleArguments = newModuleFragmentArguments(moduleName);

        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(DATE_TAG, date);
        memoryBundle.put(EMPLOYEE_TAG, employee);
        memoryBundle.put(ISAPPROVER_TAG, isApprover);
        int bundleId = MemoryBundleMap.getInstance().addBundle(memoryBundle);

        moduleArguments.putInt(BUNDLE_KEY, bundleId);
        fragment.setArguments(moduleArguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields -1 and is skipped, as is a null bundle, leaving the fields at
            // their defaults.
            int bundleId = getArguments().getInt(BUNDLE_KEY, -1);
            if (bundleId >= 0) {
                MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(bundleId);
                if (memoryBundle != null) {
                    selectedEmployee = (ISelectedEmployeeItem) memoryBundle.get(EMPLOYEE_TAG);
                    requestDate = (IHRDate) memoryBundle.get(DATE_TAG);
                    isApprover = (Boolean) memoryBundle.get(ISAPPROVER_TAG);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hrw_meh_select_employee_fragment, container, false);

        HRSupportedEmptyRecyclerView rvEmployees = view.findViewById(R.id.rv_employees);
        dateSelector = view.findViewById(R.id.request_date);
        // The adapter takes isApprover, so it relies on onCreate having already read the flag.
        employeesAdapter = new MEHSelectEmployeesAdapter(isApprover);

        rvEmployees.addItemDecoration(new DividerItemDecoration(requireContext(),
                LinearLayoutManager.VERTICAL));
        rvEmployees.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvEmployees.setAdapter(employeesAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this interface on the host, date and selection changes still update this
        // fragment but report nothing.
        if (context instanceof OnSelectEmployeeListener)
            onSelectEmployeeListener = (OnSelectEmployeeListener) context;
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        return context.getString(R.string.new_request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requestDate must be non-null here, since it is also turned into a one-day range below.
        dateSelector.setCurrentDate(requestDate);
        dateSelector.setAllowedDateRange(getModuleConfig().getNavigationInfoRange(isApprover));

        // Fills the list once before the listeners are attached, so the starting selection is
        // shown without any callback to the host.
        refreshEmployees(requestDate.toOneDayRange());

        dateSelector.setOnDateChangedListener((date) -> {
            requestDate = date;
            dateSelector.setCurrentDate(date);
            // Reloading can replace or clear selectedEmployee, which is why the employee is
            // reported after the date.
            refreshEmployees(date.toOneDayRange());

            if (onSelectEmployeeListener != null) {
                onSelectEmployeeListener.onDateSelected(date);
                onSelectEmployeeListener.onEmployeeSelected(selectedEmployee);
            }
            // Redraws the rows after the adapter's data and selection have both been updated.
            employeesAdapter.notifyDataSetChanged();
        });

        employeesAdapter.setOnSelectionListener(() -> {
            // The adapter owns the selection; this field mirrors it so it can be saved and
            // reported.
            selectedEmployee = employeesAdapter.getSelectedSingleEmployee();
            if (onSelectEmployeeListener != null)
                onSelectEmployeeListener.onEmployeeSelected(selectedEmployee);
        });
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        // Stores the same tags newInstance uses, so a restore yields the same three fields
        // onCreate would.
        memoryBundle.put(DATE_TAG, requestDate);
        memoryBundle.put(EMPLOYEE_TAG, selectedEmployee);
        memoryBundle.put(ISAPPROVER_TAG, isApprover);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        super.onRestoreMemoryData(memoryBundle);
        requestDate = (IHRDate) memoryBundle.get(DATE_TAG);
        selectedEmployee = (ISelectedEmployeeItem) memoryBundle.get(EMPLOYEE_TAG);
        isApprover = (Boolean) memoryBundle.get(ISAPPROVER_TAG);
    }

    public interface OnSelectEmployeeListener {
        void onDateSelected(IHRDate date);
        void onEmployeeSelected(ISelectedEmployeeItem employee);
    }
}
