/*
 * Lists a report's travels as clickable rows, each with an attachment thumbnail, a date range, a
 * header describing the route and a total amount. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it from one travel. All shown values come from the travel's summary,
 * route points and additional data.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelSummaryUI;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.images.DmsImageLoaderHelper;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

public class ReportTravelsAdapter extends ClickableListRecyclerAdapter<IHTRReportTravel, ReportTravelsAdapter.ReportTravelViewHolder>
{
    /**
     * Caches the four row views once per inflated row.
     */
    static class ReportTravelViewHolder extends RecyclerView.ViewHolder
    {
        TextView travelHeaderDescription;
        TextView travelDateRangeText;
        TextView totalAmount;
        ImageView attachmentsImageView;

        ReportTravelViewHolder(View v)
        {
            super(v);
            this.attachmentsImageView = v.findViewById(R.id.travel_attachment_image_view);
            this.travelHeaderDescription = v.findViewById(R.id.travel_header_text);
            this.travelDateRangeText = v.findViewById(R.id.travel_date_range_text);
            this.totalAmount = v.findViewById(R.id.travel_total_amount_text);
        }
    }

    @Override
    public ReportTravelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_travel_list_item, parent, false);
        return new ReportTravelViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(ReportTravelViewHolder holder, IHTRReportTravel item)
    {
        Context context = holder.itemView.getContext();

        // Thumbnails come from every attachment contained in the travel's summary.
        DmsImageLoaderHelper imageHelper = DmsImageLoaderHelper.createDefault(context)
                .clear()
                .addAllDmsImages(item.getSummary().getAllContainedAttachments());

        // Errors on the travel or beneath it make the error icon, tinted in the theme's error
        // color, the override image.
        if (item.hasOwnErrors() || item.hasUnderlyingErrors())
        {
            imageHelper.withOverrideImage(context.getDrawable(R.drawable.icon_error))
                    .withOverrideImageColor(ThemeColorHelper.getThemeColor(context, R.attr.colorError));
        }

        // Without images, the attach icon is shown as the placeholder.
        imageHelper.withNoImagePlaceholder(context.getDrawable(R.drawable.icon_attach))
                .into(holder.attachmentsImageView)
                .loadImages();

        holder.travelDateRangeText.setText(item.getSummary().getFormattedDateRange(context));

        // header: auto-fill range description, or the destination plus the count of further stops
        int numberOfIntermediatePoints = item.getRoutePointMgr().getIntermediatePoints().size();

        String travelDescription;

        IHTRReportTravelSummaryUI travelSummary = item.getSummary();
        // A range auto-fill description takes precedence over any route. Only without it do the
        // intermediate points decide between the plural format and the single-destination format.
        if (item.getAdditionalData().getAdditionalData().hasRangeAutoFill())
        {
            travelDescription = item.getAdditionalData().getAdditionalData().getRangeAutoFillDescription();
        }
        else if (numberOfIntermediatePoints > 1)
        {
            // Both the plural choice and the shown number use the point count minus one. For
            // example, 3 intermediate points select the plural form for 2 and fill it with the
            // destination title and 2. With 0 or 1 point, the next branch shows the destination
            // alone.
            travelDescription = context.getResources().getQuantityString(R.plurals.htr_travel_item_many_destinations_header_format, numberOfIntermediatePoints - 1,
                    travelSummary.getDestinationPoint().getPointTitle(context), numberOfIntermediatePoints - 1);
        }
        else
        {
            travelDescription = context.getString(R.string.htr_travel_item_header_format, travelSummary.getDestinationPoint().getPointTitle(context));
        }
        holder.travelHeaderDescription.setText(travelDescription);

        // The total is formatted with the summary's own currency.
        String totalAmountText = item.getSummary().getCurrency()
                .getFormattedValueWithSymbolOrId(context, item.getSummary().getTotalAmount());
        holder.totalAmount.setText(totalAmountText);
    }
}
