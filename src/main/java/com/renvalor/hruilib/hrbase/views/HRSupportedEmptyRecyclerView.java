/*
 * A FrameLayout that stacks a RecyclerView filling the frame and a centred TextView message above
 * it, and shows the message only while there is no adapter or the adapter reports zero items.
 * setAdapter moves one shared data observer from the old adapter to the new one, so full changes,
 * insertions and removals all recompute the message's visibility through invalidateEmptyView. The
 * forced-gone flag feeds into that same check. Callers set up the inner list through the
 * pass-through methods or through getRecyclerView.
 */
package com.renvalor.hruilib.hrbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;

/**
 * A list (RecyclerView) that shows a message in its place while its adapter has no items. The
 * message can be changed and restored, clicked, or kept hidden.
 */
public class HRSupportedEmptyRecyclerView extends FrameLayout {

    public interface OnEmptyViewClickedListener {
        void onEmptyViewClicked();
    }

    private final RecyclerView recyclerView;
    private final TextView emptyView;
    /**
     * When true, invalidateEmptyView hides the message whatever the item count.
     */
    private boolean forceEmptyViewVisibilityGone = false;
    private RecyclerView.Adapter<?> adapter;

    /**
     * Only full changes, insertions and removals are observed, because item changes and moves
     * leave the item count as it was and cannot flip the empty state.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            invalidateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidateEmptyView();
        }
    };

    public HRSupportedEmptyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HRSupportedEmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The ids let findViewById reach the inner views and let Android save their view state,
        // such as the list's scroll position.
        this.recyclerView = new RecyclerView(context);
        this.recyclerView.setId(R.id.hr_empty_supported_list);
        this.addView(this.recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.emptyView = new TextView(context);
        this.emptyView.setId(R.id.hr_empty_supported_list_message);
        this.emptyView.setGravity(Gravity.CENTER);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.hr_navigation_header_padding);
        this.emptyView.setPadding(padding, padding, padding, padding);
        this.emptyView.setText(R.string.hr_empty_list_message);
        // Added after the list, so it is drawn on top of it; it spans the full width, is as tall
        // as its text and is centred vertically.
        this.addView(this.emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Run once here so the message shows before any adapter is set, since a null adapter
        // counts as empty.
        this.invalidateEmptyView();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Unregistering first stops the replaced adapter's later changes from driving this view
        // and keeps the observer from being registered twice; passing null just detaches and shows
        // the message.
        if (this.adapter != null)
            this.adapter.unregisterAdapterDataObserver(this.observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerAdapterDataObserver(this.observer);
        this.recyclerView.setAdapter(adapter);
        // Needed because registering fires no callback for items the new adapter already holds.
        this.invalidateEmptyView();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return this.adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(@NonNull RecyclerView.ItemDecoration decoration) {
        this.recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setEmptyViewMessage(CharSequence message) {
        this.emptyView.setText(message);
    }

    /**
     * Back to the default message.
     */
    public void restoreEmptyViewMessage() {
        this.emptyView.setText(R.string.hr_empty_list_message);
    }

    /**
     * True keeps the message hidden even when the list is empty.
     */
    public void setForceEmptyViewVisibilityGone(boolean forceGone) {
        this.forceEmptyViewVisibilityGone = forceGone;
        this.invalidateEmptyView();
    }

    public void setOnEmptyViewClickedListener(OnEmptyViewClickedListener listener) {
        this.emptyView.setOnClickListener(listener == null ? null : v -> listener.onEmptyViewClicked());
    }

    /**
     * Reads the actual visibility, so it is false while the message is forced gone, even on an
     * empty list.
     */
    public boolean isEmptyViewShown() {
        return this.emptyView.getVisibility() == View.VISIBLE;
    }

    private void invalidateEmptyView() {
        // Example: 0 items and flag false gives VISIBLE; 0 items and flag true gives GONE; 3 items
        // gives GONE in either case.
        final boolean empty = this.adapter == null || this.adapter.getItemCount() == 0;
        this.emptyView.setVisibility(empty && !this.forceEmptyViewVisibilityGone ? View.VISIBLE : View.GONE);
    }
}
