package com.renvalor.hrobjects.HTR;

/**
 * The contractual treatments an expense type is restricted to (table
 * expense_types_contr_treat_htr); an expense type with rows here is discriminating.
 */
public class HRExpenseTypeHTRContractualTreatment
{
    /**
     * Only the name is needed here: the rows are read into HRContractualTreatmentHTR objects by
     * HRModuleConfigHTR.
     */
    public static String getTableNameSTATIC() { return "expense_types_contr_treat_htr"; }
}
