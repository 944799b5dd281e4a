package com.renvalor.hrinterfaces;

import android.os.Parcelable;

/**
 * Company data shown next to a person: id and description.
 */
public interface IHRCompanyInfo extends Parcelable {

    /**
     * The plain id; getIdent gives it as a key object for maps.
     */
    String getCompanyId();

    String getDescription();

    /**
     * True only when both description and company id are non-empty.
     */
    boolean hasFullDescription();

    /**
     * Description followed by the company id in brackets.
     */
    String getFullDescription();

    IHRCompanyIdent getIdent();
}
