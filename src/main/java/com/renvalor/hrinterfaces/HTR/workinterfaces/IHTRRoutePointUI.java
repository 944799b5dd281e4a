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
}
