/*
 * Shows a selectable list of travels in which every item may be selected. Each row shows the
 * destination header, request status, date range, reason, error count, optional employee, and a
 * horizontal nested list of service counters. All nested service lists share one view pool owned
 * by the adapter. Each row owns its own ServiceCounterSmallAdapter, which is rebound per item. A
 * tap on any service counter is reported as a click on the whole travel through performItemClick.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelSummaryUI;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicateAnything;
import com.renvalor.zcontrolslib.utlis.ColorHelper;

public class TravelsListAdapter extends SelectableRecyclerAdapter<IHTRTravelBO, TravelsListAdapter.TravelViewHolder> {
    /**
     * Created once per adapter and handed to every row's nested RecyclerView, so service counter
     * views can be reused across rows instead of each row keeping its own.
     */
    private RecyclerView.RecycledViewPool sharedServicePool = new RecyclerView.RecycledViewPool();

    @Override
    protected SelectionPredicate<IHTRTravelBO> createSelectionPredicate() {
        return new SelectionPredicateAnything<>();
    }

    @Override
    public TravelViewHolder onCreateBaseViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.htr_layout_planned_travel_list_item, parent, false);
        return new TravelViewHolder(view);
    }

    @Override
    protected void onBindBaseViewHolder(final TravelViewHolder holder, final IHTRTravelBO item, int position, int subPosition) {
        Context context = holder.itemView.getContext();

        String travelTitle;
        // When there are more than one intermediate route points, the plural header is used with
        // the count minus one. For example, 3 points passes 2 as both the quantity and the format
        // argument. With 0 or 1 point, the single-destination format is used.
        int itemsCount = item.getRoutePointMgr().getIntermediatePoints().size();
        IHTRTravelSummaryUI summary = item.getSummary();
        if (itemsCount > 1)
            travelTitle = context.getResources().getQuantityString(R.plurals.htr_travel_item_many_destinations_header_format, itemsCount - 1, summary.getDestinationPoint().getPointTitle(context), (itemsCount - 1));
        else
            travelTitle = context.getString(R.string.htr_travel_item_header_format, summary.getDestinationPoint().getPointTitle(context));
        holder.travelHeaderText.setText(travelTitle);

        // Status text and colours are always written even when the status is hidden, and the text
        // colour is derived from the status background colour.
        boolean showRequestsStatuses = item.isStatusVisible();
        int statusColor = item.getRequestStatus().getColor(context);
        int textColor = ColorHelper.getTextColorForBackground(statusColor, context);
        String statusText = item.getRequestStatusDescription(context);
        holder.travelHeaderStatus.setVisibility(showRequestsStatuses ? View.VISIBLE : View.GONE);
        holder.travelHeaderStatus.setText(statusText);
        holder.travelHeaderStatus.setBackgroundColor(statusColor);
        holder.travelHeaderStatus.setTextColor(textColor);

        holder.travelDatesRange.setText(summary.getFormattedDateRangeInProgress(context));

        // The reason line reuses the header format string, filled with the destination's reason
        // description instead of its title.
        holder.travelReasonText.setText(context.getString(R.string.htr_travel_item_header_format, summary.getDestinationPoint().getReasonDescription(context)));

        // Errors appear only for a non-null, non-empty error list, yet the number shown comes from
        // getErrorsCount. The plural string is parsed as HTML, so it may carry markup.
        boolean showError = item.getAllErrors() != null && !item.getAllErrors().isEmpty();
        holder.travelNumberOfErrors.setVisibility(showError ? View.VISIBLE : View.GONE);
        holder.travelErrorItemIcon.setVisibility(showError ? View.VISIBLE : View.GONE);
        if (showError) {
            int errorCount = item.getErrorsCount();
            holder.travelNumberOfErrors.setVisibility(View.VISIBLE);
            final Spanned errorText = Html.fromHtml(context.getResources().getQuantityString(R.plurals.htr_travel_report_number_of_errors, errorCount, errorCount));
            holder.travelNumberOfErrors.setText(errorText);
        }

        if (item.showPersonInfo()) {
            holder.travelEmployeeText.setVisibility(View.VISIBLE);
            holder.travelEmployeeText.setText(item.getPersonInfoViewTitle(context));
        } else
            holder.travelEmployeeText.setVisibility(View.GONE);

        // The full service manager drives the counters only when the summary has full detail data
        // and a manager exists. Otherwise the counters are built from the summary and the allowed
        // services list.
        if (summary.hasFullDetailData() && item.getServiceMgr() != null)
            holder.servicesCounterAdapter.setTravelServiceMgr(item.getServiceMgr());
        else
            holder.servicesCounterAdapter.setTravelSummaryUI(summary, item.listAllowedTravelServices());
        // The listener is replaced on every bind so it captures the current item; a recycled
        // holder therefore reports the travel it now shows.
        holder.servicesCounterAdapter.setOnServiceClick(new ServiceCounterSmallAdapter.OnServiceClick() {
            @Override
            public void onServiceClick(IHRCompanyTravelServiceHTR service) {
                performItemClick(item);
            }
        });
    }

    /**
     * Non-static so the constructor can attach the adapter's sharedServicePool to the nested list.
     */
    class TravelViewHolder extends RecyclerView.ViewHolder {
        TextView travelHeaderText;
        Button travelHeaderStatus;
        TextView travelReasonText;
        TextView travelDatesRange;
        TextView travelNumberOfErrors;
        RecyclerView servicesListView;
        ImageView travelErrorItemIcon;
        TextView travelEmployeeText;

        ServiceCounterSmallAdapter servicesCounterAdapter;

        TravelViewHolder(View view) {
            super(view);
            travelHeaderText = view.findViewById(R.id.report_header_text);
            travelHeaderStatus = view.findViewById(R.id.report_header_status);
            travelDatesRange = view.findViewById(R.id.report_dates_range);
            travelReasonText = view.findViewById(R.id.report_reason_text);
            travelNumberOfErrors = view.findViewById(R.id.report_number_of_errors);
            travelErrorItemIcon = view.findViewById(R.id.report_error_item_icon);
            this.travelEmployeeText = view.findViewById(R.id.report_employee_text);
            servicesListView = view.findViewById(R.id.report_requested_services);
            servicesListView.setRecycledViewPool(sharedServicePool);
            // Service counters are laid out horizontally, left to right.
            servicesListView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            servicesCounterAdapter = new ServiceCounterSmallAdapter();
            servicesListView.setAdapter(servicesCounterAdapter);
        }
    }
}
