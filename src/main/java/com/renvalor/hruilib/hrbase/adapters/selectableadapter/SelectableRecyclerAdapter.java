/*
 * Keeps a list of selected items next to the adapter's items and switches row clicks between
 * opening and toggling. Rows are drawn by onBindBaseViewHolder, then get their activated state and
 * click listeners here. A click goes through performItemClick, which calls toggleSelection in
 * selection mode and the item click listener otherwise. Selection changes go to the
 * SelectionTrackerListener and mode changes to the OnSelectionModeListener. The predicate from
 * createSelectionPredicate decides only whether an item may be added; removing one is never
 * checked.
 */
package com.renvalor.hruilib.hrbase.adapters.selectableadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;

import java.util.ArrayList;
import java.util.List;

/**
 * A clickable list whose rows can also be selected: in selection mode a click toggles the row
 * (a selected row is drawn activated) instead of opening it. The mode starts on request or, when
 * allowed, with a long click; it ends on request. Subclasses create and bind the rows.
 *
 * @param <T>  the items
 * @param <VH> the view holder of the rows
 */
public abstract class SelectableRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ClickableListRecyclerAdapter<T, VH> {

    public interface SelectionTrackerListener<T> {
        void onItemSelected(T selectedItem, int selectionCount, int position);

        void onItemDeselected(T deselectedItem, int selectionCount, int position);

        void onSelectionChanged(List<T> selectedItems);
    }

    public interface OnSelectionModeListener {
        void onSelectionModeChanged(boolean selectionModeActive);
    }

    /**
     * Built during field initialization, so createSelectionPredicate runs before any subclass
     * constructor body and cannot rely on subclass fields set there.
     */
    private final SelectionPredicate<T> selectionPredicate = createSelectionPredicate();
    private final List<T> selectedItems = new ArrayList<>();
    private boolean selectionMode;
    private boolean startSelectionWithLongClick;
    private SelectionTrackerListener<T> selectionTrackerListener;
    private OnSelectionModeListener onSelectionModeListener;
    /**
     * A private copy of the listener that is also handed to super; performItemClick and the long
     * click read this copy.
     */
    private OnItemClickListener<T> onItemClickListener;

    protected abstract SelectionPredicate<T> createSelectionPredicate();

    protected abstract VH onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindBaseViewHolder(VH holder, T item, int index, int itemViewType);

    public void setStartSelectionWithLongClick(boolean startSelectionWithLongClick) {
        this.startSelectionWithLongClick = startSelectionWithLongClick;
    }

    public void setSelectionTrackerListener(SelectionTrackerListener<T> selectionTrackerListener) {
        this.selectionTrackerListener = selectionTrackerListener;
    }

    public void setOnSelectionModeListener(OnSelectionModeListener onSelectionModeListener) {
        this.onSelectionModeListener = onSelectionModeListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the items; the selected ones that are still listed stay selected.
     */
    @Override
    public void setItems(List<? extends T> items) {
        // retainAll compares by equals, so an item stays selected only if an equal item is in the
        // new list; dropped items raise no tracker callback.
        if (items == null)
            this.selectedItems.clear();
        else
            this.selectedItems.retainAll(items);
        super.setItems(items);
    }

    @Override
    public void clearItems() {
        this.selectedItems.clear();
        super.clearItems();
    }

    public void startSelectionMode() {
        // A second call does nothing; the full notify rebinds every row so the rows show the new
        // mode.
        if (this.selectionMode)
            return;
        this.selectionMode = true;
        this.notifyDataSetChanged();
        if (this.onSelectionModeListener != null)
            this.onSelectionModeListener.onSelectionModeChanged(true);
    }

    public void endSelectionMode() {
        if (!this.selectionMode)
            return;
        this.selectionMode = false;
        // Leaving the mode drops the whole selection, and the tracker then receives an empty list.
        this.selectedItems.clear();
        this.notifyDataSetChanged();
        if (this.onSelectionModeListener != null)
            this.onSelectionModeListener.onSelectionModeChanged(false);
        if (this.selectionTrackerListener != null)
            this.selectionTrackerListener.onSelectionChanged(getSelectedItems());
    }

    public List<T> getSelectedItems() {
        return new ArrayList<>(this.selectedItems);
    }

    /**
     * Acts as a click on the item's row: toggles it in selection mode, opens it otherwise.
     */
    protected void performItemClick(T item) {
        if (this.selectionMode)
            toggleSelection(item);
        else if (this.onItemClickListener != null)
            this.onItemClickListener.onItemClick(item);
    }

    private void toggleSelection(T item) {
        // Index of the first equal item in a copy of the list, -1 when the item is not listed;
        // then no row is redrawn, but the listener still receives -1.
        int position = getItems().indexOf(item);
        boolean selected;
        // Only adding consults the predicate; a refused item changes nothing and raises no
        // callback. Example: with 2 items selected, tapping a third selectable row adds it and
        // onItemSelected gets a count of 3.
        if (this.selectedItems.remove(item)) {
            selected = false;
        } else if (this.selectionPredicate.canSelect(item)) {
            this.selectedItems.add(item);
            selected = true;
        } else {
            return;
        }
        if (position >= 0)
            this.notifyItemChanged(position);
        if (this.selectionTrackerListener != null) {
            if (selected)
                this.selectionTrackerListener.onItemSelected(item, this.selectedItems.size(), position);
            else
                this.selectionTrackerListener.onItemDeselected(item, this.selectedItems.size(), position);
            this.selectionTrackerListener.onSelectionChanged(getSelectedItems());
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Replaces the superclass binding without calling it, so the click listeners set there are
        // not used.
        final T item = getItemAt(position);
        onBindBaseViewHolder(holder, item, position, getItemViewType(position));
        // Selected rows are drawn activated; contains compares by equals.
        holder.itemView.setActivated(this.selectedItems.contains(item));
        // the row's current position is read at click time: rows move when items change
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is -1 while the row is not in the adapter; getItemAt then returns
            // null and the click is ignored.
            final T clicked = getItemAt(holder.getAdapterPosition());
            if (clicked != null)
                performItemClick(clicked);
        });
        holder.itemView.setOnLongClickListener(v -> {
            final T clicked = getItemAt(holder.getAdapterPosition());
            if (clicked == null)
                return false;
            // Outside the mode, with long-click start on, one long click enters the mode and
            // selects the pressed row if the predicate allows it.
            if (!this.selectionMode && this.startSelectionWithLongClick) {
                startSelectionMode();
                toggleSelection(clicked);
                return true;
            }
            // Inside selection mode a long click is not consumed.
            if (this.selectionMode || this.onItemClickListener == null)
                return false;
            this.onItemClickListener.onItemLongClick(clicked);
            return true;
        });
    }
}
