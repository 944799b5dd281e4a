package com.renvalor.hrinterfaces;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Employment data of a person: the ident and the hire-to-resign validity.
 */
public interface IHREmpInfo extends Parcelable {

    IHREmpIdent getEmpIdent();

    IHRDate getHireDate();

    /**
     * End of getValidRange; for an employee with no resign date, HRvalues.DateTime.filterEndDate
     * gives 31 Dec 2999.
     */
    IHRDate getResignDate();

    /**
     * Range from the hire date to the resign date.
     */
    IHRDateRange getValidRange();
}
