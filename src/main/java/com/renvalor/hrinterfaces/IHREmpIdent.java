package com.renvalor.hrinterfaces;

import android.os.Parcelable;

/**
 * Identifies an employee by company id and employee id. Implementations are used as map and set
 * keys, so they must redefine equals and hashCode on both ids; toString gives a stable text of the
 * two ids, also used as a key (e.g. for the configuration values). Idents are ordered by company
 * id, then employee id.
 */
public interface IHREmpIdent extends IHRCompanyIdent, Parcelable, Comparable<IHREmpIdent> {

    String getEmpId();

    /**
     * True when the ident holds no employee (empty ids).
     */
    boolean isEmpty();

    /**
     * Redeclared as part of the contract: the text keys configuration values, so changing its
     * format breaks lookups of values stored under the old text.
     */
    @Override
    String toString();
}
