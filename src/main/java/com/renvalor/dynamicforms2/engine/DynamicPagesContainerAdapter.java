/*
 * Adapts a list of page coordinators to a RecyclerView where each item is one page. Each item's
 * holder inflates a page layout that holds its own vertical RecyclerView. Binding gives that list
 * a new DynamicNodeContainerAdapter wired to the page's DynamicPageNodesCoordinator. From then on
 * the coordinator reports node changes straight to that adapter, so a page's list redraws itself
 * without going through this outer adapter.
 */
package com.renvalor.dynamicforms2.engine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a form side by side, each a vertical list of its nodes.
 */
public class DynamicPagesContainerAdapter extends RecyclerView.Adapter<DynamicPagesContainerAdapter.PageViewHolder> {

    /**
     * Starts empty so getItemCount returns zero before setPagesCoordinator is called.
     */
    private List<DynamicPageNodesCoordinator> pagesCoordinator = new ArrayList<>();

    public void setPagesCoordinator(List<DynamicPageNodesCoordinator> pagesCoordinator) {
        this.pagesCoordinator = pagesCoordinator;
        // The list given is kept as it is, and every page is redrawn because no per-page
        // difference is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pagesCoordinator.size();
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.forms_page_container, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        DynamicPageNodesCoordinator coordinator = pagesCoordinator.get(position);
        // A fresh node adapter is made on every bind and set as all six observers of the
        // coordinator. This replaces the observers of any earlier bind of the same page, so only
        // the holder bound last for a page is told of its changes.
        DynamicNodeContainerAdapter adapter = new DynamicNodeContainerAdapter();
        coordinator.setStateEnabledObserver(adapter);
        coordinator.setStateRequirementObserver(adapter);
        coordinator.setStateValidityObserver(adapter);
        coordinator.setStateValueObserver(adapter);
        coordinator.setStateVisibilityObserver(adapter);
        coordinator.setStateChangedObserver(adapter);
        adapter.setDynamicPageNodesCoordinator(coordinator);
        holder.pageRecyclerView.setAdapter(adapter);
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {

        final RecyclerView pageRecyclerView;

        PageViewHolder(View itemView) {
            super(itemView);
            pageRecyclerView = itemView.findViewById(R.id.forms_page_recycler);
            // The layout manager is set once per holder because holders are recycled across pages;
            // only the adapter changes on each bind.
            pageRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        }
    }
}
