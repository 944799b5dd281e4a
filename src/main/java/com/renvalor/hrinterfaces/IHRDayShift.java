package com.renvalor.hrinterfaces;

/**
 * A shift of a working day.
 */
public interface IHRDayShift
{
    /**
     * Id of the shift; getDescription gives its readable text.
     */
    String getShiftId();
    String getDescription();
}
