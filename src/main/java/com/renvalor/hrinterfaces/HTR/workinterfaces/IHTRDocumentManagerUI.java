package com.renvalor.hrinterfaces.HTR.workinterfaces;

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

    List<? extends IHTRExpenseUI> getExpenses();

    boolean hasPrepaidExpense();
}
