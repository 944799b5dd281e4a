package com.renvalor.hruilib.hrbase.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IFilterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A RecyclerView adapter over items that a text filter narrows: the rows show the items whose
 * filter target contains the filter text (case ignored). Positions of the rows are positions in
 * the filtered list; {@link #getOriginalPositionForItemAt(int)} gives back the one in the items.
 *
 * @param <T>  the items
 * @param <VH> the view holder of the rows
 */
public abstract class FilterableRecyclerAdapter<T extends IFilterable, VH extends RecyclerView.ViewHolder> extends ClickableListRecyclerAdapter<T, VH> {

    /**
     * The items shown: those of {@link #items} (all of them, unfiltered) that pass the filter.
     */
    private final List<T> filteredItems = new ArrayList<>();
    private String filter = "";

    public void setItems(List<? extends T> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        this.applyFilter();
    }

    @Override
    public void addItem(T item) {
        this.items.add(item);
        this.applyFilter();
    }

    @Override
    public void clearItems() {
        this.setItems(null);
    }

    /**
     * Shows only the items whose filter target contains the text; empty or null shows them all.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
        this.applyFilter();
    }

    /**
     * The same as {@link #setFilter(String)} (the search fields' name for it).
     */
    public void filter(String text) {
        this.setFilter(text);
    }

    private void applyFilter() {
        this.filteredItems.clear();
        for (T item : this.items) {
            final String target = item.getFilterTarget();
            if (this.filter.isEmpty() || (target != null && target.toLowerCase(Locale.getDefault()).contains(this.filter)))
                this.filteredItems.add(item);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The item shown at the position, or null.
     */
    public T getItemAt(int position) {
        return position >= 0 && position < this.filteredItems.size() ? this.filteredItems.get(position) : null;
    }

    /**
     * The position in the unfiltered items of the item shown at the position, -1 if none.
     */
    public int getOriginalPositionForItemAt(int position) {
        final T item = this.getItemAt(position);
        return item != null ? this.items.indexOf(item) : -1;
    }

    /**
     * The position of the item in the unfiltered items, -1 if absent.
     */
    public int getOriginalPositionOfItem(T item) {
        return this.items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return this.filteredItems.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Binds the row of the item; subclasses call super, which makes a click on the row reach
     * {@link #onItemClick}, and the item click listener when that does not handle it.
     */
    protected void onBindViewHolder(VH holder, T item) {
        holder.itemView.setOnClickListener(v -> {
            final int position = holder.getAdapterPosition();
            final T clicked = this.getItemAt(position);
            if (clicked != null && !this.onItemClick(clicked, position) && this.onItemClickListener != null)
                this.onItemClickListener.onItemClick(clicked);
        });
    }

    /**
     * A row was clicked.
     *
     * @return true when the click was handled
     */
    protected boolean onItemClick(T item, int position) {
        return false;
    }
}
