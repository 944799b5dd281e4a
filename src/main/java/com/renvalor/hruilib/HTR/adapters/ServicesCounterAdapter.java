/*
 * Shows one cell for each service type that the travel allows, with the type's title and the
 * number of the travel's services of that type. setTravelServiceMgr rebuilds two parallel lists,
 * types and counts, which have the same length and share indexes. It then redraws everything.
 * onBindViewHolder reads both lists at the adapter position, and getItemCount follows the types
 * list. The counts are a snapshot: they change only when setTravelServiceMgr is called again.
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
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per service type the travel allows: the type and how many services of it the travel has.
 */
public class ServicesCounterAdapter extends RecyclerView.Adapter<ServicesCounterAdapter.CounterViewHolder> {

    /**
     * Parallel to counts: index i of each list belongs to the same cell.
     */
    private final List<IHRCompanyTravelServiceHTR> serviceTypes = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();

    /**
     * Both lists are cleared first, so a repeated call replaces the cells instead of appending to
     * them. Counting is a nested loop that compares every service's type with every allowed type
     * through equals. For example, 3 allowed types and 5 services make 15 comparisons. A service
     * whose type is not allowed is counted nowhere, and an allowed type with no services shows 0.
     */
    public void setTravelServiceMgr(IHTRTravelServiceMgr travelServiceMgr) {
        serviceTypes.clear();
        counts.clear();
        for (IHRCompanyTravelServiceHTR serviceType : travelServiceMgr.listAllowedCompanyTravelServices()) {
            int count = 0;
            for (IHTRTravelServiceBO service : travelServiceMgr.getServices())
                if (serviceType.equals(service.getServiceUI().getService()))
                    count++;
            serviceTypes.add(serviceType);
            counts.add(count);
        }
        // Cells may be added, removed and changed in one call, so the whole set is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CounterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CounterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_service_counter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CounterViewHolder holder, int position) {
        holder.titleText.setText(serviceTypes.get(position).getItemViewTitle(holder.itemView.getContext()));
        holder.countText.setText(String.valueOf(counts.get(position)));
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
