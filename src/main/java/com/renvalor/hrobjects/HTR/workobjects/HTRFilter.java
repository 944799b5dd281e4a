package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.List;

/**
 * What an HTR list is limited to: the module whose employees it shows, a date range and the
 * credit cards (null: any card).
 */
public class HTRFilter {

    private final String moduleCode;
    private final boolean approver;
    /**
     * Null until set; doListReports and doListTravels read both ends of the range without a null
     * check.
     */
    private IHRDateRange dates;
    /**
     * Null matches any card; an empty list makes the filtered card transactions empty.
     */
    private List<IHRCreditCardHTR> creditCards;

    /**
     * @param approver true for the lists of the approver, false for the user's own
     */
    public HTRFilter(String moduleCode, boolean approver) {
        this.moduleCode = moduleCode;
        this.approver = approver;
    }

    public HRModuleConfigHTR getConfig() {
        // Looks the module up on every call; its configuration must be an HRModuleConfigHTR.
        return (HRModuleConfigHTR) AppConfiguration.getModel().getModule(moduleCode).getModuleConfig();
    }

    public boolean isApprover() {
        return approver;
    }

    public IHRDateRange getDates() {
        return dates;
    }

    public void setDates(IHRDateRange dates) {
        this.dates = dates;
    }

    public List<IHRCreditCardHTR> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(List<IHRCreditCardHTR> creditCards) {
        this.creditCards = creditCards;
    }
}
