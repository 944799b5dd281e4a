package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of HTR objects for the screens.
 */
public class HTRLister
{
    /**
     * The card transactions of the employees in the date range (only those not linked yet when
     * asked).
     */
    public static List<IHTRCreditCardTrans> doListCreditCardTransactions(List<IHREmpIdent> employees, IHRDateRange date_range, HRModuleConfigHTR config, boolean not_linked_only, errorInfo error)
    {
        return CreditCardTransList.list(employees, date_range, config, not_linked_only, error);
    }

    /**
     * The travels of open reports that could take the document: none while the reports are not
     * on the device.
     */
    static List<IHTRReportTravel> doListDocumentManagerContainerCandidates(HTRDocumentManager manager, errorInfo error)
    {
        return new ArrayList<>();
    }

    /**
     * The travel the card transaction is charged to. The travels of the reports are not loaded on
     * the device yet, so there is none to return.
     */
    public static IHTRLinkedTransactionObject getReportTravel(HTRCreditCardTrans trans, errorInfo error)
    {
        return null;
    }

    /** Reaches the card transactions' own list query. */
    private static class CreditCardTransList extends HTRCreditCardTrans
    {
        CreditCardTransList() { super(null); }

        static List<IHTRCreditCardTrans> list(List<IHREmpIdent> employees, IHRDateRange date_range, HRModuleConfigHTR config, boolean not_linked_only, errorInfo error)
        {
            return doList(employees, date_range, config, not_linked_only, error);
        }
    }
}
