package com.renvalor.hrinterfaces.HTR;

/**
 * A travel reason; some expense types are allowed only for some of them.
 */
public interface IHRReasonHTR {

    /**
     * Display text of the reason.
     */
    String getDescription();
}
