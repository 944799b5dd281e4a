/*
 * Shows the user's own workflow requests as dashboard cards, with an extra first card for making a
 * new request. setRequests copies the given list and redraws the whole list. Every position after
 * 0 maps to requests.get(position - 1), so the item count is always one more than the list size.
 * Clicks on either kind of card go to the single OnRequestActionListener, if one is set.
 */
package com.renvalor.hruilib.HRW.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowBaseTimelineItem;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the user's own requests on the workflow dashboard: position 0 is the "new request"
 * card, ahead of the requests' cards.
 */
public class DashboardPersonalRequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ADD_NEW = 0;
    private static final int VIEW_TYPE_REQUEST = 1;

    public interface OnRequestActionListener {
        void onRequestClick(IHRRequestHRW request);

        void onAddNewRequest();
    }

    private final List<IHRRequestHRW> requests = new ArrayList<>();
    private OnRequestActionListener onRequestActionListener;

    public void setOnRequestActionListener(OnRequestActionListener onRequestActionListener) {
        this.onRequestActionListener = onRequestActionListener;
    }

    public void setRequests(List<IHRRequestHRW> requests) {
        this.requests.clear();
        if (requests != null)
            this.requests.addAll(requests);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the add-new card, so with no requests, or with null passed to
        // setRequests, the list still shows that single card.
        return requests.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_ADD_NEW : VIEW_TYPE_REQUEST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The request layout must contain time_tv and description_tv, because onBindViewHolder
        // looks both up on every bind.
        final int layout = viewType == VIEW_TYPE_ADD_NEW ? R.layout.hrw_layout_dashboard_add_new_request : R.layout.hrw_layout_cutomizable_area;
        final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A bare anonymous holder is enough, since binding finds its views each time rather than
        // caching them.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.setOnClickListener(v -> {
                // The listener is read when the click happens, so a listener set after binding is
                // still used.
                if (onRequestActionListener != null)
                    onRequestActionListener.onAddNewRequest();
            });
            return;
        }
        // Position 0 is the add-new card, so request indices are shifted by one: position 3 shows
        // requests.get(2).
        final IHRRequestHRW request = requests.get(position - 1);
        // Title and description are written only for requests that are also timeline items. Other
        // requests keep whatever text the view already shows.
        if (request instanceof IHRWorkflowBaseTimelineItem) {
            final Context context = holder.itemView.getContext();
            ((TextView) holder.itemView.findViewById(R.id.time_tv)).setText(((IHRWorkflowBaseTimelineItem) request).getItemTitle(context));
            ((TextView) holder.itemView.findViewById(R.id.description_tv)).setText(((IHRWorkflowBaseTimelineItem) request).getItemDescription(context));
        }
        holder.itemView.setOnClickListener(v -> {
            if (onRequestActionListener != null)
                onRequestActionListener.onRequestClick(request);
        });
    }
}
