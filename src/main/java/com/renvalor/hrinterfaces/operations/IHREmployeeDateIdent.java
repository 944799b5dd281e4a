package com.renvalor.hrinterfaces.operations;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * Identifies one date of one employee, the cell a planning step moves objects from or to.
 * Implementations redefine equals on both the employee and the date.
 */
public interface IHREmployeeDateIdent {

    /**
     * Equality covers both values: two idents match only on the same employee and date.
     */
    IHREmpIdent getEmpIdent();

    IHRDate getDate();
}
