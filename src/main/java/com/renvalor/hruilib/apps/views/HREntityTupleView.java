/*
 * Shows each entity of the current tuple as a text row in a vertical list and reports taps by row
 * position. The inner adapter reads the tuple field on every count and bind, so setTuple swaps the
 * data and asks for a full refresh.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;

/**
 * The entities of a tuple, one row each; a row selected is reported to the listener.
 */
public class HREntityTupleView extends RecyclerView {

    /**
     * Told of the row selected, and when every entity of the tuple is set.
     */
    public interface OnEntityTupleViewSelectionListener {
        void onItemSelected(int index);

        void onAllMandatorySet();
    }

    /**
     * May be null, which shows no rows.
     */
    private IHREntitiesTuple tuple;
    private OnEntityTupleViewSelectionListener listener;

    public HREntityTupleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new EntitiesAdapter());
    }

    public IHREntitiesTuple getTuple() {
        return tuple;
    }

    public void setTuple(IHREntitiesTuple tuple) {
        this.tuple = tuple;
        if (getAdapter() != null)
            getAdapter().notifyDataSetChanged();
    }

    public void setOnEntityTupleViewSelectionListener(OnEntityTupleViewSelectionListener listener) {
        this.listener = listener;
    }

    private class EntitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A bare TextView per row; ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // An index with no entity shows an empty row instead of failing.
            IHREntityIdent entity = tuple.getEntityByIndex(position);
            ((TextView) holder.itemView).setText(entity == null ? "" : entity.getItemViewTitle(holder.itemView.getContext()));
            // The position is read at click time, not captured at bind, so moved rows report their
            // current index; RecyclerView gives NO_POSITION (-1) while a removal is pending.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onItemSelected(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return tuple == null ? 0 : tuple.getEntityCount();
        }
    }
}
