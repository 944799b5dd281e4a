package com.renvalor.hrobjects.HTR.workobjects;

/**
 * The guests of an expense (their number by type and the guests offered).
 */
public class HTRExpenseGuestsMgr
{
}
