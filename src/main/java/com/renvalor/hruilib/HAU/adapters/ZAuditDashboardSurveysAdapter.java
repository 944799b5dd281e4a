/*
 * Binds the survey cards of the audit dashboard. Every row is inflated from the survey item
 * layout, and binding and click wiring are left to the base class's setEditListener, which takes
 * the item for the position and forwards a tap as onCardClick. Because hasNewCard stays false,
 * each position maps directly to the item at the same index.
 */
package com.renvalor.hruilib.HAU.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;
import com.renvalor.hruilib.R;

/**
 * Dashboard adapter of the surveys: one card per survey (date and description), no add-new card.
 */
public class ZAuditDashboardSurveysAdapter extends ZAuditDashboardAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hau_layout_dashboard_survey_item, parent, false);
        return new SurveyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SurveyViewHolder.
        setEditListener((SurveyViewHolder) holder, position);
    }

    static class SurveyViewHolder extends EditViewHolder {
        final TextView dateText;
        final TextView descriptionText;

        SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.item_date);
            descriptionText = itemView.findViewById(R.id.item_description);
        }

        @Override
        public void bindItem(IHRAuditDashboardCard item, Context context) {
            // The card's body text fills the date field and its footer text fills the description
            // field.
            dateText.setText(item.getBodyText(context));
            descriptionText.setText(item.getFooterText(context));
        }
    }
}
