package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

import java.util.List;

/**
 * The split of an overtime into elements, each with its own reason.
 */
public interface IHROvertimeElementsManager
{
    void setOnElementChangedListener(OnElementChangedListener onElementChangedListener);
    /**
     * Builds an element from a time span and a reason; addElement is the separate step that adds
     * one.
     */
    IHROvertimeElement newElement(IHRSpecializedTime startTime, IHRSpecializedTime endTime, IHREmployeeReasonHRW reason);
    void addElement(IHROvertimeElement element);
    IHROvertimeElement factoryFillingElement();
    void removeElement(IHROvertimeElement element);
    IHROvertimeElement getElement(int index);
    int getElementsCount();
    /**
     * Errors are reported through err, and the boolean gives the outcome.
     */
    boolean validate(errorInfo err);
    List<IHREmployeeReasonHRW> getReasons();

    /** Told when an element of the overtime changes. */
    interface OnElementChangedListener
    {
    }
}
