package com.renvalor.hrinterfaces.operations;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A step object that belongs to an employee date and can be moved to another one.
 */
public interface IStepObject_EmployeeDate_Move extends IStepObject {

    IHREmployeeDateIdent getEmployeeDate();

    /**
     * Changes this object in place, unlike moveTo, which leaves it as it is and returns a copy.
     */
    void setEmployeeDate(IHREmployeeDateIdent value, errorInfo err);

    /** A copy of this object, moved to the given employee date. */
    IStepObject_EmployeeDate_Move moveTo(IHREmployeeDateIdent value, errorInfo err);
}
