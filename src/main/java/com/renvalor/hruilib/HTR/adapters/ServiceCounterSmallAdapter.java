/*
 * Feeds a RecyclerView with service-type chips, each showing a title and a count text, held in two
 * parallel lists of equal length. setTravelServiceMgr fills them with each allowed service type
 * and the number of the manager's services of that type. setTravelSummaryUI fills them with the
 * given allowed types and empty counts. Binding reads both lists at the same position and passes
 * clicks to the listener, if one is set.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelSummaryUI;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The small strip of service types in a travel row: with the travel's services loaded, the types
 * with their counts; otherwise the types the travel allows, without counts.
 */
public class ServiceCounterSmallAdapter extends RecyclerView.Adapter<ServiceCounterSmallAdapter.CounterViewHolder> {

    public interface OnServiceClick {
        void onServiceClick(IHRCompanyTravelServiceHTR service);
    }

    private final List<IHRCompanyTravelServiceHTR> serviceTypes = new ArrayList<>();
    private final List<String> counts = new ArrayList<>();
    private OnServiceClick onServiceClick;

    public void setTravelServiceMgr(IHTRTravelServiceMgr travelServiceMgr) {
        serviceTypes.clear();
        counts.clear();
        // Counts are kept per allowed type, with every service checked for each type; for example,
        // 3 types and 5 services make 15 comparisons. A type with no services shows "0", and
        // services whose type is not among the allowed ones are not counted.
        for (IHRCompanyTravelServiceHTR serviceType : travelServiceMgr.listAllowedCompanyTravelServices()) {
            int count = 0;
            for (IHTRTravelServiceBO service : travelServiceMgr.getServices())
                if (serviceType.equals(service.getServiceUI().getService()))
                    count++;
            serviceTypes.add(serviceType);
            counts.add(String.valueOf(count));
        }
        // Both lists were rebuilt from scratch, so every chip is redrawn.
        notifyDataSetChanged();
    }

    public void setTravelSummaryUI(IHTRTravelSummaryUI summary, List<IHRCompanyTravelServiceHTR> allowedServices) {
        serviceTypes.clear();
        counts.clear();
        // A null list leaves the adapter empty. Each type gets an empty count, so its count text
        // shows nothing.
        if (allowedServices != null)
            for (IHRCompanyTravelServiceHTR serviceType : allowedServices) {
                serviceTypes.add(serviceType);
                counts.add("");
            }
        notifyDataSetChanged();
    }

    public void setOnServiceClick(OnServiceClick onServiceClick) {
        this.onServiceClick = onServiceClick;
    }

    @NonNull
    @Override
    public CounterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CounterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_service_counter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CounterViewHolder holder, int position) {
        final IHRCompanyTravelServiceHTR serviceType = serviceTypes.get(position);
        holder.titleText.setText(serviceType.getItemViewTitle(holder.itemView.getContext()));
        holder.countText.setText(counts.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so a listener set after binding still receives
            // clicks; with none set, a tap does nothing.
            if (onServiceClick != null)
                onServiceClick.onServiceClick(serviceType);
        });
    }

    @Override
    public int getItemCount() {
        return serviceTypes.size();
    }

    static class CounterViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView countText;

        CounterViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.service_type_text);
            countText = itemView.findViewById(R.id.service_count_text);
        }
    }
}
