package com.renvalor.hruilib.hrbase.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose rows report clicks and long clicks on their
 * item to an {@link OnItemClickListener}. Subclasses create and bind the rows, calling super in
 * onBindViewHolder.
 *
 * @param <T>  the items
 * @param <VH> the view holder of the rows
 */
public abstract class ClickableListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        void onItemLongClick(T item);
    }

    protected final List<T> items = new ArrayList<>();
    protected OnItemClickListener<T> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(List<? extends T> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Appends an item to the list.
     */
    public void addItem(T item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * The item at the position, or null outside the list.
     */
    public T getItemAt(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public List<T> getItems() {
        return new ArrayList<>(this.items);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // the row's current position is read at click time: rows move when items change
        holder.itemView.setOnClickListener(v -> {
            final T item = this.getItemAt(holder.getAdapterPosition());
            if (item != null && this.onItemClickListener != null)
                this.onItemClickListener.onItemClick(item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            final T item = this.getItemAt(holder.getAdapterPosition());
            if (item == null || this.onItemClickListener == null)
                return false;
            this.onItemClickListener.onItemLongClick(item);
            return true;
        });
        this.onBindViewHolder(holder, this.getItemAt(position));
    }

    /**
     * Draws the item on its row (subclasses that bind by item override this).
     */
    protected void onBindViewHolder(VH holder, T item) {
        // empty impl.
    }
}
