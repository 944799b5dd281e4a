package com.renvalor.commoninterfaces.datetime;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Specialized time concept: a {@link IHRTime} together with pre/post flags.
 */
public interface ISpecializedTime
{
    /**
     * A time plus pre and post flags.
     */
    IHRTime getTime();
    boolean isPostNot();
    boolean isPreNot();
    /**
     * Combines this time with the given date.
     */
    IHRDateTime getDateTime(IHRDate date);
    @NonNull String toLongString(Context context);
    @NonNull String toShortString(Context context);
}
