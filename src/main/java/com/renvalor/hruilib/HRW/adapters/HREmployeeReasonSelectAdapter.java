/*
 * Lists employee reasons as checkable rows on top of FilterableRecyclerAdapter, which calls the
 * item-level bind and click hooks. One reason is held as the selection, and a row is checked when
 * its hrReasonId equals the selection's id. A click makes the clicked reason the selection and
 * redraws every row so the old check clears. The reason is then passed on to the listener.
 */
package com.renvalor.hruilib.HRW.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

/**
 * The reasons to choose for a request, filtered by the search text; the chosen one is checked.
 */
public class HREmployeeReasonSelectAdapter extends FilterableRecyclerAdapter<IHREmployeeReasonHRW, HREmployeeReasonSelectAdapter.ReasonViewHolder> {

    private IHREmployeeReasonHRW selectedItem;
    private OnItemClickListener<IHREmployeeReasonHRW> itemClickListener;

    public void setSelectedItem(IHREmployeeReasonHRW selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<IHREmployeeReasonHRW> onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        // A copy of the listener is kept so onItemClick can call it itself, after the selection
        // has been updated.
        this.itemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CheckedTextView view = new CheckedTextView(parent.getContext());
        // Rows are built in code, so they are given match-parent width to span the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReasonViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ReasonViewHolder holder, IHREmployeeReasonHRW item) {
        super.onBindViewHolder(holder, item);
        final CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(item.getDescription());
        // Matching is by id with equals, so a different object carrying the same hrReasonId still
        // shows as checked.
        view.setChecked(selectedItem != null && selectedItem.getHrReasonId().equals(item.getHrReasonId()));
    }

    @Override
    protected boolean onItemClick(IHREmployeeReasonHRW item, int position) {
        selectedItem = item;
        // Every row is redrawn because the previously checked row is not tracked by position.
        notifyDataSetChanged();
        if (itemClickListener != null)
            itemClickListener.onItemClick(item);
        return true;
    }

    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        ReasonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
