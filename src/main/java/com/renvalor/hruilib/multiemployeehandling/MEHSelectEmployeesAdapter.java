/*
 * Backs the employee list in the selection dialog. FilterableRecyclerAdapter holds the items and
 * binds each row with its item, while this class keeps the chosen employees in a HashSet. Each row
 * shows a radio button in single mode or a switch in multi mode. A row tap updates the set,
 * rebinds every row and notifies MEHSelectionListener. The selection getters return only chosen
 * employees that are also in items, and matching in both the set and items depends on the
 * employees' equals and hashCode.
 */
package com.renvalor.hruilib.multiemployeehandling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MEHSelectEmployeesAdapter extends FilterableRecyclerAdapter<ISelectedEmployeeItem, MEHSelectEmployeesAdapter.EmployeeViewHolder> {

    /**
     * Chooses which captions a row shows; it is fixed for the adapter's lifetime.
     */
    private final boolean isApprover;
    private boolean enableMultiSelection;
    /**
     * Has no order, so iteration order, and with it the single selection returned, does not follow
     * the row order.
     */
    private final Set<ISelectedEmployeeItem> selectedEmployees;
    private MEHSelectionListener selectionListener;

    public MEHSelectEmployeesAdapter(boolean isApprover) {
        this.isApprover = isApprover;
        this.enableMultiSelection = false;
        this.selectedEmployees = new HashSet<>();
    }

    /**
     * Converts each person info to its selected-employee item, and these replace the adapter's
     * items.
     */
    public void setApproverSelectablePersonsInfo(List<IHRPersonInfo> approverPersonsInfoList) {
        List<ISelectedEmployeeItem> employeeItemsList = new ArrayList<>();
        for (IHRPersonInfo approverPersonInfo : approverPersonsInfoList) {
            employeeItemsList.add(approverPersonInfo.getSelectedEmployeeItem());
        }
        super.setItems(employeeItemsList);
        this.doNotifyDataSetChanged();
    }

    /**
     * Replaces the whole selection with the items mapped from the given person info.
     */
    public void setApproverSelectedPersonsInfo(List<IHRPersonInfo> selectedApproverPersonsInfoList) {
        this.selectedEmployees.clear();
        for (IHRPersonInfo approverPersonInfo : selectedApproverPersonsInfoList) {
            this.selectedEmployees.add(approverPersonInfo.getSelectedEmployeeItem());
        }
        this.doNotifyDataSetChanged();
    }

    /**
     * Replaces the selection with the one mapped person.
     */
    public void setApproverSelectedPersonInfo(IHRPersonInfo approverPersonInfo) {
        this.selectedEmployees.clear();
        this.selectedEmployees.add(approverPersonInfo.getSelectedEmployeeItem());
        this.doNotifyDataSetChanged();
    }

    public void setUserSelectableEmployees(List<ISelectedEmployeeItem> selectableEmployees) {
        super.setItems(selectableEmployees);
        this.doNotifyDataSetChanged();
    }

    /**
     * The old selection is cleared first, so the given list becomes the entire selection.
     */
    public void setUserSelectedEmployees(List<ISelectedEmployeeItem> selectedEmployees) {
        this.selectedEmployees.clear();
        this.selectedEmployees.addAll(selectedEmployees);
        this.doNotifyDataSetChanged();
    }

    public void setUserSelectedEmployee(ISelectedEmployeeItem selectedEmployee) {
        this.selectedEmployees.clear();
        this.selectedEmployees.add(selectedEmployee);
        this.doNotifyDataSetChanged();
    }

    public boolean isEnableMultiSelection() {
        return this.enableMultiSelection;
    }

    public void setEnableMultiSelection(boolean enableMultiSelection) {
        this.enableMultiSelection = enableMultiSelection;
        this.doNotifyDataSetChanged();
    }

    /**
     * Only selected employees present in items are returned; others stay in the set but are not
     * reported. The order follows the set's iteration.
     */
    public List<ISelectedEmployeeItem> getSelectedEmployeesList() {
        List<ISelectedEmployeeItem> selectedEmployeesList = new ArrayList<>();
        for (ISelectedEmployeeItem item : this.selectedEmployees) {
            if (this.items.contains(item)) {
                selectedEmployeesList.add(item);
            }
        }
        return selectedEmployeesList;
    }

    /**
     * Returns the first employee from getSelectedEmployeesList, or null when it is empty.
     */
    public ISelectedEmployeeItem getSelectedSingleEmployee() {
        List<ISelectedEmployeeItem> selectedEmployeesList = getSelectedEmployeesList();
        return selectedEmployeesList.size() > 0 ? selectedEmployeesList.get(0) : null;
    }

    public void setOnSelectionListener(MEHSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Every setter refreshes through this overridable method, while row taps call
     * notifyDataSetChanged directly.
     */
    protected void doNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meh_select_employee_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, ISelectedEmployeeItem item) {
        super.onBindViewHolder(holder, item);
        Context context = holder.itemView.getContext();
        // Approver mode shows the approver employee and company captions; user mode shows the
        // selection title and subtitle.
        if (this.isApprover) {
            holder.title.setText(item.getSelectedEmployeeItemApproverEmployeeCaption(context));
            holder.subTitle.setText(item.getSelectedEmployeeItemApproverCompanyCaption(context));
        } else {
            holder.title.setText(item.getSelectedEmployeeItemSelectionTitle(context));
            holder.subTitle.setText(item.getSelectedEmployeeItemSelectionSubtitle(context));
        }

        if (this.enableMultiSelection) {
            holder.singleSelection.setVisibility(View.GONE);
            holder.multiSelection.setVisibility(View.VISIBLE);
            // The checked state is set from the set on every bind, because a reused row would
            // otherwise keep the previous employee's state.
            holder.multiSelection.setChecked(this.selectedEmployees.contains(item));
            holder.itemView.setOnClickListener((view) -> {
                // Toggles by the shown state: an unchecked switch adds the employee and a checked
                // one removes it.
                if (!holder.multiSelection.isChecked()) {
                    this.selectedEmployees.add(item);
                } else {
                    this.selectedEmployees.remove(item);
                }
                // Every row is rebound so that all switches match the set.
                notifyDataSetChanged();
                if (this.selectionListener != null)
                    this.selectionListener.onMEHSelectionChanged();
            });
        } else {
            holder.singleSelection.setVisibility(View.VISIBLE);
            holder.multiSelection.setVisibility(View.GONE);
            holder.singleSelection.setChecked(this.selectedEmployees.contains(item));
            holder.itemView.setOnClickListener(view -> {
                // Tapping the already checked row changes nothing, so a single selection cannot be
                // cleared by tapping. Tapping another row replaces the selection, yet the listener
                // fires in both cases.
                if (!holder.singleSelection.isChecked()) {
                    this.selectedEmployees.clear();
                    this.selectedEmployees.add(item);
                }
                // Every row is rebound so that the previously checked radio button is cleared.
                notifyDataSetChanged();
                if (this.selectionListener != null)
                    this.selectionListener.onMEHSelectionChanged();
            });
        }
    }

    /**
     * Holds the row's two captions and both selection controls; onBindViewHolder shows one control
     * and hides the other.
     */
    protected static class EmployeeViewHolder extends RecyclerView.ViewHolder {

        protected final TextView title;
        protected final TextView subTitle;
        protected final RadioButton singleSelection;
        protected final SwitchMaterial multiSelection;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.subTitle = itemView.findViewById(R.id.sub_title);
            this.singleSelection = itemView.findViewById(R.id.single_selection);
            this.multiSelection = itemView.findViewById(R.id.multi_selection);
        }
    }

    public interface MEHSelectionListener {
        void onMEHSelectionChanged();
    }
}
