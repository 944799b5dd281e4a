package com.renvalor.hrinterfaces;

/**
 * An employment of the logged subject (one subject can have several, one per company/period).
 */
public interface IHREmployee {

    /**
     * Company and employee of this employment; each employment of the subject has its own.
     */
    IHREmpIdent getEmpIdent();
}
