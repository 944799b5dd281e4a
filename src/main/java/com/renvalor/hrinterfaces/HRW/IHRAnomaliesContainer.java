package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.enums.ErrorLevel;

import java.util.Collection;

/**
 * Timeline item holding the attendance anomalies of some days.
 */
public interface IHRAnomaliesContainer
{
    /**
     * The to-do state depends on whether the viewer is the approver.
     */
    boolean isTodo(boolean isApprover);
    boolean isDeadlineWarning();
    ErrorLevel getLevel();
    Collection<IHRDate> getReferenceDates();
}
