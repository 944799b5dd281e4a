/*
 * Row for a page header: a LabelItemViewHolder subclass over the view from the inherited
 * inflateLabel, adding no binding of its own, so its drawing is the parent's.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The header of a page: its title.
 */
public class PageItemViewHolder extends LabelItemViewHolder {

    protected PageItemViewHolder(View itemView) {
        super(itemView);
    }

    public static PageItemViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new PageItemViewHolder(inflateLabel(context, parent));
    }
}
