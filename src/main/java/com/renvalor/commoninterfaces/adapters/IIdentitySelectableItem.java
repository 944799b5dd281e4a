package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * An item a list or picker can show and select, recognised by a stable identity value.
 */
public interface IIdentitySelectableItem
{
    /** @return a value that identifies the item among the others of its list */
    String getItemIdentityValue();
    String getItemViewTitle(Context context);
    /**
     * Shorter form of the title, for places with little room.
     */
    String getItemViewShortTitle(Context context);
}
