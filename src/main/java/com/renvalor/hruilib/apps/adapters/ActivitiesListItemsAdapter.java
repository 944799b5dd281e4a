package com.renvalor.hruilib.apps.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.decorations.HeaderStickyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities list of the dashboard: the to-do items waiting for the user, grouped under the
 * menu choice they belong to; an item opens its choice. The grand total of the items is reported
 * whenever the list changes.
 */
public class ActivitiesListItemsAdapter extends RecyclerView.Adapter<ActivitiesListItemsAdapter.ItemViewHolder>
        implements HeaderStickyAdapter<ActivitiesListItemsAdapter.HeaderViewHolder> {

    public interface OnActivitiesListItemClickedListener {
        void onActivitiesListItemClicked(HighlightedItemInfo itemInfo);
    }

    public interface OnActivitiesListGrandTotalUpdateListener {
        void onActivitiesListGrandTotalUpdate(int grandTotal);
    }

    /**
     * A kind of to-do item of a menu choice, with how many are waiting.
     */
    public static class HighlightedItemInfo implements Comparable<HighlightedItemInfo> {
        private final String groupDescription;
        private final String description;
        private final int highlightedItemsCount;
        private final int warningItemsCount;
        private final int navigationMenuItemIdLink;
        private final Bundle onClickArguments;

        /**
         * @param groupDescription         the menu choice the items belong to
         * @param description              the kind of items
         * @param highlightedItemsCount    how many are waiting
         * @param warningItemsCount        how many of them are past their deadline warning
         * @param navigationMenuItemIdLink the navigation menu item that opens them
         * @param onClickArguments         the extras of the screen opened
         */
        public HighlightedItemInfo(String groupDescription, String description, int highlightedItemsCount,
                                   int warningItemsCount, int navigationMenuItemIdLink, Bundle onClickArguments) {
            this.groupDescription = groupDescription;
            this.description = description;
            this.highlightedItemsCount = highlightedItemsCount;
            this.warningItemsCount = warningItemsCount;
            this.navigationMenuItemIdLink = navigationMenuItemIdLink;
            this.onClickArguments = onClickArguments;
        }

        public int getHighlightedItemsCount() {
            return highlightedItemsCount;
        }

        public int getWarningItemsCount() {
            return warningItemsCount;
        }

        public int getNavigationMenuItemIdLink() {
            return navigationMenuItemIdLink;
        }

        public Bundle getOnClickArguments() {
            return onClickArguments;
        }

        public String getGroupDescription() {
            return groupDescription;
        }

        public String getDescription() {
            return description;
        }

        /**
         * By group, then items with warnings first, then by description.
         */
        @Override
        public int compareTo(@NonNull HighlightedItemInfo other) {
            // Example: in group "A", an item with 2 warnings comes before one with 0. Ties are
            // broken by description.
            int result = compare(this.groupDescription, other.groupDescription);
            if (result == 0)
                result = Integer.compare(other.warningItemsCount, this.warningItemsCount);
            if (result == 0)
                result = compare(this.description, other.description);
            return result;
        }

        private static int compare(String a, String b) {
            // Null sorts as "", so before any text. The comparison is case-sensitive: "Zeta" comes
            // before "alpha".
            return (a == null ? "" : a).compareTo(b == null ? "" : b);
        }
    }

    private final List<HighlightedItemInfo> itemsInfo = new ArrayList<>();
    private OnActivitiesListItemClickedListener itemClickedListener;
    private OnActivitiesListGrandTotalUpdateListener grandTotalUpdateListener;

    public void setOnActivitiesListItemClickedListener(OnActivitiesListItemClickedListener listener) {
        this.itemClickedListener = listener;
    }

    public void setOnActivitiesListGrandTotalUpdateListener(OnActivitiesListGrandTotalUpdateListener listener) {
        this.grandTotalUpdateListener = listener;
    }

    /**
     * Replaces the items (in the given order) and reports the new grand total.
     */
    public void setItemsInfo(List<HighlightedItemInfo> items) {
        // Items are copied into this adapter's own list and are not sorted here; the order given
        // decides where each header falls.
        this.itemsInfo.clear();
        if (items != null)
            this.itemsInfo.addAll(items);
        int grandTotal = 0;
        // The total adds the highlighted counts, not the warning counts or the number of rows:
        // counts 3 and 5 give 8. An empty or null list reports 0.
        for (HighlightedItemInfo item : this.itemsInfo)
            grandTotal += item.getHighlightedItemsCount();
        // A listener set after this call hears nothing until the next setItemsInfo.
        if (this.grandTotalUpdateListener != null)
            this.grandTotalUpdateListener.onActivitiesListGrandTotalUpdate(grandTotal);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apps_layout_activities_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final HighlightedItemInfo item = this.itemsInfo.get(position);
        holder.description.setText(item.getDescription());
        holder.count.setText(String.valueOf(item.getHighlightedItemsCount()));
        // The item is captured at bind time, but the listener is read at click time, so a listener
        // set later still gets the click.
        holder.itemView.setOnClickListener(v -> {
            if (this.itemClickedListener != null)
                this.itemClickedListener.onActivitiesListItemClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return this.itemsInfo.size();
    }

    @Override
    public RecyclerView.Adapter<?> getRecyclerViewAdapter() {
        return this;
    }

    /**
     * The items of one menu choice share a header.
     */
    @Override
    public long getHeaderId(int position) {
        // Out-of-range positions get -1, which no menu item id here is expected to match.
        if (position < 0 || position >= this.itemsInfo.size())
            return -1L;
        // The header is grouped by navigation menu item id, while its title is the group
        // description. Two groups with the same id share one header.
        return this.itemsInfo.get(position).getNavigationMenuItemIdLink();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apps_layout_activities_list_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        // The title comes from whichever item sits at the position given.
        viewHolder.title.setText(this.itemsInfo.get(position).getGroupDescription());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView count;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.description = itemView.findViewById(R.id.activities_list_item_description);
            this.count = itemView.findViewById(R.id.activities_list_item_count);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.activities_list_header_title);
        }
    }
}
