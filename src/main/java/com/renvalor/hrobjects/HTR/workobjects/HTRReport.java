/*
 * Holds an expense report's head, the owner's person info, the company configuration and its
 * travels, and derives what the UI reads from them. Changes go through the head:
 * allow_change_request gates edits made by travels and their document managers, SavePendingObjects
 * writes the head row, and doApproverDecide stores a status, writes it and queues a web service
 * call. The summary and the error list are recomputed from the travels list on every call, so they
 * reflect whatever it holds at that moment.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import android.content.Context;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportSummaryUI;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import java.util.ArrayList;
import java.util.List;

/**
 * An expense report of an employee: its head and its travels.
 */
public class HTRReport implements IHTRReportBO
{
    protected HTRReportHead head;
    /**
     * May be null; getPersonInfoViewTitle then builds the title from the head's employee id and
     * company id.
     */
    protected IHRPersonInfo person_info;
    /**
     * Package-private so the travel document managers can read the mileage unit from it.
     */
    HRCompanyConfigHTR company_config;
    /** The travels of the report, read by HTRLister.doListReportBO (none until then). */
    protected List<HTRReportTravel> travels = new ArrayList<>();
    /**
     * May be null; the summary currency then falls back to the module's default domestic currency.
     */
    protected HRModuleConfigHTR config;

    public HTRReport(HTRReportHead head, IHRPersonInfo person_info, HRCompanyConfigHTR company_config)
    {
        this.head = head;
        this.person_info = person_info;
        this.company_config = company_config;
    }

    /**
     * Only a report not yet sent for approval may change.
     */
    boolean allow_change_request()
    {
        // Both head checks must hold; travels and their document managers ask this same method
        // before saving or editing.
        return head.canUpdate() && head.isEditable();
    }

    public void SavePendingObjects(errorInfo error)
    {
        // Only the head row is written here; document managers write their own rows before calling
        // this.
        head.doReplace(error);
    }

    /**
     * The approver's decision on the report (approved or rejected): stored on the head and queued
     * for HRwsHTRAdvanceRequestsExpenseClient.
     */
    public void doApproverDecide(boolean approve, errorInfo error)
    {
        // Stores the status as the RequestStatus app code, which getRequestStatus turns back with
        // fromAppCode.
        head.setStatus((approve ? IHRRequest.RequestStatus.Approved : IHRRequest.RequestStatus.Rejected).getAppCode());
        head.setLocalStatusUpdate();
        head.doReplace(error);
        // When writing the head fails, no web service call is prepared or queued.
        if (!error.isAllOk())
            return;
        HRwsHTRAdvanceRequestsExpenseClient client = new HRwsHTRAdvanceRequestsExpenseClient();
        client.PrepareCall(null, error);
        // The call is queued only if PrepareCall left the error all ok.
        if (error.isAllOk())
            client.QueueWebserviceTask(error);
    }

    public IHRPersonInfo getPersonInfo()
    {
        return person_info;
    }

    public HTRReportHead getHead()
    {
        return head;
    }

    @Override
    public List<HTRReportTravel> getTravels()
    {
        return travels;
    }

    @Override
    public IHTRReportSummaryUI getSummary()
    {
        return new IHTRReportSummaryUI() {
            @Override public int getReportNumber() { return head.getReportNumber(); }
            @Override public IHRYearMonth getReferenceMonth() { return head.getReferenceMonth(); }
            // Uses the head's start and end dates, not the travels' boundaries; the context is not
            // used.
            @Override public String getFormattedDateRange(Context context) { return head.getStartDate().toShortString() + " - " + head.getEndDate().toShortString(); }
            @Override public int getTravelsCount() { return travels.size(); }
            @Override public double getTotalAmount()
            {
                // Each travel's total is already in domestic currency, so they add directly:
                // travels of 120.0 and 30.5 give 150.5, and no travels give 0.
                double total = 0;
                for (HTRReportTravel travel : travels)
                    total += travel.getTotalAmount();
                return total;
            }
            /** The domestic currency of the report's company at its start. */
            @Override public IHRCurrency getCurrency()
            {
                if (config == null)
                    return HRCurrency.factoryCurrency(HRModuleConfigHTR.DEFAULT_DOMESTIC_CURRENCY_ID);
                // Looks up the currency id of the report's company at the head's start date; when
                // config knows no currency object for it, one is built from the id alone.
                String currency_id = config.getDomesticCurrencyIdWithDefault(head.getReportCompanyId(), head.getStartDate());
                IHRCurrency currency = config.getCurrency(currency_id);
                return currency != null ? currency : HRCurrency.factoryCurrency(currency_id);
            }
        };
    }

    @Override
    public IHRRequest.RequestStatus getRequestStatus()
    {
        try
        {
            // An app code that fromAppCode rejects with IllegalArgumentException is shown as
            // LocalDraft rather than failing.
            return IHRRequest.RequestStatus.fromAppCode(head.getStatus());
        }
        catch (IllegalArgumentException e)
        {
            return IHRRequest.RequestStatus.LocalDraft;
        }
    }

    @Override
    public String getRequestStatusDescription(Context context) { return getRequestStatus().toString(context); }

    @Override
    public boolean isStatusVisible() { return true; }

    /** The send errors of the head, of the travels and of their documents. */
    @Override
    public List<? extends IHRDbBidirectionalSE> getAllErrors()
    {
        // Order of the list: the report head's errors, then for each travel its head errors
        // followed by the errors of its documents.
        List<HRDbBidirectionalSE> list = new ArrayList<>();
        HTRTravel.addErrors(head, list);
        for (HTRReportTravel travel : travels)
        {
            // Each element is cast to HRDbBidirectionalSE, so another IHRDbBidirectionalSE
            // implementation would throw ClassCastException.
            for (IHRDbBidirectionalSE se : travel.getAllErrors())
                list.add((HRDbBidirectionalSE) se);
            for (HTRReportTravelDocumentManager mgr : travel.getDocumentManagerContainer().list)
                for (IHRDbBidirectionalSE se : mgr.getAllErrors())
                    list.add((HRDbBidirectionalSE) se);
        }
        return list;
    }

    @Override
    public int getErrorsCount() { return getAllErrors().size(); }

    /** The approver's reports (of other employees, read without person info) name their employee. */
    @Override
    public boolean showPersonInfo() { return person_info == null; }

    @Override
    public String getPersonInfoViewTitle(Context context)
    {
        // Without person info, employee 1234 of company A1 is titled "1234 (A1)".
        return person_info != null ? person_info.getFormattedEmployee(context, false) : head.getEmployeeId() + " (" + head.getReportCompanyId() + ")";
    }
}
