package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * An object synchronised both ways with the server that holds the send errors of its records.
 */
public interface IHRBidirectionalErrors {

    /**
     * The send errors of the object and its records; empty when there are none.
     */
    List<? extends IHRDbBidirectionalSE> getAllErrors();

    /**
     * Whether the object holds send errors.
     */
    default boolean hasOwnErrors() {
        List<? extends IHRDbBidirectionalSE> errors = getAllErrors();
        // A null list counts as empty, so an implementation may return either.
        return errors != null && !errors.isEmpty();
    }
}
