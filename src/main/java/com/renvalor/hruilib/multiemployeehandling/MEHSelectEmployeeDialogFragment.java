/*
 * Shows a dialog listing employees, in user or approver mode, for picking one or several, and
 * reports the choice to a listener when confirm is pressed. The factory methods store the three
 * flags in the arguments. They put both employee lists in a MemoryBundle registered with
 * MemoryBundleMap and store only its int reference in the arguments. onCreate takes the bundle
 * back with removeBundle, and onSaveInstanceState registers a fresh one. onCreateDialog builds the
 * adapter, whose selection callback keeps the confirm button's enabled state current. The
 * listeners are plain fields that are not saved, so they must be set again on a recreated
 * fragment.
 */
package com.renvalor.hruilib.multiemployeehandling;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MEHSelectEmployeeDialogFragment extends DialogFragment {

    private static final String ENABLE_MULTI_SELECTION_TAG = "enableMultiSelection";
    private static final String IS_APPROVER_TAG = "isApprover";

    private static final String ALLOW_EMPTY_SELECTION_TAG = "allowEmptySelection";

    private static final String MEMORY_BUNDLE_KEY = "memoryBundle";
    private static final String SELECTABLE_EMPLOYEES_KEY = "selectableEmployees";
    private static final String SELECTED_EMPLOYEES_KEY = "selectedEmployees";

    /**
     * User mode with multi-selection; the preselected list can hold any number of employees.
     */
    public static MEHSelectEmployeeDialogFragment newUserInstance(boolean enableEmptySelection, List<ISelectedEmployeeItem> userSelectableEmployees, List<ISelectedEmployeeItem> userSelectedEmployees) {
        return MEHSelectEmployeeDialogFragment.newInstance(false, true, enableEmptySelection, userSelectableEmployees, userSelectedEmployees);
    }

    /**
     * User mode with single selection. The one employee is wrapped with singletonList, which also
     * accepts null.
     */
    public static MEHSelectEmployeeDialogFragment newUserInstance(boolean allowEmptySelection, List<ISelectedEmployeeItem> userSelectableEmployees, ISelectedEmployeeItem userSelectedEmployee) {
        return MEHSelectEmployeeDialogFragment.newInstance(false, false, allowEmptySelection, userSelectableEmployees, Collections.singletonList(userSelectedEmployee));
    }

    /**
     * Approver mode with multi-selection.
     */
    public static MEHSelectEmployeeDialogFragment newApproverInstance(boolean enableEmptySelection, List<ISelectedEmployeeItem> userSelectableEmployees, List<ISelectedEmployeeItem> userSelectedEmployees) {
        return MEHSelectEmployeeDialogFragment.newInstance(true, true, enableEmptySelection, userSelectableEmployees, userSelectedEmployees);
    }

    /**
     * Approver mode with single selection; a null employee is skipped later, in onCreateDialog.
     */
    public static MEHSelectEmployeeDialogFragment newApproverInstance(boolean allowEmptySelection, List<ISelectedEmployeeItem> userSelectableEmployees, ISelectedEmployeeItem userSelectedEmployee) {
        return MEHSelectEmployeeDialogFragment.newInstance(true, false, allowEmptySelection, userSelectableEmployees, Collections.singletonList(userSelectedEmployee));
    }

    private static MEHSelectEmployeeDialogFragment newInstance(boolean isApprover, boolean enableMultiSelection, boolean allowEmptySelection, List<ISelectedEmployeeItem> userSelectableEmployees, List<ISelectedEmployeeItem> userSelectedEmployees) {
        MEHSelectEmployeeDialogFragment fragment = new MEHSelectEmployeeDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ENABLE_MULTI_SELECTION_TAG, enableMultiSelection);
        args.putBoolean(IS_APPROVER_TAG, isApprover);
        args.putBoolean(ALLOW_EMPTY_SELECTION_TAG, allowEmptySelection);

        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(SELECTABLE_EMPLOYEES_KEY, userSelectableEmployees);
        memoryBundle.put(SELECTED_EMPLOYEES_KEY, userSelectedEmployees);
        // The returned int is the only handle on the lists. onCreate hands it to removeBundle, so
        // each registration is read once.
        int memoryBundleResourceRef = MemoryBundleMap.getInstance().addBundle(memoryBundle);
        args.putInt(MEMORY_BUNDLE_KEY, memoryBundleResourceRef);

        fragment.setArguments(args);
        return fragment;
    }

    private boolean allowEmptySelection;
    private boolean enableMultiSelection;
    private boolean isApprover;
    private MEHSelectEmployeesAdapter adapter;
    private Button confirm;

    /**
     * These stay empty when onCreate finds no bundle, and the dialog then opens with nothing to
     * choose.
     */
    private List<ISelectedEmployeeItem> selectableEmployees = new ArrayList<>();
    private List<ISelectedEmployeeItem> selectedEmployees = new ArrayList<>();
    /**
     * Set through the chained setters, which return this. Only the listener for the current mode
     * is consulted.
     */
    private OnMEHSelectSingleEmployeeListener onMEHSelectSingleEmployeeListener;
    private OnMEHSelectEmployeesListListener onMEHSelectEmployeesListListener;

    public MEHSelectEmployeeDialogFragment setOnMEHSelectSingleEmployeeListener(OnMEHSelectSingleEmployeeListener onMEHSelectSingleEmployeeListener) {
        this.onMEHSelectSingleEmployeeListener = onMEHSelectSingleEmployeeListener;
        return this;
    }

    public MEHSelectEmployeeDialogFragment setOnMEHSelectEmployeesListListener(OnMEHSelectEmployeesListListener onMEHSelectEmployeesListListener) {
        this.onMEHSelectEmployeesListListener = onMEHSelectEmployeesListListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryBundle memoryBundle = null;
        // Saved state takes precedence. It carries the reference registered in
        // onSaveInstanceState, while the reference in the arguments was already passed to
        // removeBundle when the fragment was first created.
        if (savedInstanceState != null) {
            this.isApprover = savedInstanceState.getBoolean(IS_APPROVER_TAG);
            this.enableMultiSelection = savedInstanceState.getBoolean(ENABLE_MULTI_SELECTION_TAG);
            this.allowEmptySelection = savedInstanceState.getBoolean(ALLOW_EMPTY_SELECTION_TAG);
            // A missing key reads as 0.
            int memoryBundleResourceRef = savedInstanceState.getInt(MEMORY_BUNDLE_KEY, 0);
            memoryBundle = MemoryBundleMap.getInstance().removeBundle(memoryBundleResourceRef);
        } else if (getArguments() != null) {
            this.isApprover = getArguments().getBoolean(IS_APPROVER_TAG);
            this.enableMultiSelection = getArguments().getBoolean(ENABLE_MULTI_SELECTION_TAG);
            this.allowEmptySelection = getArguments().getBoolean(ALLOW_EMPTY_SELECTION_TAG);
            int memoryBundleResourceRef = getArguments().getInt(MEMORY_BUNDLE_KEY, 0);
            memoryBundle = MemoryBundleMap.getInstance().removeBundle(memoryBundleResourceRef);
        }

        if (memoryBundle != null) {
            // These are unchecked casts; the entries are the lists put in by newInstance or
            // onSaveInstanceState.
            this.selectableEmployees = (List<ISelectedEmployeeItem>) memoryBundle.get(SELECTABLE_EMPLOYEES_KEY);
            this.selectedEmployees = (List<ISelectedEmployeeItem>) memoryBundle.get(SELECTED_EMPLOYEES_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ENABLE_MULTI_SELECTION_TAG, this.enableMultiSelection);
        outState.putBoolean(IS_APPROVER_TAG, this.isApprover);
        outState.putBoolean(ALLOW_EMPTY_SELECTION_TAG, this.allowEmptySelection);
        // Each save registers a new bundle, and it leaves the map only when a later onCreate
        // removes it with the reference saved here.
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(SELECTABLE_EMPLOYEES_KEY, this.selectableEmployees);
        memoryBundle.put(SELECTED_EMPLOYEES_KEY, this.selectedEmployees);
        int memoryBundleResourceRef = MemoryBundleMap.getInstance().addBundle(memoryBundle);
        outState.putInt(MEMORY_BUNDLE_KEY, memoryBundleResourceRef);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        // Inflated with no parent, because the view is handed to the AlertDialog through setView
        // below.
        @SuppressLint("InflateParams") View content = LayoutInflater.from(context).inflate(R.layout.meh_select_employee_dialog, null);
        TextView subTitle = content.findViewById(R.id.sub_title);
        ImageButton close = content.findViewById(R.id.close);
        HRSupportedEmptyRecyclerView recyclerView = content.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // The adapter and the confirm button exist only after this method runs, and
        // invalidateConfirmButton relies on both.
        this.adapter = new MEHSelectEmployeesAdapter(this.isApprover);
        recyclerView.setAdapter(this.adapter);

        this.confirm = content.findViewById(R.id.confirm);

        close.setOnClickListener(view -> dismiss());
        // The listener for the current mode decides whether to close: the dialog dismisses only
        // when it returns true. With no listener set, pressing confirm leaves the dialog open.
        this.confirm.setOnClickListener(view -> {
            if (this.enableMultiSelection) {
                if (this.onMEHSelectEmployeesListListener != null && this.onMEHSelectEmployeesListListener.onMEHSelectEmployeesList(adapter.getSelectedEmployeesList())) {
                    dismiss();
                }
            } else {
                if (this.onMEHSelectSingleEmployeeListener != null && this.onMEHSelectSingleEmployeeListener.onMEHSelectSingleEmployee(adapter.getSelectedSingleEmployee())) {
                    dismiss();
                }
            }
        });

        // Approver mode passes person info to the adapter, which maps each entry back with
        // getSelectedEmployeeItem. Null selected entries are skipped here, such as one wrapped by
        // a single-selection factory.
        if (this.isApprover) {
            List<IHRPersonInfo> selectableIHRPersonInfoList = new ArrayList<>();
            for (ISelectedEmployeeItem employeeItem : this.selectableEmployees) {
                selectableIHRPersonInfoList.add(employeeItem.getPersonInfo());
            }
            adapter.setApproverSelectablePersonsInfo(selectableIHRPersonInfoList);

            List<IHRPersonInfo> selectedIHRPersonInfoList = new ArrayList<>();
            for (ISelectedEmployeeItem employeeItem : this.selectedEmployees) {
                if (employeeItem != null) {
                    selectedIHRPersonInfoList.add(employeeItem.getPersonInfo());
                }
            }
            adapter.setApproverSelectedPersonsInfo(selectedIHRPersonInfoList);
        } else {
            adapter.setUserSelectableEmployees(this.selectableEmployees);
            adapter.setUserSelectedEmployees(this.selectedEmployees);
        }

        // The mode is set after the lists, and each adapter setter refreshes the list.
        adapter.setEnableMultiSelection(this.enableMultiSelection);
        // Called after every row tap, so the confirm state follows each change.
        adapter.setOnSelectionListener(new MEHSelectEmployeesAdapter.MEHSelectionListener() {
            @Override
            public void onMEHSelectionChanged() {
                MEHSelectEmployeeDialogFragment.this.invalidateConfirmButton();
            }
        });

        int subTitleRes = this.enableMultiSelection ? R.string.meh_select_employee_multi : R.string.meh_select_employee_single;
        subTitle.setText(subTitleRes);

        // Sets the starting state from the preselected employees. For example, single mode with no
        // preselection and no empty selection allowed starts disabled.
        invalidateConfirmButton();

        return new AlertDialog.Builder(context).setView(content).create();
    }

    /**
     * If empty selection is allowed, confirm is always enabled. Otherwise multi mode needs at
     * least one selected employee and single mode needs one. Both counts come from the adapter's
     * getters, which drop selections that are not among its items; for example, a preselected
     * employee missing from the selectable list leaves confirm disabled.
     */
    private void invalidateConfirmButton() {
        if (this.allowEmptySelection) {
            this.confirm.setEnabled(true);
        } else if (this.enableMultiSelection) {
            boolean userSelectedAtLeastOne = this.adapter.getSelectedEmployeesList().size() > 0;
            this.confirm.setEnabled(userSelectedAtLeastOne);
        } else {
            boolean userSelectedSomething = this.adapter.getSelectedSingleEmployee() != null;
            this.confirm.setEnabled(userSelectedSomething);
        }
    }

    public interface OnMEHSelectSingleEmployeeListener {
        /**
         * Return true to close the dialog; the argument is null when nothing is selected.
         */
        boolean onMEHSelectSingleEmployee(ISelectedEmployeeItem selectedEmployee);
    }

    public interface OnMEHSelectEmployeesListListener {
        /**
         * Return true to close the dialog; the list is empty when nothing is selected.
         */
        boolean onMEHSelectEmployeesList(List<ISelectedEmployeeItem> selectedEmployeesList);
    }
}
