/*
 * RecyclerView adapter that lists the entries of an IHRBidirectionalErrors holder as one text row
 * each, using the apps_layout_error_item layout. setErrors swaps the holder and refreshes the
 * whole list. The item count is zero while either the holder or its error list is null. Each row
 * casts its entry to IHRDbBidirectionalSE and shows the text from getErrorText.
 */
package com.renvalor.hruilib.apps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hruilib.R;

public class ErrorsAdapter extends RecyclerView.Adapter<ErrorsAdapter.ErrorViewHolder> {

    private IHRBidirectionalErrors errors;

    public void setErrors(IHRBidirectionalErrors errors) {
        this.errors = errors;
        // A full refresh, since the new holder can differ in size and content.
        notifyDataSetChanged();
    }

    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_error_item, parent, false);
        return new ErrorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ErrorViewHolder holder, int position) {
        if (errors.getAllErrors() != null) {
            // Every entry in the list must be an IHRDbBidirectionalSE, or this cast throws
            // ClassCastException.
            IHRDbBidirectionalSE error = (IHRDbBidirectionalSE) errors.getAllErrors().get(position);

            if (error != null) {
                holder.errorView.setText(getErrorText(error));
            }
        }
    }

    @Override
    public int getItemCount() {
        return errors != null && errors.getAllErrors() != null ? errors.getAllErrors().size() : 0;
    }

    /**
     * Hook that subclasses can override to format a row. By default it shows the error's info
     * text.
     */
    protected CharSequence getErrorText(IHRDbBidirectionalSE error) {
        return error.getInfos();
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {

        TextView errorView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            errorView = itemView.findViewById(R.id.error_item_text);
        }
    }

}
