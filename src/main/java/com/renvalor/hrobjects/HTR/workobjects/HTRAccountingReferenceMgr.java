package com.renvalor.hrobjects.HTR.workobjects;

/**
 * The accounting references (cost centre shares) of an expense.
 */
public class HTRAccountingReferenceMgr
{
}
