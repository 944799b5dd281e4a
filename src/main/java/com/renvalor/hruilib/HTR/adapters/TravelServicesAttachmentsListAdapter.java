/*
 * Binds travel-service attachment objects into rows of a RecyclerView. onCreateViewHolder inflates
 * the row layout, and the holder looks up its image and text views once. onBindViewHolder then
 * fills them for each item: the image is loaded from the item's DMS reference, and the date, type
 * and header text come from the service UI object of the attached service, if there is one.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.images.DmsImageLoaderHelper;

public class TravelServicesAttachmentsListAdapter extends ClickableListRecyclerAdapter<IHTRTravelServiceAttachmentInfo, TravelServicesAttachmentsListAdapter.AttachmentDetailedViewHolder> {
    @Override
    public AttachmentDetailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_detailed_travel_service_attachment_list_item, parent, false);
        return new AttachmentDetailedViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(AttachmentDetailedViewHolder holder, final IHTRTravelServiceAttachmentInfo item) {
        Context context = holder.itemView.getContext();
        // One errorInfo instance is passed to every getDms and getService call in this bind, and
        // its contents are never read here.
        final errorInfo err = new errorInfo();

        // A new loader chain is built on each bind and aimed at this holder's image view, with the
        // expenses icon set as the no-image placeholder; clear() runs before the item's DMS image
        // is added.
        DmsImageLoaderHelper.createDefault(context).clear().addDmsImage(item.getDms(err)).withNoImagePlaceholder(context.getDrawable(R.drawable.icon_expenses)).into(holder.attachmentsImageView).loadImages();
        // The title is always set; the service fields are cleared when the item has no service,
        // so a recycled holder never keeps the previous row's date, type, title or header.
        holder.titleText.setText(item.getDescription());
        // getService is called again for each field below, so the non-null check here guards those
        // later calls as well.
        if (item.getService(err) != null) {
            holder.dateText.setText(item.getService(err).getServiceUI().getIntervalDescription(context));
            holder.serviceTypeText.setText(item.getService(err).getServiceUI().getService().getItemViewTitle(context));

            holder.headerText.setText(item.getService(err).getServiceUI().getDescription(context));
        } else {
            holder.dateText.setText("");
            holder.serviceTypeText.setText("");
            holder.headerText.setText("");
        }
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind;
     * headerText is also bound per item.
     */
    static class AttachmentDetailedViewHolder extends RecyclerView.ViewHolder {
        ImageView attachmentsImageView;
        TextView headerText;

        TextView dateText;
        TextView titleText;
        TextView serviceTypeText;

        AttachmentDetailedViewHolder(View itemView) {
            super(itemView);
            this.attachmentsImageView = itemView.findViewById(R.id.service_attachment_image_view);

            this.dateText = itemView.findViewById(R.id.date_text);
            this.titleText = itemView.findViewById(R.id.title_text);
            this.serviceTypeText = itemView.findViewById(R.id.service_type_text);
            headerText = itemView.findViewById(R.id.header_text);
        }
    }
}
