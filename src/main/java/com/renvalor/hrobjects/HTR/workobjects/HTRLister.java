package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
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
     * The card transactions of the filter: those of the module's employees in its dates, of its
     * cards only when it names some (only those not linked yet when asked).
     */
    public static List<IHTRCreditCardTrans> doListCreditCardTransactions(HTRFilter filter, boolean not_linked_only, errorInfo error)
    {
        HRModuleConfigHTR config = filter.getConfig();
        List<IHTRCreditCardTrans> list = doListCreditCardTransactions(config.getValidEmpIdents(), filter.getDates(), config, not_linked_only, error);
        if (filter.getCreditCards() == null)
            return list;
        List<IHTRCreditCardTrans> out = new ArrayList<>();
        for (IHTRCreditCardTrans trans : list)
            for (IHRCreditCardHTR card : filter.getCreditCards())
                if (trans.getIdent().getCreditCardId().equals(card.getIdent()))
                    out.add(trans);
        return out;
    }

    /**
     * The expense documents the card transaction could be attached to: none while the reports
     * are not on the device (the screens then offer a new document).
     */
    public static List<IHTRDocumentManagerBO> doListAttachableDocumentManagerBO(IHTRCreditCardTrans trans, errorInfo error)
    {
        return new ArrayList<>();
    }

    /**
     * A new draft expense document of the logged employee with the data of the card transaction,
     * linked to it; null when the employee may not make one now.
     */
    public static IHTRDocumentManagerBO factoryNewDraftFromCreditCardTrans(IHTRCreditCardTrans trans, errorInfo error)
    {
        HTRDraftDocumentManager mgr = HTRDraftDocumentManager.factoryNew(error);
        if (mgr == null || !error.isAllOk())
            return null;
        mgr.CopyDataFromCreditCardTrans(trans, error);
        return error.isAllOk() ? mgr : null;
    }

    /**
     * The report travels the card transaction could be linked to: none while the reports are not
     * on the device.
     */
    public static List<IHTRReportTravel> doListAttachableReportTravels(IHTRCreditCardTrans trans, errorInfo error)
    {
        return new ArrayList<>();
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
