package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * A filterable item that a list shows with a title and, optionally, a subtitle and a description.
 */
public interface IFilterableItem extends IFilterable
{
    String getItemViewTitle(Context context);
    /**
     * Tells whether a subtitle is shown; getItemViewSubtitle matters only when this is true.
     */
    boolean hasItemViewSubtitle();
    String getItemViewSubtitle(Context context);
    boolean hasItemViewDescription();
    String getItemViewDescription(Context context);
}
