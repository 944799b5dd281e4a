package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;

/**
 * Documents of an expense report as a whole (type 4), outside its travels.
 */
public class HTRExpenseDocumentManager
{
    /**
     * A document of the report: its amount and currency beside what every document shows.
     */
    public static abstract class HTRDocumentItem implements IHTRDocumentUI
    {
        /**
         * The amount is in the currency that getCurrencyId gives for the same document.
         */
        public abstract double getAmount();

        public abstract String getCurrencyId();
    }
}
