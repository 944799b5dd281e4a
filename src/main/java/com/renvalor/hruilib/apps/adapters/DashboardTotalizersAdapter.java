/*
 * Binds dashboard totalizers into cards, one per item. The holder finds the card's value and
 * description text views once, and each bind fills them.
 */
package com.renvalor.hruilib.apps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/**
 * The totalizers of a dashboard, one card each: value and description.
 */
public class DashboardTotalizersAdapter extends ClickableListRecyclerAdapter<IHRTotalizer, DashboardTotalizersAdapter.TotalizerViewHolder> {

    @NonNull
    @Override
    public TotalizerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hrw_layout_dashboard_totalizer, parent, false);
        return new TotalizerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TotalizerViewHolder holder, IHRTotalizer item) {
        // The long formatted value is built with the card's own context, taken from the item view.
        holder.valueText.setText(item.getFormattedValueLong(holder.itemView.getContext()));
        holder.descriptionText.setText(item.getDescription());
    }

    /**
     * Holds the two text views of the card so each bind skips the view lookups.
     */
    static class TotalizerViewHolder extends RecyclerView.ViewHolder {
        final TextView descriptionText, valueText;

        TotalizerViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.totalizer_description);
            valueText = itemView.findViewById(R.id.totalizer_value);
        }
    }
}
