package com.renvalor.hruilib.HTR.activities.filters;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of the expense documents list: a date range (when unset the list takes its default
 * range), the statuses shown (those of DraftStatusResolver; none set shows every status), and the
 * expense type and payment type texts the list's adapter filters by (empty: no filter).
 */
public class DraftsFilterInfo implements Parcelable {

    private IHRDateRange dateRange;
    private final List<Integer> statuses = new ArrayList<>();
    private String expenseTypeFilter = "";
    private String paymentTypeFilter = "";

    public DraftsFilterInfo() {
    }

    public boolean isDateRangeFilterSet() {
        return dateRange != null;
    }

    public IHRDateRange getDateRange() {
        return dateRange;
    }

    public boolean isStatusFilterSet() {
        return !statuses.isEmpty();
    }

    public boolean isStatusActive(int status) {
        // The int is boxed, so the check compares values.
        return statuses.contains(status);
    }

    /** Adds the status to those shown, or takes it off. */
    public void setStatusActive(int status, boolean active) {
        // Removing first keeps each status in the list at most once. Integer.valueOf makes remove
        // match by value; a plain int would remove by index.
        statuses.remove(Integer.valueOf(status));
        if (active)
            statuses.add(status);
    }

    public String getExpenseTypeFilter() {
        return expenseTypeFilter;
    }

    public String getPaymentTypeFilter() {
        return paymentTypeFilter;
    }

    protected DraftsFilterInfo(Parcel in) {
        // The read order must match writeToParcel exactly: range, statuses, expense type text,
        // payment type text. A null range is allowed.
        dateRange = in.readParcelable(IHRDateRange.class.getClassLoader());
        in.readList(statuses, Integer.class.getClassLoader());
        expenseTypeFilter = in.readString();
        paymentTypeFilter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null range is written as null and read back as null, which means no range filter.
        dest.writeParcelable(dateRange, flags);
        dest.writeList(statuses);
        dest.writeString(expenseTypeFilter);
        dest.writeString(paymentTypeFilter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DraftsFilterInfo> CREATOR = new Creator<DraftsFilterInfo>() {
        @Override
        public DraftsFilterInfo createFromParcel(Parcel in) {
            return new DraftsFilterInfo(in);
        }

        @Override
        public DraftsFilterInfo[] newArray(int size) {
            return new DraftsFilterInfo[size];
        }
    };
}
