/*
 * Holds the selection state for totalizer views: the persons shown, the selected workflow groups,
 * the synchronized totalizers and an optional filter of employee projections. invalidate resets
 * everything to empty lists with no item filter. getDefault adds the item filter only for partial
 * selections. The has* checks treat null and empty the same way.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHRPersonInfoList;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;
import com.renvalor.hrobjects.HRPersonInfoList;
import com.renvalor.hrobjects.HRSelectedEmployeeItemFilter;
import com.renvalor.hrobjects.HRWorkflowGroupInfoList;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter object for totalizers (Attendance Synchronized Totalizers).
 * See HRWorkFlowTotalizers:
 * Provides the final / complete filter for a selection and the selected items
 */
public class HRTotalizerFilter {
    // List of employees to show in totalizers.
    // Can be one single employee or entire managed groups.
    private IHRPersonInfoList personInfoList;

    // Groups actually selected
    private IHRWorkflowGroupInfoList selectedWfGroups;

    // Synchronized totalizers
    private List<HRWorkFlowTotalizer> workFlowTotalizers;

    // Filter to select which employee projections to show
    private HRSelectedEmployeeItemFilter selectedEmployeeItems;

    public HRTotalizerFilter() {
        invalidate();
    }

    /**
     * When isCompleteEmpSelection is true, no item filter is created, so hasSelectedEmployeeItems
     * returns false. Otherwise the filter is built from the AP100 module with the given date range
     * and mode.
     */
    public static HRTotalizerFilter getDefault(Context context, boolean isCompleteEmpSelection, IHRDateRange empInfoDateRange, int filterDateMode) {
        HRTotalizerFilter filter = new HRTotalizerFilter();
        if ( ! isCompleteEmpSelection) {
            HRModuleConfigHRW moduleConfig = (HRModuleConfigHRW)AppConfiguration.getModel().getModule( "AP100").getModuleConfig();
            filter.selectedEmployeeItems =  new HRSelectedEmployeeItemFilter( context, moduleConfig.getModule(), empInfoDateRange, filterDateMode);
        }
        return filter;
    }

    /**
     * Assigns new empty objects instead of clearing the old ones, so references obtained earlier
     * through the getters keep their old contents.
     */
    public void invalidate()
    {
        this.personInfoList = new HRPersonInfoList();
        this.selectedWfGroups = new HRWorkflowGroupInfoList();
        this.workFlowTotalizers = new ArrayList<>();
        this.selectedEmployeeItems = null;
    }

    public IHRPersonInfoList getPersonInfoList() {
        return personInfoList;
    }

    /**
     * Setters accept null; the has* checks report false in that case.
     */
    public void setPersonInfoList(IHRPersonInfoList personInfoList) {
        this.personInfoList = personInfoList;
    }

    public IHRWorkflowGroupInfoList getSelectedWfGroups() {
        return selectedWfGroups;
    }

    public void setSelectedWfGroups(IHRWorkflowGroupInfoList selectedWfGroups) {
        this.selectedWfGroups = selectedWfGroups;
    }

    public List<HRWorkFlowTotalizer> getWorkFlowTotalizers() {
        return workFlowTotalizers;
    }

    public void setWorkFlowTotalizers(List<HRWorkFlowTotalizer> workFlowTotalizers) {
        this.workFlowTotalizers = workFlowTotalizers;
    }

    public HRSelectedEmployeeItemFilter getSelectedEmployeeItems() {
        return selectedEmployeeItems;
    }

    /**
     * Requires at least one employee identity, not just a non-null list.
     */
    public boolean hasValidPersonInfoList() {
        return ( ( this.personInfoList != null ) && ( this.personInfoList.getEmpIdents().size() > 0));
    }

    public boolean hasSelectedWfGroups() {
        return ( ( this.selectedWfGroups != null ) && ( this.selectedWfGroups.size() > 0) );
    }

    public boolean hasWorkFlowTotalizers() {
        return ( ( this.workFlowTotalizers != null ) && ( this.workFlowTotalizers.size() > 0) );
    }

    /**
     * The filter must exist and also report a selection.
     */
    public boolean hasSelectedEmployeeItems() {
        return ( ( this.selectedEmployeeItems != null ) && ( this.selectedEmployeeItems.isSelected()) );
    }
}
