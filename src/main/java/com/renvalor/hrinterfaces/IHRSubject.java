package com.renvalor.hrinterfaces;

/**
 * The person (subject) linked to the logged user.
 */
public interface IHRSubject {

    /**
     * Company and subject ids of the logged person.
     */
    IHRSbjIdent getSbjIdent();
}
