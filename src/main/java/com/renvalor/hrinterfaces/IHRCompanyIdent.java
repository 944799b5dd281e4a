package com.renvalor.hrinterfaces;

/**
 * Identifies a company. Implementations are used as map keys, so they must redefine equals and
 * hashCode on the company id.
 */
public interface IHRCompanyIdent {

    /**
     * The only field that equals and hashCode must use.
     */
    String getCompanyId();
}
