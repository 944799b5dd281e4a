/*
 * Turns stamp summaries, one per employee, into two-line rows of the platform's simple list
 * layout. The title joins the employee's friendly full name with the entity descriptions read from
 * the row's stored JSON tuple. The subtitle shows the first and last stamp as HH:mm and the stamp
 * count, for example 08:05 - 17:30 (4).
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hrobjects.GTL.HREntityIdent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the activity summary: the employee, the entities worked on, first and last stamp time
 * and the number of stamps.
 */
public class HRStampsEntityEmployeeAdapter extends RecyclerView.Adapter<HRStampsEntityEmployeeAdapter.ViewHolder>
{
    private final Context context;
    private List<IHRStampsEntityEmployee> entitiesEmployees = new ArrayList<>();

    public HRStampsEntityEmployeeAdapter(Context context)
    {
        this.context = context;
    }

    public void setEntitesEmployees(List<IHRStampsEntityEmployee> entitiesEmployees)
    {
        // Keeps the caller's list itself, not a copy; null becomes an empty list so getItemCount
        // works before any data arrives.
        this.entitiesEmployees = entitiesEmployees != null ? entitiesEmployees : new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        IHRStampsEntityEmployee row = entitiesEmployees.get(position);
        // For an employee with entities described A and B, the title reads as the name followed by
        // - A, B; with no entities it ends with the dash.
        holder.title.setText(row.getPersonInfo().getSbjInfo().getFriendlyFullName(context) + " - " + entitiesOf(row.getTupleJSON()));
        holder.subtitle.setText(row.getFirstStamp().toString("HH:mm") + " - " + row.getLastStamp().toString("HH:mm") + " (" + row.getStampsCount() + ")");
    }

    /** the descriptions of the entities of the stored tuple, comma-separated */
    private static String entitiesOf(String tupleJSON)
    {
        StringBuilder text = new StringBuilder();
        try
        {
            // A tuple without an entities array gives null here, so the loop never runs and the
            // text stays empty.
            JSONArray entities = new JSONObject(tupleJSON).optJSONArray("entities");
            for (int i = 0; entities != null && i < entities.length(); i++)
            {
                // Each array element is read into a fresh HREntityIdent, and a comma and space go
                // before every description but the first.
                HREntityIdent entity = new HREntityIdent("", "");
                entity.fromJSON(entities.getJSONObject(i));
                text.append(text.length() > 0 ? ", " : "").append(entity.getDescription());
            }
        }
        catch (Exception ignored)
        {
            // a tuple not stored as JSON shows no entities
        }
        return text.toString();
    }

    @Override
    public int getItemCount()
    {
        return entitiesEmployees.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView title;
        final TextView subtitle;

        ViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }
    }
}
