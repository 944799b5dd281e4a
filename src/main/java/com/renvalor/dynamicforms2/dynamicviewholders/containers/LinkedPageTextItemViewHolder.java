/*
 * Link to a linked page drawn from another layout; binding, enabling and the click that opens the
 * page all come from LinkedPageItemViewHolder.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The link to a linked page, as a text button.
 */
public class LinkedPageTextItemViewHolder extends LinkedPageItemViewHolder {

    protected LinkedPageTextItemViewHolder(View itemView) {
        super(itemView);
    }

    public static LinkedPageTextItemViewHolder createViewHolder(Context context, ViewGroup parent) {
        // The layout needs a TextView with id forms_item_link, which the parent constructor finds
        // and wires for clicks.
        return new LinkedPageTextItemViewHolder(LabelItemViewHolder.inflate(context, parent, R.layout.forms_item_linked_page_text));
    }
}
