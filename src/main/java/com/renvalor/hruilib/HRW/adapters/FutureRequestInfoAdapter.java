/*
 * Shows the rows of a FutureRequestUIHelper as plain TextViews, each holding String.valueOf of its
 * item. setRequest swaps in a helper and redraws. Count, view type and item are all read from that
 * helper by position.
 */
package com.renvalor.hruilib.HRW.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.HRW.helpers.FutureRequestUIHelper;

/**
 * The rows of the requests that follow from a request (see FutureRequestUIHelper).
 */
public class FutureRequestInfoAdapter extends RecyclerView.Adapter<FutureRequestInfoAdapter.RowViewHolder> {

    private FutureRequestUIHelper helper;
    private boolean isApprover;

    public void setRequest(FutureRequestUIHelper helper, boolean isApprover) {
        this.helper = helper;
        this.isApprover = isApprover;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This has no null check, but it is reached only when getItemCount is above zero, and that
        // needs a helper to be set.
        return helper.getItemType(position);
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same TextView, created without layout parameters.
        return new RowViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(helper.getItem(position)));
    }

    @Override
    public int getItemCount() {
        // Before setRequest the list is empty, which keeps getItemViewType and onBindViewHolder
        // away from the null helper.
        return helper != null ? helper.getItemCount() : 0;
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        RowViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
