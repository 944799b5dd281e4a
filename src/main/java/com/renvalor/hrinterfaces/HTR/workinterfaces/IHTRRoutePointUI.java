package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRCustomerOffice;

/**
 * A point of a travel route: when, where (country, city, customer office).
 */
public interface IHTRRoutePointUI {

    IHRDate getDate();

    String getCountryId();

    String getCityId();

    IHRCustomerOffice getCustomerOffice();

    String getPOITitle(Context context);

    /** The title of the point as the travel lists name it. */
    String getPointTitle(Context context);

    /** The description of the reason of the travel to this point. */
    String getReasonDescription(Context context);
}
