/*
 * Supplies dashboard cards of clickable list items in two row kinds: an optional leading add-new
 * card, and edit cards that show a priority marker, a body text and a footer text. getItemViewType
 * picks the kind for each position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes each holder to the base class listener setup. Whether the add-new card
 * exists depends on the incident module configuration, which is resolved lazily and cached in
 * moduleConfig.
 */
package com.renvalor.hruilib.HAU.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hruilib.R;

public class ZAuditDashboardClickableItemsAdapter extends ZAuditDashboardAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so all three must change together.
     */
    private static final int VIEW_TYPE_ADD_NEW = 0;
    private static final int VIEW_TYPE_EDIT = 1;

    /**
     * Cached incident module configuration. Null means it has not been resolved yet or there is no
     * incident module, and in either case hasNewCard resolves it again on every call.
     */
    private HRModuleConfigHAU moduleConfig;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any unknown view type falls through to the edit layout, so onCreateViewHolder never
        // returns null.
        switch (viewType) {
            case VIEW_TYPE_ADD_NEW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hau_layout_dashboard_add_new_clickable_item, parent, false);
                return new DashboardClickableItemAddNewViewHolder(view);
            case VIEW_TYPE_EDIT:
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hau_layout_dashboard_clickable_item_list, parent, false);
                return new DashboardClickbleItemEditViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type, not on the position. The edit branch casts, which
        // holds because onCreateViewHolder builds the edit holder for that type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ADD_NEW:
                setNewListener(holder);
                break;
            case VIEW_TYPE_EDIT:
                DashboardClickbleItemEditViewHolder viewHolder = (DashboardClickbleItemEditViewHolder) holder;
                setEditListener(viewHolder, position);
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add-new card. Example: with an incident module configured,
        // position 0 is add-new and positions 1, 2, ... are edit cards; without one, every
        // position, 0 included, is an edit card.
        if (position == 0 && hasNewCard()) {
            return VIEW_TYPE_ADD_NEW;
        }

        return VIEW_TYPE_EDIT;
    }

    @Override
    public boolean hasNewCard() {
        if (moduleConfig == null) {
            moduleConfig = HRModuleConfigHAU.resolveModuleForIncident();
        }
        return moduleConfig != null;
    }

    class DashboardClickableItemAddNewViewHolder extends RecyclerView.ViewHolder {

        DashboardClickableItemAddNewViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class DashboardClickbleItemEditViewHolder extends EditViewHolder {
        ImageView priorityMarker;
        TextView dateText;
        TextView descriptionText;

        DashboardClickbleItemEditViewHolder(@NonNull View itemView) {
            super(itemView);
            priorityMarker = itemView.findViewById(R.id.item_priority_marker);
            dateText = itemView.findViewById(R.id.item_date);
            descriptionText = itemView.findViewById(R.id.item_description);
        }

        @Override
        public void bindItem(IHRAuditDashboardCard item, Context context) {
            // Every bound item must also implement IHRAuditClickableListItem, or the casts throw
            // ClassCastException. Items without a priority hide the marker with INVISIBLE, which
            // keeps its layout space, and skip the colour and content description.
            priorityMarker.setVisibility(((IHRAuditClickableListItem) item).hasPriorityValue()
                    ? View.VISIBLE : View.INVISIBLE);

            if (((IHRAuditClickableListItem) item).hasPriorityValue()) {
                priorityMarker.setColorFilter(((IHRAuditClickableListItem) item).getPriority()
                        .getColor(context));
                priorityMarker.setContentDescription(((IHRAuditClickableListItem) item)
                        .getPriority().toString(context));
            }

            dateText.setText(item.getBodyText(context));
            descriptionText.setText(item.getFooterText(context));
        }
    }
}
