package com.renvalor.hrinterfaces;

/**
 * Identifies an application user. Implementations must redefine equals and hashCode; toString
 * gives a stable text of the user id, used as owner key of the user's configuration values.
 */
public interface IHRUserIdent {

    /**
     * Changing this text orphans configuration values stored under the old owner key.
     */
    @Override
    String toString();
}
