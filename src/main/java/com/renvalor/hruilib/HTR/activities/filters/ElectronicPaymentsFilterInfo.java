/*
 * Holds three independent settings of the electronic payments list filter. Each one counts toward
 * getNumberOfActiveFilters, and resetFilter clears all three together. The parcel constructor must
 * read in the order that writeToParcel writes, range first and then the flag as one byte.
 */
package com.renvalor.hruilib.HTR.activities.filters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;

/**
 * The filter of the electronic payments list: a date range (when unset the list uses the module's
 * download range), a card, and whether only the transactions still to link are shown. The card
 * is not kept across a saved state.
 */
public class ElectronicPaymentsFilterInfo implements Parcelable {

    private IHRDateRange dateRange;
    private IHRCreditCardHTR creditCard;
    private boolean toLinkOnly;

    public ElectronicPaymentsFilterInfo() {
    }

    /**
     * Copies field values only, so the new filter shares the same range and card objects;
     * reassigning a field on one filter later does not change the other.
     */
    public ElectronicPaymentsFilterInfo(ElectronicPaymentsFilterInfo other) {
        this.dateRange = other.dateRange;
        this.creditCard = other.creditCard;
        this.toLinkOnly = other.toLinkOnly;
    }

    /** No filter set. */
    public static ElectronicPaymentsFilterInfo getDefault(Context context) {
        return new ElectronicPaymentsFilterInfo();
    }

    public boolean isDateRangeFilterSet() {
        return dateRange != null;
    }

    public IHRDateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(IHRDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public IHRCreditCardHTR getCreditCardHTRWrapper() {
        return creditCard;
    }

    public void setCreditCardHTRWrapper(IHRCreditCardHTR creditCard) {
        this.creditCard = creditCard;
    }

    public boolean isToLinkStatusFilterSet() {
        return toLinkOnly;
    }

    public void setToLinkStatusFilter(boolean toLinkOnly) {
        this.toLinkOnly = toLinkOnly;
    }

    public int getNumberOfActiveFilters() {
        // Each set filter adds one: a date range plus the to-link flag gives 2, and all three give
        // 3.
        return (isDateRangeFilterSet() ? 1 : 0) + (creditCard != null ? 1 : 0) + (toLinkOnly ? 1 : 0);
    }

    /**
     * Leaves the same state as a newly constructed filter, with a count of 0.
     */
    public void resetFilter() {
        dateRange = null;
        creditCard = null;
        toLinkOnly = false;
    }

    protected ElectronicPaymentsFilterInfo(Parcel in) {
        dateRange = in.readParcelable(IHRDateRange.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        toLinkOnly = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dateRange, flags);
        dest.writeByte((byte) (toLinkOnly ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ElectronicPaymentsFilterInfo> CREATOR = new Creator<ElectronicPaymentsFilterInfo>() {
        @Override
        public ElectronicPaymentsFilterInfo createFromParcel(Parcel in) {
            return new ElectronicPaymentsFilterInfo(in);
        }

        @Override
        public ElectronicPaymentsFilterInfo[] newArray(int size) {
            return new ElectronicPaymentsFilterInfo[size];
        }
    };
}
