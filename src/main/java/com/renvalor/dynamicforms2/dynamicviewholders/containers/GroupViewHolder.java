/*
 * Row for a group header: it wraps the view from the inherited inflateLabel in a
 * LabelItemViewHolder subclass that adds no behaviour, so binding is entirely the parent's.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The header of a group of questions: its title.
 */
public class GroupViewHolder extends LabelItemViewHolder {

    protected GroupViewHolder(View itemView) {
        super(itemView);
    }

    public static GroupViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new GroupViewHolder(inflateLabel(context, parent));
    }
}
