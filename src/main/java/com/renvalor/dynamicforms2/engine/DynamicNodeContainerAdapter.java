/*
 * Feeds a RecyclerView with the visible nodes of one DynamicPageNodesCoordinator, one row per
 * node, with the row type taken from the node and the holder built by ViewHolderFactory. As an
 * observer it answers a single node's state change with a partial rebind carrying STATE_PAYLOAD,
 * and a visibility change with a full refresh, since rows may appear or vanish.
 */
package com.renvalor.dynamicforms2.engine;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.dynamicviewholders.DynamicItemViewHolder;
import com.renvalor.dynamicforms2.engine.dataobservers.INodeStateObserver;
import com.renvalor.dynamicforms2.engine.dataobservers.INodesVisibilityObserver;
import com.renvalor.dynamicforms2.factories.ViewHolderFactory;

import java.util.List;

/**
 * Shows the visible nodes of one page, one row each, and draws them again when their
 * coordinator tells of a change.
 */
public class DynamicNodeContainerAdapter extends RecyclerView.Adapter<DynamicItemViewHolder>
        implements INodeStateObserver, INodesVisibilityObserver {

    /** Payload of a change of a node's state only (the row keeps its view). */
    private static final Object STATE_PAYLOAD = new Object();

    /**
     * One pool shared by all holders, handed to them in bindItemAttributes.
     */
    private final RecyclerView.RecycledViewPool viewsPool = new RecyclerView.RecycledViewPool();
    private DynamicPageNodesCoordinator coordinator;

    public void setDynamicPageNodesCoordinator(DynamicPageNodesCoordinator coordinator) {
        this.coordinator = coordinator;
        notifyDataSetChanged();
    }

    private DynamicObjectTreeNode nodeAt(int position) {
        return coordinator.getVisibleNodes().get(position);
    }

    @Override
    public int getItemCount() {
        // With no coordinator set the list is empty, so nodeAt, which needs one, is never reached.
        return coordinator == null ? 0 : coordinator.getVisibleNodes().size();
    }

    @Override
    public int getItemViewType(int position) {
        return nodeAt(position).getItemViewType();
    }

    @NonNull
    @Override
    public DynamicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolderFactory.createViewHolder(parent.getContext(), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicItemViewHolder holder, int position) {
        DynamicObjectTreeNode node = nodeAt(position);
        holder.bindItemAttributes(node, viewsPool);
        holder.bindItemNodeState(node);
        holder.bindItemNodeEnabledStatus(node);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list for a full rebind; a non-empty one here means a state
        // change, so the attributes step is skipped and only state and enabled status are redrawn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            DynamicObjectTreeNode node = nodeAt(position);
            holder.bindItemNodeState(node);
            holder.bindItemNodeEnabledStatus(node);
        }
    }

    @Override
    public void onNodeStateChanged(DynamicObjectTreeNode node) {
        // A node that is hidden or on another page gives -1 and is ignored.
        int position = coordinator.getVisibleNodes().indexOf(node);
        if (position >= 0) {
            notifyItemChanged(position, STATE_PAYLOAD);
        }
    }

    @Override
    public void onNodesVisibilityChanged() {
        notifyDataSetChanged();
    }
}
