/*
 * Lists reporting types as single-line rows built from the platform's simple_list_item_1 layout.
 * setItems copies the given entries into the adapter's own list, so later changes to the caller's
 * list are not shown until setItems is called again. A tap reports the item and its current
 * position to the single listener, if one is set.
 */
package com.renvalor.hruilib.HAU.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The reporting types of the selected company, one row each; a tap hands the type to the listener.
 */
public class ZAuditReportingTypeAdapter extends RecyclerView.Adapter<ZAuditReportingTypeAdapter.TypeViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(IFilterableItem item, int position);
    }

    private final List<IFilterableItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * A null list just empties the adapter.
     */
    public void setItems(List<IFilterableItem> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        // The item is captured when the row is bound, while the position is read only when the row
        // is clicked.
        IFilterableItem item = items.get(position);
        holder.title.setText(item.getItemViewTitle(holder.itemView.getContext()));
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing. getAdapterPosition reflects moves made since
            // binding and can be RecyclerView.NO_POSITION (-1) while an update is pending.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
        }
    }
}
