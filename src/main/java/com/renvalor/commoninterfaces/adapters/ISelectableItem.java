package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * An item a selection list shows with a title and, optionally, a subtitle and a description.
 */
public interface ISelectableItem
{
    String getItemViewTitle(Context context);
    /**
     * getItemViewSubtitle is relevant only when this returns true.
     */
    boolean hasItemViewSubtitle();
    String getItemViewSubtitle(Context context);
    boolean hasItemViewDescription();
    String getItemViewDescription(Context context);
}
