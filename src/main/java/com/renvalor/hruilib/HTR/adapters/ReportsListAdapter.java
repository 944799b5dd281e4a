/*
 * Shows travel expense reports as selectable rows with a header, status badge, date range, travel
 * and error counts, the employee and a total. Binding reads number, month, dates, travel count and
 * amount from the report's summary. It reads status, errors and person info from the report
 * itself. Absent parts are hidden with GONE, which frees their space. The travel count and total
 * use INVISIBLE, which keeps the footer's layout when they are zero.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportSummaryUI;
import com.renvalor.hrobjects.HTR.HTRReportHelper;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicateAnything;
import com.renvalor.zcontrolslib.utlis.ColorHelper;

public class ReportsListAdapter extends SelectableRecyclerAdapter<IHTRReportBO, ReportsListAdapter.ReportViewHolder>
{
    /**
     * One holder per inflated row. The status is a Button, styled here only through its text,
     * background and text color.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder
    {
        TextView reportHeaderText;
        Button reportHeaderStatus;
        TextView reportDatesRange;
        TextView reportNumberOfTravels;
        TextView reportNumberOfErrors;
        ImageView reportErrorItemIcon;
        TextView reportEmployeeText;
        TextView reportTotalAmount;

        ReportViewHolder(View v)
        {
            super(v);

            this.reportHeaderText = v.findViewById(R.id.report_header_text);
            this.reportHeaderStatus = v.findViewById(R.id.report_header_status);
            this.reportDatesRange = v.findViewById(R.id.report_dates_range);
            this.reportNumberOfTravels = v.findViewById(R.id.report_number_of_travels);
            this.reportNumberOfErrors = v.findViewById(R.id.report_number_of_errors);
            this.reportErrorItemIcon = v.findViewById(R.id.report_error_item_icon);
            this.reportEmployeeText = v.findViewById(R.id.report_employee_text);
            this.reportTotalAmount = v.findViewById(R.id.report_total_amount_text);
        }
    }

    @Override
    protected SelectionPredicate<IHTRReportBO> createSelectionPredicate()
    {
        return new SelectionPredicateAnything<>();
    }

    @Override
    public ReportViewHolder onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.htr_layout_report_list_item, parent, false);
        return new ReportViewHolder(v);
    }

    @Override
    protected void onBindBaseViewHolder(ReportViewHolder holder, IHTRReportBO item, int index, int itemViewType)
    {
        Context context = holder.itemView.getContext();
        IHTRReportSummaryUI reportSummary = item.getSummary();

        // header report description
        int headerStringResId = HTRReportHelper.withReportNumber(reportSummary.getReportNumber()) ? R.string.htr_report_header_format_with_number : R.string.htr_report_header_format_without_number;

        String headerText = context.getString(headerStringResId,
                HTRReportHelper.getFormattedTravelNumber(context, reportSummary.getReportNumber()),
                reportSummary.getReferenceMonth().toMonthYearString());

        holder.reportHeaderText.setText(headerText);

        // status button status header
        boolean isStatusVisible = item.isStatusVisible();
        // The label color is derived by ColorHelper from the status color, so the text is matched
        // to whatever background the status has.
        int statusColor = item.getRequestStatus().getColor(context);
        int labelColor = ColorHelper.getTextColorForBackground(statusColor, context);
        String statusDescription = item.getRequestStatusDescription(context);

        // Text and colors are set even when the badge is GONE.
        holder.reportHeaderStatus.setVisibility(isStatusVisible ? View.VISIBLE : View.GONE);
        holder.reportHeaderStatus.setText(statusDescription);
        holder.reportHeaderStatus.setBackgroundColor(statusColor);
        holder.reportHeaderStatus.setTextColor(labelColor);

        // dates range
        holder.reportDatesRange.setText(reportSummary.getFormattedDateRange(context));

        // footer number of travels
        boolean showNumberOfTravels = reportSummary.getTravelsCount() > 0;
        // A zero count hides the text but keeps its space. The text is still set, using the plural
        // form for 0.
        holder.reportNumberOfTravels.setVisibility(showNumberOfTravels ? View.VISIBLE : View.INVISIBLE);

        // The same count selects the plural form and fills it, and its HTML is then parsed. For
        // example, 2 travels select the form for 2 and format it with 2.
        Spanned numberOfTravels = Html.fromHtml(context.getResources().getQuantityString(R.plurals.htr_report_number_of_travels, reportSummary.getTravelsCount(),
                reportSummary.getTravelsCount()));
        holder.reportNumberOfTravels.setText(numberOfTravels);

        // footer number of errors
        int totalErrors = 0;
        // Visibility depends on getAllErrors being non-null and non-empty, while the number shown
        // comes from getErrorsCount. When the views are hidden, their text is not reset.
        boolean hasOwnErrors = item.getAllErrors() != null && !item.getAllErrors().isEmpty();
        holder.reportNumberOfErrors.setVisibility(hasOwnErrors ? View.VISIBLE : View.GONE);
        holder.reportErrorItemIcon.setVisibility(hasOwnErrors ? View.VISIBLE : View.GONE);
        if (hasOwnErrors)
        {
            totalErrors = item.getErrorsCount();

            holder.reportNumberOfErrors.setVisibility(View.VISIBLE);

            // For example, 1 error selects the singular form of the errors plural and fills it
            // with 1.
            Spanned errorsText = Html.fromHtml(context.getResources().getQuantityString(R.plurals.htr_travel_report_number_of_errors, totalErrors,
                    totalErrors));
            holder.reportNumberOfErrors.setText(errorsText);
        }

        // show the employee
        if (item.showPersonInfo())
        {
            holder.reportEmployeeText.setVisibility(View.VISIBLE);
            holder.reportEmployeeText.setText(item.getPersonInfoViewTitle(context));
        }
        else
        {
            holder.reportEmployeeText.setVisibility(View.GONE);
        }

        // footer report total amount
        holder.reportTotalAmount.setVisibility(reportSummary.getTotalAmount() == 0 ? View.INVISIBLE : View.VISIBLE);
        String amountText = reportSummary.getCurrency()
                .getFormattedValueWithSymbolOrId(context, reportSummary.getTotalAmount());
        holder.reportTotalAmount.setText(amountText);
    }
}
