package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.HTR.fragments.editors.DocumentEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of an expense document (its head: type, date, amount, supplier, payment, notes). The main
 * action validates and saves it and returns it (RESULT_OK); leaving a new document returns result
 * code 3, by which the caller deletes it.
 */
public class DocumentManagerEditorActivity extends HTREditorActivity<DocumentEditorFragment, IHTRDocumentManagerBO> {

    /** Result code asking the caller to delete the new document left unsaved. */
    private static final int RESULT_DELETE_NEW_DOCUMENT = 3;
    /** Request code of the refund editor, which edits the expense of a refund document. */
    private static final int EDIT_REFUND_EXPENSE_REQUEST_CODE = 5440;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item is null when no bundle was found, or when the factory in
        // getIntentForNewDocumentFromCreditCardTransaction failed. The refund editor opens only on
        // first creation, so recreating this screen does not open it a second time. A refund
        // document must hold at least one expense, because get(0) is read.
        if (item == null)
            finish();
        else if (item.isRefundDocument() && savedInstanceState == null) {
            // the expense of a refund document is edited in the refund editor
            startActivityForResult(ExpenseRefundEditorActivity.getIntent(this, item.getExpenses().get(0), isNewItem()),
                    EDIT_REFUND_EXPENSE_REQUEST_CODE);
        }
    }

    /**
     * The refund editor returns the expense: the caller gets the document back as from this
     * editor (RESULT_OK, or the delete code for a new document left unsaved).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class.
        if (requestCode != EDIT_REFUND_EXPENSE_REQUEST_CODE)
            return;
        if (resultCode == RESULT_OK)
            setResult(RESULT_OK, getActivityReturnData(item));
        else if (isNewItem())
            setResult(RESULT_DELETE_NEW_DOCUMENT, getActivityReturnData(item));
        else
            manageActivityCancel();
        // This screen always finishes after the refund editor returns, so a refund document never
        // stays here.
        finish();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_document_editor_title);
    }

    @Override
    protected DocumentEditorFragment createNewFragment() {
        return DocumentEditorFragment.newInstance(isNewItem());
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        // Hidden until the fragment is retrieved and reports that the document can change.
        return canChange();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_send);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // A valid document comes back through onItemCompleted.
        getFragment().validateItemAndCallback(false);
    }

    @Override
    public void onItemCompleted(IHTRDocumentManagerBO item, boolean ignoreMissingFields) {
        super.onItemCompleted(item, ignoreMissingFields);
        setResult(RESULT_OK, getActivityReturnData(item));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, so the caller receives
        // it. A new document goes back with the delete code so the caller can remove it; an
        // existing one is cancelled.
        if (isNewItem())
            setResult(RESULT_DELETE_NEW_DOCUMENT, getActivityReturnData(item));
        else
            manageActivityCancel();
        super.onBackPressed();
    }

    /**
     * A new draft document made from the card transaction (its date, amount and description), to
     * edit and save.
     */
    public static Intent getIntentForNewDocumentFromCreditCardTransaction(Context context, IHTRCreditCardTrans transaction) {
        errorInfo errors = new errorInfo();
        IHTRDocumentManagerBO document = HTRLister.factoryNewDraftFromCreditCardTrans(transaction, errors);
        Intent intent = new Intent(context, DocumentManagerEditorActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        // If the factory reports an error, the bundle holds null and the editor finishes at once.
        // The document is always treated as new.
        bundle.put("item", errors.isAllOk() ? document : null);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));
        intent.putExtra("isNewItem", true);
        return intent;
    }
}
