/*
 * Adds the filter box to the selectable list: each edit passes the typed text to the filterable
 * adapter, which narrows the rows. Selection is stored as positions in the unfiltered list, so
 * ticks survive changes of the filter. Rows show the item's title (and optionally its subtitle)
 * and a tick box only for multi-selection. In single selection a tap returns the picked item at
 * once.
 */
package com.renvalor.hruilib.hrbase.activities.utilities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

/**
 * A list of items to pick from, narrowed by the text typed in the filter box.
 */
public abstract class FilterableItemsActivity<T extends IFilterable> extends SelectableItemsActivity<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The box comes from the layout set up by super.onCreate and is made visible only in this
        // subclass.
        EditText filter = findViewById(R.id.selectable_items_filter);
        filter.setVisibility(View.VISIBLE);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If a subclass's onCreateAdapter returns another adapter type, typing in the box
                // changes nothing.
                if (adapter instanceof FilterableRecyclerAdapter)
                    ((FilterableRecyclerAdapter<T, ItemViewHolder>) adapter).setFilter(s.toString());
            }
        });
    }

    /**
     * By default the rows show the items' titles (and subtitles, when showSubtitles).
     */
    @Override
    protected ClickableListRecyclerAdapter<T, ItemViewHolder> onCreateAdapter() {
        return new ItemsAdapter();
    }

    protected class ItemsAdapter extends FilterableRecyclerAdapter<T, ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_layout_selectable_item, parent, false));
            // Tick boxes appear only for multi-selection; single selection works by tapping the
            // row.
            holder.selectionBox.setVisibility(hasMultiSelection() ? View.VISIBLE : View.GONE);
            return holder;
        }

        @Override
        protected void onBindViewHolder(ItemViewHolder holder, T item) {
            super.onBindViewHolder(holder, item);
            // Items without IFilterableItem show their filter text as the title and leave the
            // subtitle untouched.
            if (item instanceof IFilterableItem) {
                holder.titleView.setText(((IFilterableItem) item).getItemViewTitle(FilterableItemsActivity.this));
                holder.subtitleView.setVisibility(showSubtitles() ? View.VISIBLE : View.GONE);
                holder.subtitleView.setText(((IFilterableItem) item).getItemViewSubtitle(FilterableItemsActivity.this));
            } else
                holder.titleView.setText(item.getFilterTarget());
            // The recycled holder's old listener is removed first, otherwise setChecked would add
            // or remove the selection of the item it showed before.
            holder.selectionBox.setOnCheckedChangeListener(null);
            // The check uses the original position, not the filtered one. For example, an item at
            // position 5 that is shown first after filtering is still looked up as 5.
            holder.selectionBox.setChecked(selectedItemsPositions.contains(getOriginalPositionOfItem(item)));
            // The position is looked up again when the box is toggled rather than captured at bind
            // time.
            holder.selectionBox.setOnCheckedChangeListener((button, checked) -> {
                int position = getOriginalPositionOfItem(item);
                if (checked)
                    selectedItemsPositions.add(position);
                else
                    selectedItemsPositions.remove(position);
            });
        }

        @Override
        protected boolean onItemClick(T item, int position) {
            // With multi-selection the tick boxes carry the selection, so the tap is reported as
            // not handled.
            if (hasMultiSelection())
                return false;
            // Any earlier pick is dropped, the filtered row's position is mapped back to its
            // original position, and the selection is returned immediately.
            selectedItemsPositions.clear();
            selectedItemsPositions.add(getOriginalPositionForItemAt(position));
            returnSelection();
            return true;
        }
    }
}
