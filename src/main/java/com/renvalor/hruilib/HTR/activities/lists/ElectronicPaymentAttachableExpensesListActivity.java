/*
 * Lists the expense documents that a card transaction can be attached to and links the one picked.
 * The transaction comes through MemoryBundleMap under the intent's "itemKey". onCreate only reads
 * that bundle, and it is removed only after a successful link, so a recreated screen finds the
 * transaction again. returnSelection fully loads the picked document, attaches the transaction and
 * saves when the document allows it. It then either shows the errors and stays, or returns
 * RESULT_OK.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the expense document a card transaction is linked to: the picked document takes the
 * transaction and is saved; the screen then returns RESULT_OK.
 */
public class ElectronicPaymentAttachableExpensesListActivity extends FilterableItemsActivity<IHTRDocumentManagerBO> {

    private IHTRCreditCardTrans transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MemoryBundle bundle = MemoryBundleMap.getInstance().getBundle(getIntent().getIntExtra("itemKey", 0));
        // A missing bundle leaves the transaction null; the screen then finishes, and getItemsList
        // returns an empty list instead of querying.
        transaction = bundle != null ? (IHTRCreditCardTrans) bundle.get("item") : null;
        // The transaction is set before super.onCreate, so any call to getItemsList made from
        // there already sees it.
        super.onCreate(savedInstanceState);
        if (transaction == null)
            finish();
    }

    @Override
    protected List<IHTRDocumentManagerBO> getItemsList(errorInfo outError) {
        return transaction != null ? HTRLister.doListAttachableDocumentManagerBO(transaction, outError) : new ArrayList<>();
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.electronic_payment_link_to_expense);
    }

    @Override
    protected void returnSelection() {
        // With nothing selected, the screen stays open and sets no result.
        if (selectedItemsPositions.isEmpty())
            return;
        // Only one document is linked: the first position that the selection's iterator yields.
        IHTRDocumentManagerBO document = items.get(selectedItemsPositions.iterator().next());
        errorInfo errors = new errorInfo();
        document.doCompleteLoadData(errors);
        if (errors.isAllOk())
            document.getDocument().doAttachCreditCardTransaction(transaction, errors);
        // When maySaveLinkedObject is false, the save is skipped without an error, so RESULT_OK
        // still follows.
        if (errors.isAllOk() && document.maySaveLinkedObject() && document.canSaveLinkedObject(this, errors))
            document.doSaveLinkedObject(errors);
        // On any error the bundle is kept and the screen stays open, so the user can pick again.
        if (!errors.isAllOk()) {
            Toast.makeText(this, errors.toStringUI(this), Toast.LENGTH_LONG).show();
            return;
        }
        // The transaction bundle is released only here, once the link has succeeded.
        MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra("itemKey", 0));
        setResult(RESULT_OK);
        finish();
    }

    /** The transaction goes through MemoryBundleMap; its key travels as "itemKey". */
    public static Intent getIntent(Context context, IHTRCreditCardTrans item) {
        Intent intent = new Intent(context, ElectronicPaymentAttachableExpensesListActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", item);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }
}
