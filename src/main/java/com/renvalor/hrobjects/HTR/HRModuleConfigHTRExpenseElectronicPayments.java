package com.renvalor.hrobjects.HTR;

/**
 * Configuration of the electronic payments module (PAYIMP): the card transactions are handled with
 * the rules and the download range of the expenses.
 */
public class HRModuleConfigHTRExpenseElectronicPayments extends HRModuleConfigHTRExpense {

    /**
     * Only the module code differs from the expense module configuration; everything else is
     * inherited.
     */
    @Override
    public String getModuleCode() {
        return "PAYIMP";
    }
}
