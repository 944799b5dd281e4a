package com.renvalor.hrinterfaces;

/**
 * An application user, as stored on the device after login.
 */
public interface IHRUser {

    /**
     * Numeric id of the stored user; getIdent gives the key its values are owned by.
     */
    int getUserId();

    IHRUserIdent getIdent();
}
