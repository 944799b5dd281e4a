package com.renvalor.hruilib.HAU.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of a list of the audit dashboard. When the adapter has an "add new" card
 * ({@link #hasNewCard()}) it comes first, ahead of the items' cards.
 */
public abstract class ZAuditDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCardActionListener {
        void onCardClick(IHRAuditDashboardCard item);

        void onAddNewCard();
    }

    /**
     * Holds a copy of the items given; setItems with null leaves it empty.
     */
    private final List<IHRAuditDashboardCard> items = new ArrayList<>();
    private OnCardActionListener onCardActionListener;

    public void setOnEventActionListener(OnCardActionListener onCardActionListener) {
        this.onCardActionListener = onCardActionListener;
    }

    public void setItems(List<? extends IHRAuditDashboardCard> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean hasNewCard() {
        // Subclasses that show an add-new card return true, and every item position then shifts by
        // one.
        return false;
    }

    /**
     * The item of the card at the position, null for the add-new card.
     */
    public IHRAuditDashboardCard getItemAt(int position) {
        // With the add-new card at position 0, position 3 is item 2; position 0 gives index -1 and
        // so null.
        int index = hasNewCard() ? position - 1 : position;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // One more than the items when the add-new card is shown, e.g. 4 items make 5 cards.
        return items.size() + (hasNewCard() ? 1 : 0);
    }

    protected void setNewListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            if (onCardActionListener != null)
                onCardActionListener.onAddNewCard();
        });
    }

    /**
     * Binds the card of the item at the position and sends its clicks to the listener.
     */
    protected void setEditListener(EditViewHolder holder, int position) {
        // The item is taken at bind time, so a click sends the item that was bound to that card.
        IHRAuditDashboardCard item = getItemAt(position);
        holder.bindItem(item, holder.itemView.getContext());
        holder.itemView.setOnClickListener(v -> {
            if (onCardActionListener != null)
                onCardActionListener.onCardClick(item);
        });
    }

    public abstract static class EditViewHolder extends RecyclerView.ViewHolder {

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindItem(IHRAuditDashboardCard item, Context context);
    }
}
