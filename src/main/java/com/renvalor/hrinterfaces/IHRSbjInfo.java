package com.renvalor.hrinterfaces;

import android.content.Context;
import android.os.Parcelable;

/**
 * Personal data of a subject: name, surname and contact addresses. Getters never return null.
 */
public interface IHRSbjInfo extends Parcelable {

    IHRSbjIdent getSbjIdent();

    String getName();

    String getSurname();

    /**
     * Name and surname in the friendly order ("Name Surname"), from the localized format.
     */
    String getFriendlyFullName(Context context);

    /**
     * Surname and name in the formal order, from the localized format.
     */
    String getFormalFullName(Context context);

    /**
     * Text matched by list filters.
     */
    String getFilterFullName();

    /**
     * Contact getters give a non-null value even when the subject has no such contact, so test for
     * empty, not for null.
     */
    String getWorkEmail();

    String getWorkMobilePhone();

    String getHomeAddress();

    String getMobilePhone();
}
