/*
 * Row for the header of a group iteration: a LabelItemViewHolder subclass built on the view from
 * the inherited inflateLabel, adding no binding of its own, so all drawing is the parent's.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The header of one iteration of a group: its title.
 */
public class GroupIterationViewHolder extends LabelItemViewHolder {

    protected GroupIterationViewHolder(View itemView) {
        super(itemView);
    }

    public static GroupIterationViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new GroupIterationViewHolder(inflateLabel(context, parent));
    }
}
