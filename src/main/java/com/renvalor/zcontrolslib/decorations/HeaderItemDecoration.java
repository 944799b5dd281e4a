/*
 * Adapts a HeaderStickyAdapter to the agenda's sticky-header decoration. The constructor wraps the
 * adapter in an AgendaHeaderStickyAdapter that forwards each call to it. Both RecyclerView
 * callbacks pass their work straight to that wrapped decoration, so header spacing and drawing
 * follow its rules.
 */
package com.renvalor.zcontrolslib.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.zcontrolslib.calendar.agenda.AgendaHeaderStickyAdapter;

/**
 * Sticky headers over the groups of a {@link HeaderStickyAdapter}: the drawing is the agenda's
 * ({@link AgendaHeaderItemDecoration}), fed by the adapter.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Re-exported so implementers of HeaderStickyAdapter return the same "no header" value that
     * the agenda decoration tests for.
     */
    public static final long NO_HEADER_ID = AgendaHeaderItemDecoration.NO_HEADER_ID;

    /**
     * Built once in the constructor. It owns all offset and drawing logic; this class only
     * forwards to it.
     */
    private final AgendaHeaderItemDecoration decoration;

    /**
     * The unchecked cast when binding holds only if every holder passed to onBindHeaderViewHolder
     * came from this adapter's onCreateHeaderViewHolder.
     */
    @SuppressWarnings("unchecked")
    public <VH extends RecyclerView.ViewHolder> HeaderItemDecoration(@NonNull final HeaderStickyAdapter<VH> adapter) {
        this.decoration = new AgendaHeaderItemDecoration(new AgendaHeaderStickyAdapter() {
            @Override
            public RecyclerView.Adapter<?> getRecyclerViewAdapter() {
                return adapter.getRecyclerViewAdapter();
            }

            @Override
            public long getHeaderId(int position) {
                return adapter.getHeaderId(position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
                return adapter.onCreateHeaderViewHolder(parent);
            }

            @Override
            public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                adapter.onBindHeaderViewHolder((VH) viewHolder, position);
            }
        }, false, 0);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The space reserved above an item for its header is decided entirely by the agenda
        // decoration.
        this.decoration.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        this.decoration.onDrawOver(c, parent, state);
    }
}
