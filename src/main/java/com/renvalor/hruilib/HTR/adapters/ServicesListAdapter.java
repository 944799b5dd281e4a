/*
 * Lists the services of a travel, one row each with its type title, description and interval, plus
 * a delete button. Items and row clicks belong to ClickableListRecyclerAdapter, whose binding runs
 * first in onBindViewHolder. Deletion goes through a separate listener that the host sets with
 * setOnServiceItemActionListener. The adapter never removes a row itself: it only reports the
 * service whose delete button was tapped.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/**
 * The services of a travel: type, description and interval of each, with a delete button.
 */
public class ServicesListAdapter extends ClickableListRecyclerAdapter<IHTRTravelServiceBO, ServicesListAdapter.ServiceViewHolder> {

    /**
     * Host callback for a row's delete button; the host decides what deleting the service means.
     */
    public interface OnServiceItemActionListener {
        void onDeleteService(IHTRTravelServiceBO travelService);
    }

    /**
     * May be null, and then taps on delete are ignored.
     */
    private OnServiceItemActionListener onServiceItemActionListener;

    public void setOnServiceItemActionListener(OnServiceItemActionListener listener) {
        this.onServiceItemActionListener = listener;
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_travel_service_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        // The superclass binding runs before the texts and the delete click are set, so its own
        // handling of the row is kept.
        super.onBindViewHolder(holder, position);
        final IHTRTravelServiceBO service = getItemAt(position);
        Context context = holder.itemView.getContext();
        holder.serviceTypeText.setText(service.getServiceUI().getService().getItemViewTitle(context));
        holder.headerText.setText(service.getServiceUI().getDescription(context));
        holder.dateText.setText(service.getServiceUI().getIntervalDescription(context));
        // The click listener is replaced on every bind, because a recycled holder would otherwise
        // report the service it showed before. The listener field is read at tap time, so a
        // listener set after binding still applies.
        holder.deleteButton.setOnClickListener(v -> {
            if (onServiceItemActionListener != null)
                onServiceItemActionListener.onDeleteService(service);
        });
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        final TextView serviceTypeText;
        final TextView headerText;
        final TextView dateText;
        final View deleteButton;

        ServiceViewHolder(View itemView) {
            super(itemView);
            serviceTypeText = itemView.findViewById(R.id.service_type_text);
            headerText = itemView.findViewById(R.id.header_text);
            dateText = itemView.findViewById(R.id.date_text);
            deleteButton = itemView.findViewById(R.id.delete_service_button);
        }
    }
}
