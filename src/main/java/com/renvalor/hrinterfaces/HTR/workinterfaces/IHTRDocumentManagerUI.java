package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.List;

/**
 * What screens use of a document manager: its kind, document and expenses.
 */
public interface IHTRDocumentManagerUI {

    /**
     * 1 report document, 2 draft, 3 template.
     */
    int getType();

    String getNickname();

    boolean canChange();

    IHTRDocumentUI getDocument();

    /**
     * This is a wildcard list, so it can be read as expenses but nothing can be added to it.
     */
    List<? extends IHTRExpenseUI> getExpenses();

    boolean hasPrepaidExpense();

    /**
     * Failures are reported through error.
     */
    void doSave(errorInfo error);

    void doDetachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error);

    /** The attached DMS documents; null when the document takes none. */
    IZDmsEntryContainer getAttachments();

    /**
     * Check this before getAttachments, which is null when the document takes none.
     */
    boolean hasAttachmentsManagement();

    /** The report travel holding the document; null for a draft. */
    IHTRDocumentManagerContainer getContainer();

    /** Whether the rows under the document (its expenses) hold send errors. */
    boolean hasUnderlyingErrors();
}
