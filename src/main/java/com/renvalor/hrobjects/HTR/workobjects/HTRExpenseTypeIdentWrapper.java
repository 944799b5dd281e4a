/*
 * Wraps a protobuf expense type key so it can be compared and hashed by value.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The key of an expense type; wrappers of the same key are equal.
 */
public class HTRExpenseTypeIdentWrapper implements IHTRExpenseTypeIdentWrapper {

    private final HrHtrData.HTRExpenseTypeIdent ident;

    public HTRExpenseTypeIdentWrapper(HrHtrData.HTRExpenseTypeIdent ident) {
        this.ident = ident;
    }

    @Override
    public boolean equals(Object obj) {
        // A wrapper is equal only to another wrapper, never to a raw ident. Both equals and
        // hashCode come from the ident, so they stay consistent.
        return (obj instanceof HTRExpenseTypeIdentWrapper) && ident.equals(((HTRExpenseTypeIdentWrapper) obj).ident);
    }

    @Override
    public int hashCode() {
        return ident.hashCode();
    }
}
