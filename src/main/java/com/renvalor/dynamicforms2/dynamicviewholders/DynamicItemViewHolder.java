package com.renvalor.dynamicforms2.dynamicviewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

/**
 * Holder of the view of one node of a page.
 */
public abstract class DynamicItemViewHolder extends RecyclerView.ViewHolder {

    protected DynamicItemViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows what the node's description says (title, kind, ...). */
    public abstract void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool);

    /** Shows the node's answer. */
    public abstract void bindItemNodeState(DynamicObjectTreeNode itemNode);

    /**
     * Shows whether the node is currently enabled.
     */
    public abstract void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode);
}
