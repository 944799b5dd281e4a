/*
 * Narrows the user/manager configuration to approvers. The module config is valid only when the
 * base checks pass, the user manages at least one attendance workflow group, and the user is not
 * flagged as managing too many groups or employees. It also lists the employees a user manages
 * through the loaded workflow group manager.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.R;

import java.util.List;

/**
 * Module configuration file for Approver application
 * 
 */
public class HRModuleConfigHRWApprover extends HRModuleConfigHRW
    {
    @Override
    public boolean checkValidModuleConfig(errorInfo copy_of_errors)
        {
        // The approver checks run only when the base check passed and left no errors. Failures are
        // added as info items, not errors, while still returning false.
        boolean is_valid = super.checkValidModuleConfig(copy_of_errors);
        if (is_valid && copy_of_errors.isAllOk())
            {
            if (!isApprover(IHRRequest.WorkflowModule.WF_Attendance))
                {
                copy_of_errors.addInfo(new errorItem().setNativeErrorMessageIdWithParams
                    (R.string.hrw_config_user_is_not_approver_for_wf_module, IHRRequest.WorkflowModule.WF_Attendance.getHRcode()));
                is_valid = false;
                }
            else if (this.getUserValueBoolean("appr_has_too_many_managed_groups_or_employees", false))
                {
                copy_of_errors.addInfo(new errorItem().setNativeErrorMessageIdWithParams
                    (R.string.hrw_config_approver_has_too_many_managed_groups_or_employees));
                is_valid = false;
                }
            }

        return is_valid;
        }

    public List<IHREmpIdent> getManagedEmployees(IHRRequest.WorkflowModule wfModule, IHRDateRange period)
        {
        // Relies on the group manager that loadConfig set up, so it is meant for use after a
        // successful load.
        return this.wf_groups_mgr.getManagedEmployees(wfModule, period).getEmpIdents();
        }
    }
