package com.renvalor.hrobjects.HTR;

/**
 * The reasons an expense type is restricted to (table expense_types_reasons_htr); an expense type
 * with rows here is discriminating.
 */
public class HRExpenseTypeHTRReason
{
    /**
     * Only the name is needed here: the rows are read into HRReasonHTR objects by
     * HRModuleConfigHTR.
     */
    public static String getTableNameSTATIC() { return "expense_types_reasons_htr"; }
}
