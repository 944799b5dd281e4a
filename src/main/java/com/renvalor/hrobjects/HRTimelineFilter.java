/*
 * Collects chip filter providers for a timeline in the order they were added. A provider can
 * depend on one chip of a master provider and counts as active only while that chip is enabled.
 * Typed getters return the first provider of a given class. The static factories build the
 * standard provider sets: one for approvers or employees, and one for attendance requests.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRTimelineFilter;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRWorkFlowObjectTimelineFilter;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HRTimelineFilter implements IHRTimelineFilter
{

    /**
     * Pairs a provider with an optional master provider and chip key; with no master, the provider
     * is always active.
     */
    private class Item{
        private IChipFilterItemProvider provider;
        private IChipFilterItemProvider master_provider;
        private int master_key;
        private Item(IChipFilterItemProvider a_provider, IChipFilterItemProvider a_master_provider, int a_master_key){
            provider         = a_provider;
            master_provider  = a_master_provider;
            master_key       = a_master_key;
        }
        private Item(IChipFilterItemProvider a_provider){
            provider         = a_provider;
            master_provider  = null;
            master_key       = 0;
        }
        /**
         * Assumes the master has a chip with master_key; getItemByKey's result is used without a
         * null check.
         */
        private boolean isActive(){
            return master_provider!=null ? master_provider.getItemByKey(master_key).getEnabled() : true;
        }
    }

    private int userId;
    private boolean isApprover;
    private List<Item> list;

    public HRTimelineFilter(int a_userId, boolean a_isApprover){
        list = new ArrayList<>();
        userId = a_userId;
        isApprover = a_isApprover;
    }

    /**
     * Each typed getter scans in insertion order and returns the first provider of that class, or
     * null if none was added.
     */
    public HRWorkFlowObjectTimelineFilter getHRWorkFlowObjectTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRWorkFlowObjectTimelineFilter)
                return (HRWorkFlowObjectTimelineFilter) item.provider;
        }
        return null;
    }

    public HRWorkflowTodoTimelineFilter getHRWorkflowTodoTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof  HRWorkflowTodoTimelineFilter)
                return (HRWorkflowTodoTimelineFilter) item.provider;
        }
        return null;
    }

    public HRWorkflowGroupItemsTimelineFilter getHRWorkflowGroupItemsTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRWorkflowGroupItemsTimelineFilter)
                return (HRWorkflowGroupItemsTimelineFilter) item.provider;
        }
        return null;
    }

    public HRReqStatusFilter getHRReqStatusTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRReqStatusFilter)
                return (HRReqStatusFilter) item.provider;
        }
        return null;
    }

    public HRReqSourceTimelineFilter getHRReqSourceTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRReqSourceTimelineFilter)
                return (HRReqSourceTimelineFilter) item.provider;
        }
        return null;
    }

    public HRWorkflowGroupTimelineFilter getHRWorkFlowGroupTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRWorkflowGroupTimelineFilter)
                return (HRWorkflowGroupTimelineFilter) item.provider;
        }
        return null;
    }

    public HRPersonInfoTimelineFilter getHRPersonInfoTimelineFilter(){
        for(Item item : list){
            if(item.provider instanceof HRPersonInfoTimelineFilter)
                return (HRPersonInfoTimelineFilter) item.provider;
        }
        return null;
    }

    public HRSelectedEmployeeItemFilter getHRSelectedEmployeeItemFilter(){
        for(Item item : list){
            if(item.provider instanceof HRSelectedEmployeeItemFilter)
                return (HRSelectedEmployeeItemFilter) item.provider;
        }
        return null;
    }

    @Override
    public void addFilterProvider(IChipFilterItemProvider a_provider, IChipFilterItemProvider a_master_provider, int a_master_key){
        list.add(new Item(a_provider, a_master_provider, a_master_key));
    }

    public void addFilterProvider(IChipFilterItemProvider a_provider){
        list.add(new Item(a_provider));
    }

    /**
     * Only providers whose master chip is enabled, or that have no master, are returned, and they
     * keep their insertion order.
     */
    public List<IChipFilterItemProvider> getActiveFilters(){
        List<IChipFilterItemProvider> retval = new ArrayList<>();
        for(Item item : list){
            if(item.isActive())
                retval.add(item.provider);
        }
        return retval;
    }

    public static HRTimelineFilter getDefaultFilters(Context context, int userId, boolean isApprover, IHRDateRange a_dates, int behaviour, HRTimelineFilterInfo a_filterInfo, errorInfo io_error){
        HRModuleConfigHRW module_config;
        // Approvers read module AP110's configuration and everyone else reads AP100's, and both
        // are cast to HRModuleConfigHRW.
        if(isApprover)
            module_config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP110").getModuleConfig();
        else
            module_config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig();

        HRTimelineFilter hrTimelineFilter = new HRTimelineFilter(userId, isApprover);
        // The object filter is limited only for approvers who are not allowed to view all
        // requests.
        HRWorkFlowObjectTimelineFilter filters = new HRWorkFlowObjectTimelineFilter(context, isApprover && !module_config.approverViewAllRequests());
        hrTimelineFilter.addFilterProvider(filters);
        // The source and status providers depend on chip 4 of the object filter, so they drop out
        // of getActiveFilters while that chip is disabled.
        hrTimelineFilter.addFilterProvider(new HRReqSourceTimelineFilter(context, isApprover, Collections.singletonList(HRWebApplication.HRW)), filters, 4);
        hrTimelineFilter.addFilterProvider(new HRReqStatusWorkflowTimelineFilter(context, isApprover && !module_config.approverViewAllRequests()), filters, 4);

        HRWorkflowTodoTimelineFilter wkfFilter = new HRWorkflowTodoTimelineFilter(context);
        hrTimelineFilter.addFilterProvider(wkfFilter);

        if(isApprover){
            // Approvers get group and person filters built from the attendance workflow groups
            // they manage within the date range; person lookup errors go into io_error.
            IHRWorkflowGroupInfoList groupInfoList = ((HRModuleConfigHRWApprover)AppConfiguration.getModel().getModule("AP110").getModuleConfig()).getWfGroupsMgr().getManagedGroups(IHRRequest.WorkflowModule.WF_Attendance, a_dates);
            hrTimelineFilter.addFilterProvider(new HRWorkflowGroupTimelineFilter(context, groupInfoList));
            HRPersonInfoList lst_person_info = new HRPersonInfoList(HREmployeeWorkflowGroups.getPersonInfoForGroups(groupInfoList.getIdents(), a_dates, io_error));
            hrTimelineFilter.addFilterProvider(new HRPersonInfoTimelineFilter(context, lst_person_info));
            wkfFilter.getItemByKey(1).setEnabled(true);
        }else{
            // Non-approvers are limited to their selected employees instead of workflow groups.
            hrTimelineFilter.addFilterProvider(new HRSelectedEmployeeItemFilter(context, module_config.getModule(), a_dates, behaviour));
        }

        HRWorkflowGroupItemsTimelineFilter ftg = new HRWorkflowGroupItemsTimelineFilter(context);
        // Group-items chip 2 starts enabled for everyone.
        ftg.getItemByKey(2).setEnabled(true);
        hrTimelineFilter.addFilterProvider(ftg);

        /** se ci sono info di filtro, sistemo gli enabled */
        if (a_filterInfo != null) {
            // With saved filter info, all object chips are first cleared and then only those
            // listed are re-enabled; for example, info holding objects 2 and 4 leaves chips 2 and
            // 4 on.
            filters.setAllEnabled(false);
            if (a_filterInfo.hasWorkflowObject(2))
                filters.getItemByKey(2).setEnabled(true);
            if (a_filterInfo.hasWorkflowObject(3))
                filters.getItemByKey(3).setEnabled(true);
            if (a_filterInfo.hasWorkflowObject(1))
                filters.getItemByKey(1).setEnabled(true);
            if (a_filterInfo.hasWorkflowObject(4))
                filters.getItemByKey(4).setEnabled(true);
            wkfFilter.getItemByKey(1).setEnabled(a_filterInfo.isOnlyTodoItems());
        }

        return hrTimelineFilter;
    }

    public static HRTimelineFilter getAttendanceRequestsFilter(Context context, boolean isApprover){
        // User id and approver flag are fixed to 0 and false here; the isApprover argument only
        // reaches the source filter.
        HRTimelineFilter hrTimelineFilter = new HRTimelineFilter(0, false);
        hrTimelineFilter.addFilterProvider(new HRReqSourceTimelineFilter(context, isApprover, Collections.singletonList(HRWebApplication.HRW)));
        hrTimelineFilter.addFilterProvider(new HRReqStatusOLDFilter(context));
        return hrTimelineFilter;
    }

    /**
     * Returns true as soon as any active provider reports a selection; inactive providers are
     * skipped even if selected.
     */
    public boolean isFilterSelected() {
        boolean retval = false;
        for(Item item : list){
            if(item.isActive()){
                if(item.provider.isSelected()){
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }

}
