/*
 * Shows card transactions as selectable RecyclerView rows, built on SelectableRecyclerAdapter. The
 * base adapter gets its selection predicate from createSelectionPredicate, inflates rows through
 * onCreateBaseViewHolder and fills them through onBindBaseViewHolder. The view holder looks up the
 * five text views once per inflated row, so binding only sets text, colors and visibility. Every
 * shown value comes from the bound transaction, its card and its currency.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicateAnything;

public class ElectronicPaymentsAdapter extends SelectableRecyclerAdapter<IHTRCreditCardTrans, ElectronicPaymentsAdapter.ElectronicPaymentViewHolder>
{
    /**
     * Views are looked up once per inflated row. Each id must exist in the list item layout,
     * because findViewById returns null otherwise and the later setText calls would then fail.
     */
    static class ElectronicPaymentViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateText;
        TextView headerText;
        TextView statusText;
        TextView description;
        TextView amountText;

        ElectronicPaymentViewHolder(View v)
        {
            super(v);

            this.dateText = v.findViewById(R.id.date_text);
            this.statusText = v.findViewById(R.id.status_text);
            this.headerText = v.findViewById(R.id.header_text);
            this.description = v.findViewById(R.id.description_text);
            this.amountText = v.findViewById(R.id.electronic_payment_amount_text);
        }
    }

    @Override
    protected SelectionPredicate<IHTRCreditCardTrans> createSelectionPredicate()
    {
        // A new SelectionPredicateAnything is returned on each call, the same predicate class the
        // other selectable adapters here use.
        return new SelectionPredicateAnything<>();
    }

    @Override
    protected ElectronicPaymentViewHolder onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
    {
        // The row is inflated with the parent for layout parameters but not attached (false),
        // because RecyclerView attaches rows itself.
        View v = inflater.inflate(R.layout.htr_layout_electronic_payment_list_item,
                parent, false);
        return new ElectronicPaymentViewHolder(v);
    }

    @Override
    protected void onBindBaseViewHolder(ElectronicPaymentViewHolder holder, IHTRCreditCardTrans transaction, int index, int itemViewType)
    {
        Context context = holder.itemView.getContext();
        holder.dateText.setText(transaction.getRefDate().toShortString());
        holder.statusText.setText(transaction.getStatusDescriptionRes());
        // The transaction supplies color resource ids rather than colors, and ContextCompat
        // resolves them to color values. The OnColor value is used for the text drawn over the
        // status background.
        holder.statusText.setBackgroundColor(ContextCompat.getColor(context, transaction.getColorRes()));
        holder.statusText.setTextColor(ContextCompat.getColor(context, transaction.getOnColorRes()));
        // Visibility is set on every bind, whatever the layout's default.
        holder.statusText.setVisibility(View.VISIBLE);

        holder.description.setText(transaction.getCreditCard().getShortDescription(context));
        // The amount is formatted by the transaction's own currency, so rows in different
        // currencies each show their own.
        String amountText = transaction.getCurrency().getFormattedValueWithSymbolOrId(context, transaction.getAmount());
        holder.amountText.setText(amountText);

        holder.headerText.setText(transaction.getDescription());
    }
}
