/*
 * Editor screen for the expense of a refund document, built on the shared item editor. The base
 * loads the expense from MemoryBundleMap and opens the fragment. This class closes the screen when
 * no expense arrived and returns the completed expense with RESULT_OK. The document editor starts
 * it with its own request code and turns that result into its own.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hruilib.HTR.fragments.editors.ExpenseRefundEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Editor of a mileage refund expense (the expense of a refund document). The main action
 * validates and saves it and returns it (RESULT_OK), as the fragment's own button saves it.
 */
public class ExpenseRefundEditorActivity extends HTREditorActivity<ExpenseRefundEditorFragment, IHTRExpenseUI> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already tried to load the item; a missing bundle leaves it null,
        // and then there is nothing to edit.
        if (item == null)
            finish();
    }

    @Override
    protected void onInvalidateTitle() {
        setTitle(R.string.htr_refund_editor_title);
    }

    @Override
    protected ExpenseRefundEditorFragment createNewFragment() {
        return ExpenseRefundEditorFragment.newInstance(isNewItem());
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        // False until the base holds the fragment and the fragment allows changes, so the action
        // stays hidden for a read-only expense.
        return canChange();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_send);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // Only validation starts here; the result and finish happen in onItemCompleted.
        getFragment().validateItemAndCallback(false);
    }

    @Override
    public void onItemCompleted(IHTRExpenseUI item, boolean ignoreMissingFields) {
        super.onItemCompleted(item, ignoreMissingFields);
        setResult(RESULT_OK, getActivityReturnData(item));
        finish();
    }

    /**
     * isNewItem stays a plain extra, read back by the base isNewItem, which selects the fragment's
     * mode.
     */
    public static Intent getIntent(Context context, IHTRExpenseUI expense, boolean isNewItem) {
        Intent intent = new Intent(context, ExpenseRefundEditorActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", expense);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));
        intent.putExtra("isNewItem", isNewItem);
        return intent;
    }
}
