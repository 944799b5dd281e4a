/*
 * Read-only view of one card transaction, built on the editor base. canChange always returns
 * false, initViews does nothing, and bindViews writes the item's fields into five text views. The
 * two canLink methods let the host decide which link actions to offer. Both require a set item
 * that is not already linked. One also requires that the item may go to an expense, the other that
 * it may go to a travel.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * Read-only summary of one card transaction: date, description, amount, status and what it is
 * linked to.
 */
public class ElectronicPaymentSummaryFragment extends HRBaseEditorFragment<IHTRCreditCardTrans> {

    private TextView dateText;
    private TextView descriptionText;
    private TextView amountText;
    private TextView statusText;
    private TextView linkedText;

    public static ElectronicPaymentSummaryFragment newInstance() {
        return new ElectronicPaymentSummaryFragment();
    }

    @Override
    public boolean canChange() {
        return false;
    }

    /** The transaction may go to an expense and is not linked yet. */
    public boolean canLinkToExpense() {
        // A null item gives false, so the host can ask before the item is set.
        return item != null && item.mayLinkedToExpense() && !item.isLinked();
    }

    /** The transaction may go to a travel and is not linked yet. */
    public boolean canLinkToFinancialTransaction() {
        return item != null && item.mayLinkedToTravel() && !item.isLinked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.htr_fragment_electronic_payment_summary, container, false);
        dateText = root.findViewById(R.id.date_text);
        descriptionText = root.findViewById(R.id.description_text);
        amountText = root.findViewById(R.id.electronic_payment_amount_text);
        statusText = root.findViewById(R.id.status_text);
        linkedText = root.findViewById(R.id.electronic_payment_linked_text);
        return root;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews() {
        Context context = getContext();
        dateText.setText(item.getRefDate().toShortString());
        descriptionText.setText(item.getDescription());
        // The amount is formatted by the transaction's own currency, with its symbol or id.
        amountText.setText(item.getCurrency().getFormattedValueWithSymbolOrId(context, item.getAmount()));
        statusText.setText(item.getStatusDescriptionRes());
        // The status text, its background and its text colour all come from resources the item
        // names, so each status draws its own badge.
        statusText.setBackgroundColor(ContextCompat.getColor(context, item.getColorRes()));
        statusText.setTextColor(ContextCompat.getColor(context, item.getOnColorRes()));
        // The linked line uses GONE, so it takes no space when the transaction is not linked; its
        // text is set only when it is shown.
        linkedText.setVisibility(item.isLinked() ? View.VISIBLE : View.GONE);
        if (item.isLinked())
            linkedText.setText(item.getLinkedObjectDescription(context));
    }
}
