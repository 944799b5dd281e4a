/*
 * Header row of a raised section: it inflates the same label layout as the compact header and
 * binds the title as LabelItemViewHolder does.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * The header of a section shown raised: its title.
 */
public class ElevatedSectionViewHolder extends LabelItemViewHolder {

    protected ElevatedSectionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Factory for this holder, whose constructor is protected.
     */
    public static ElevatedSectionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new ElevatedSectionViewHolder(inflateLabel(context, parent));
    }
}
