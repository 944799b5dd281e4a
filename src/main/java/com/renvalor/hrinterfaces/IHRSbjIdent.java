package com.renvalor.hrinterfaces;

import android.os.Parcelable;

/**
 * Identifies a subject (a person) by company id and subject id. Implementations must redefine
 * equals and hashCode on both ids; toString gives a stable text of the two ids.
 */
public interface IHRSbjIdent extends IHRCompanyIdent, Parcelable {

    String getSubjectId();

    /**
     * Part of the contract: a text of both ids, expected to stay stable.
     */
    @Override
    String toString();
}
