package com.renvalor.hrinterfaces.HTR;

/**
 * A contractual treatment of travels; some expense types are allowed only under some of them.
 */
public interface IHRContractualTreatmentHTR {
}
