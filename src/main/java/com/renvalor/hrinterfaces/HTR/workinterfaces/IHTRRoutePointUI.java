package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

/**
 * A point of a travel route: when, where (country, city, customer office).
 */
public interface IHTRRoutePointUI {

    /**
     * Date and time are kept apart and are set separately.
     */
    IHRDate getDate();

    void setDate(IHRDate date);

    IHRSpecializedTime getTime();

    void setTime(IHRSpecializedTime time);

    /** Whether the user may change the point. */
    boolean canChange();

    /**
     * Country and city are held by id; the customer office gives the place further.
     */
    String getCountryId();

    String getCityId();

    IHRCustomerOffice getCustomerOffice();

    /**
     * Title of the point of interest; getPointTitle is what the travel lists show.
     */
    String getPOITitle(Context context);

    /** The title of the point as the travel lists name it. */
    String getPointTitle(Context context);

    /** The description of the reason of the travel to this point. */
    String getReasonDescription(Context context);
}
