/*
 * Lets the user pick one report travel to link a card transaction to. getIntent parks the
 * transaction in MemoryBundleMap and passes only its integer key as "itemKey". onCreate reads the
 * transaction back before the base class builds the list. getItemsList fills the travels list and
 * a list of rows at matching positions. returnSelection uses the selected position to find the
 * travel, attaches the transaction and saves the travel, then releases the bundle only once that
 * has worked.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelSummaryUI;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the report travel a card transaction is linked to: the picked travel takes the
 * transaction and is saved; the screen then returns RESULT_OK.
 */
public class ElectronicPaymentAttachableReportTravelsListActivity extends FilterableItemsActivity<IFilterableItem> {

    private IHTRCreditCardTrans transaction;
    private final List<IHTRReportTravel> travels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that transaction is already set if the base class asks
        // getItemsList for rows during its own onCreate.
        MemoryBundle bundle = MemoryBundleMap.getInstance().getBundle(getIntent().getIntExtra("itemKey", 0));
        transaction = bundle != null ? (IHTRCreditCardTrans) bundle.get("item") : null;
        super.onCreate(savedInstanceState);
        // With no bundle or no item the screen closes. getItemsList still checks for null because
        // it may already have run inside super.onCreate.
        if (transaction == null)
            finish();
    }

    @Override
    protected boolean showSubtitles() {
        return true;
    }

    @Override
    protected List<IFilterableItem> getItemsList(errorInfo outError) {
        // Cleared on each load so that positions in the returned rows stay equal to positions in
        // travels, which returnSelection relies on.
        travels.clear();
        if (transaction != null)
            travels.addAll(HTRLister.doListAttachableReportTravels(transaction, outError));
        List<IFilterableItem> rows = new ArrayList<>();
        // One row per travel, in the same order. For example, travels [A, B] give rows [rowA,
        // rowB], so a selected position of 1 maps back to B.
        for (IHTRReportTravel travel : travels)
            rows.add(new TravelRow(this, travel.getSummary()));
        return rows;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.electronic_payment_link_to_financial_transaction);
    }

    @Override
    protected void returnSelection() {
        // With nothing selected the screen stays open and nothing is attached.
        if (selectedItemsPositions.isEmpty())
            return;
        // Only the first position the selection yields is used.
        IHTRReportTravel travel = travels.get(selectedItemsPositions.iterator().next());
        errorInfo errors = new errorInfo();
        travel.doAttachCreditCardTransaction(transaction, errors);
        // The save is tried only if the attach reported no error and the travel both may and can
        // save; an error from canSaveLinkedObject also stops it. If the travel may not save, the
        // attach alone counts as success.
        if (errors.isAllOk() && travel.maySaveLinkedObject() && travel.canSaveLinkedObject(this, errors))
            travel.doSaveLinkedObject(errors);
        // On any error the message is shown and the screen stays open with the bundle still held,
        // so the user can pick again.
        if (!errors.isAllOk()) {
            Toast.makeText(this, errors.toStringUI(this), Toast.LENGTH_LONG).show();
            return;
        }
        // The transaction's bundle is released only on success.
        MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra("itemKey", 0));
        setResult(RESULT_OK);
        finish();
    }

    /** The transaction goes through MemoryBundleMap; its key travels as "itemKey". */
    public static Intent getIntent(Context context, IHTRCreditCardTrans item) {
        Intent intent = new Intent(context, ElectronicPaymentAttachableReportTravelsListActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", item);
        // addBundle returns the int key that onCreate reads back, with 0 as its default when the
        // extra is absent.
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }

    /** A travel as a row of the list: its summary's title and subtitle. */
    private static class TravelRow implements IFilterableItem {
        private final IHTRReportTravelSummaryUI summary;
        private final String title;

        TravelRow(Context context, IHTRReportTravelSummaryUI summary) {
            this.summary = summary;
            // The title is computed once here and reused for both display and filtering, while the
            // subtitle is asked from the summary each time.
            this.title = summary.getItemViewTitle(context);
        }

        @Override
        public String getItemViewTitle(Context context) {
            return title;
        }

        @Override
        public boolean hasItemViewSubtitle() {
            return true;
        }

        @Override
        public String getItemViewSubtitle(Context context) {
            return summary.getItemViewSubtitle(context);
        }

        @Override
        public boolean hasItemViewDescription() {
            return false;
        }

        @Override
        public String getItemViewDescription(Context context) {
            return null;
        }

        @Override
        public String getFilterTarget() {
            // Filtering matches only the title, not the subtitle.
            return title;
        }
    }
}
