package com.renvalor.hruilib.hrbase.activities.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of items to pick from. The result (RESULT_OK) carries the positions, in the list
 * of getItemsList, of the items picked ({@link #RESULT_SELECTED_POSITIONS}): with single
 * selection a tap on a row picks it, with multi selection the confirm button returns the
 * checked rows.
 */
public abstract class SelectableItemsActivity<T> extends HRActivity {

    /**
     * Extra holding an int[] of the picked positions, in insertion order (initial ones first, then
     * in the order checked).
     */
    public static final String RESULT_SELECTED_POSITIONS = "selectedPositions";

    /** Positions of the checked items in the unfiltered list. */
    protected final Set<Integer> selectedItemsPositions = new LinkedHashSet<>();
    protected List<T> items = new ArrayList<>();
    protected ClickableListRecyclerAdapter<T, ItemViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_selectable_items);
        // The confirm button is needed only with multi selection. With single selection a tap on a
        // row returns at once.
        findViewById(R.id.selectable_items_confirm).setVisibility(hasMultiSelection() ? View.VISIBLE : View.GONE);
        findViewById(R.id.selectable_items_confirm).setOnClickListener(v -> returnSelection());
    }

    /**
     * The items are loaded once the subclass has read its arguments (its onCreate is over).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A subclass that finished in its onCreate (for example on bad arguments) gets no list
        // built.
        if (isFinishing())
            return;
        setTitle(getTitle(this));
        errorInfo error = new errorInfo();
        // Items are loaded before setupSelectedItems, which receives them, and before the adapter
        // is filled.
        items = getItemsList(error);
        selectedItemsPositions.clear();
        selectedItemsPositions.addAll(setupSelectedItems(items));
        adapter = onCreateAdapter();
        RecyclerView list = findViewById(R.id.selectable_items_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Set last, once the list has its layout manager and adapter and the initial selection is
        // in place, so rows bind with their checks.
        adapter.setItems(items);
    }

    /** Returns the selected positions to the caller and closes the screen. */
    protected void returnSelection() {
        // An int[] because the extra is a primitive array. An empty selection still returns
        // RESULT_OK with an empty array.
        int[] positions = new int[selectedItemsPositions.size()];
        int i = 0;
        for (Integer position : selectedItemsPositions)
            positions[i++] = position;
        setResult(RESULT_OK, new Intent().putExtra(RESULT_SELECTED_POSITIONS, positions));
        finish();
    }

    protected abstract ClickableListRecyclerAdapter<T, ItemViewHolder> onCreateAdapter();

    protected abstract List<T> getItemsList(errorInfo outError);

    protected abstract String getTitle(Context context);

    protected boolean hasMultiSelection() {
        return false;
    }

    protected boolean showSubtitles() {
        return false;
    }

    /** Positions of the items checked when the screen opens. */
    protected List<Integer> setupSelectedItems(List<T> itemList) {
        // By default nothing is checked when the screen opens.
        return new ArrayList<>();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final CheckBox selectionBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            subtitleView = itemView.findViewById(R.id.subtitle_view);
            selectionBox = itemView.findViewById(R.id.selection_box);
        }
    }
}
