package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;

import java.util.List;

/**
 * Builds the requests the screens write and show (HRWRequestUI): a new one from a reason, or an
 * existing request.
 */
public final class HRWRequestFactory {

    /**
     * Not instantiable: the class only offers static factories.
     */
    private HRWRequestFactory() {
    }

    /**
     * A new request (a justification) of the person with the reason, for the range.
     */
    public static IHRWorkflowRequestUI factoryByReason(HREmployeeReasonHRW reason, IHRPersonInfo personInfo, IHRDateRange range,
                                                       boolean isApprover, errorInfo error) {
        final HRRequest_Justification request = new HRRequest_Justification();
        // With no person, the request gets no employee ident.
        if (personInfo != null) {
            final IHREmpIdent ident = personInfo.getEmpInfo().getEmpIdent();
            request.setEmpIdent(new HREmpIdent(ident.getCompanyId(), ident.getEmpId()));
        }
        request.setDateRange(range);
        request.setReasonId(reason.getHrReasonId());
        return new HRWRequestUI(request, reason, personInfo);
    }

    /**
     * The request as stored, with the person of its employee.
     */
    public static IHRWorkflowRequestUI factoryByRequest(HRRequestHRW request) {
        // Errors from looking up the person go to a fresh errorInfo and are not reported. No
        // reason is given.
        return new HRWRequestUI(request, null, HRPersonInfo.createByEmployee(request.getEmpIdent(), new errorInfo()));
    }

    /**
     * A new request for the day of a timeline item, with the reason given or else the first
     * reason of the item's action.
     */
    public static IHRWorkflowRequestUI factoryByWorkflowItemReasons(IHRWorkflowTimelineItemReasons item, IHREmployeeReasonHRW reason,
                                                                    int action, boolean isApprover, errorInfo error) {
        // A reason that is passed in wins over the item's reasons.
        if (reason == null) {
            final List<IHREmployeeReasonHRW> reasons = item.getActionReasons(action, isApprover);
            if (reasons == null || reasons.isEmpty()) {
                // With no reasons for the action, the error is added and null is returned.
                error.addError("no reason");
                return null;
            }
            reason = reasons.get(0);
        }
        // The cast throws ClassCastException unless the reason is an HREmployeeReasonHRW. No
        // person is given, and the range is the item's single day.
        return factoryByReason((HREmployeeReasonHRW) reason, null,
                item.getTimelineDateTimeReference().getDate().toOneDayRange(), isApprover, error);
    }
}
