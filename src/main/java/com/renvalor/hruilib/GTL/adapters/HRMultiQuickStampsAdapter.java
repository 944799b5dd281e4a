/*
 * Shows stamps in a RecyclerView using the platform's two-line row layout. onCreateViewHolder
 * inflates the row, the holder looks up its two text views once, and onBindViewHolder fills them
 * from the stamp at the position: the person's friendly full name above and the stamp time below.
 */
package com.renvalor.hruilib.GTL.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.HRStampData;

import java.util.ArrayList;
import java.util.List;

/**
 * The stamps of a multi quick session: a row per stamp with the person's name and the time.
 */
public class HRMultiQuickStampsAdapter extends RecyclerView.Adapter<HRMultiQuickStampsAdapter.ViewHolder>
{
    private List<HRStampData> data = new ArrayList<>();

    /** Shows the list given (kept, not copied: the session adds to it). */
    public void setData(List<HRStampData> data)
    {
        // A null list is accepted here; getItemCount then reports zero rows, so no bind reads from
        // it.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        HRStampData stamp = data.get(position);
        holder.title.setText(stamp.getPersonInfo().getSbjInfo().getFriendlyFullName(holder.itemView.getContext()));
        // Only the time is shown, as hours and minutes on a 24-hour clock, for example 14:05; the
        // date is left out.
        holder.subtitle.setText(stamp.getDateTime().toString("HH:mm"));
    }

    @Override
    public int getItemCount()
    {
        // Guards against the null that setData may store.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView title;
        final TextView subtitle;

        ViewHolder(View itemView)
        {
            super(itemView);
            // text1 and text2 are the two TextViews of simple_list_item_2; they are looked up once
            // per holder rather than on every bind.
            title = itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }
    }
}
