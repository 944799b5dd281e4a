/*
 * Header row of a compact section: it inflates the shared label layout and binds the title as
 * LabelItemViewHolder does.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The header of a compact section: its title.
 */
public class CompactSectionViewHolder extends LabelItemViewHolder {

    protected CompactSectionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Factory for this holder, whose constructor is protected.
     */
    public static CompactSectionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new CompactSectionViewHolder(inflateLabel(context, parent));
    }
}
