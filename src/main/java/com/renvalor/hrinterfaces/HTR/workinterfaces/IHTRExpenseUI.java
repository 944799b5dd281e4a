package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;

/**
 * One expense of a document: its date and type.
 */
public interface IHTRExpenseUI {

    IHRDate getDate();

    IHRExpenseTypeHTR getExpenseType();
}
