/*
 * Holds two instants and answers inclusive containment and length by comparing their epoch
 * milliseconds; the endpoints are neither ordered nor checked. When start is after end,
 * containsInstant is false for every instant and getDurationMillis is negative.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;

/**
 * Intervallo tra due istanti, inizio e fine inclusi.
 */
public class HRDateTimeRange implements IHRDateTimeRange {

    private final IHRDateTime startInstant;
    private final IHRDateTime endInstant;

    public HRDateTimeRange(@NonNull IHRDateTime startInstant, @NonNull IHRDateTime endInstant) {
        this.startInstant = startInstant;
        this.endInstant = endInstant;
    }

    @Override
    public IHRDateTime getStartInstant() {
        return startInstant;
    }

    @Override
    public IHRDateTime getEndInstant() {
        return endInstant;
    }

    @Override
    public boolean containsInstant(@NonNull IHRDateTime instant) {
        // Both ends are inclusive: an instant equal to start or end is inside, since neither
        // before nor after is true for it.
        return !instant.before(startInstant) && !instant.after(endInstant);
    }

    @Override
    public long getDurationMillis() {
        // Plain difference, e.g. 10:00 to 10:30 gives 1,800,000; equal ends give 0.
        return endInstant.toMillisSinceEpoch() - startInstant.toMillisSinceEpoch();
    }

    @Override
    public String toString() {
        return startInstant + ".." + endInstant;
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startInstant.toMillisSinceEpoch());
        dest.writeLong(endInstant.toMillisSinceEpoch());
    }

    protected HRDateTimeRange(Parcel in) {
        // Only the milliseconds travel, so the endpoints come back as HRDateTime whatever
        // implementation was written.
        this.startInstant = new HRDateTime(in.readLong());
        this.endInstant = new HRDateTime(in.readLong());
    }

    public static final Parcelable.Creator<HRDateTimeRange> CREATOR = new Parcelable.Creator<HRDateTimeRange>() {
        @Override
        public HRDateTimeRange createFromParcel(Parcel source) {
            return new HRDateTimeRange(source);
        }

        @Override
        public HRDateTimeRange[] newArray(int size) {
            return new HRDateTimeRange[size];
        }
    };

    //endregion
}
