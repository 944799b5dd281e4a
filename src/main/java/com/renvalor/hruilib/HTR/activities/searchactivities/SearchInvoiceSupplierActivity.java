/*
 * Lists the suppliers a document allows and returns the one the user picks. The document comes
 * through MemoryBundleMap under "documentKey" and is read in onCreate before the base class builds
 * the list. getItemsList fills suppliers and rows at the same positions. returnSelection maps the
 * selected position back to a supplier, releases the document's bundle and adds a new bundle
 * holding the supplier for the caller to take.
 */
package com.renvalor.hruilib.HTR.activities.searchactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the supplier of an invoice among those the document allows (name, VAT number and place).
 * The picked supplier goes back through MemoryBundleMap: the "selectedItemsDataKey" extra is the
 * bundle's key, "selectedItemsObjectKey" the entry's name.
 */
public class SearchInvoiceSupplierActivity extends FilterableItemsActivity<IFilterableItem> {

    /**
     * The entry name under which the supplier is stored in the result bundle. It is also sent as
     * "selectedItemsObjectKey", so the caller can read it back from the intent.
     */
    private static final String SUPPLIER_ENTRY = "supplier";

    private IHTRDocumentUI document;
    private final List<IHRSuppliersHTR> suppliers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundle only reads here, so the document's bundle stays in the map until a supplier is
        // returned.
        MemoryBundle bundle = MemoryBundleMap.getInstance().getBundle(getIntent().getIntExtra("documentKey", 0));
        document = bundle != null ? (IHTRDocumentUI) bundle.get("document") : null;
        super.onCreate(savedInstanceState);
        if (document == null)
            finish();
    }

    @Override
    protected boolean showSubtitles() {
        return true;
    }

    @Override
    protected List<IFilterableItem> getItemsList(errorInfo outError) {
        // Cleared on each load so that suppliers and the returned rows share positions.
        suppliers.clear();
        if (document != null)
            suppliers.addAll(document.doListAllowedSuppliers(outError));
        List<IFilterableItem> rows = new ArrayList<>();
        for (IHRSuppliersHTR supplier : suppliers)
            rows.add(new SupplierRow(supplier.getData()));
        return rows;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.htr_search_invoice_supplier_title);
    }

    @Override
    protected void returnSelection() {
        // With nothing selected the screen stays open and no result is set.
        if (selectedItemsPositions.isEmpty())
            return;
        MemoryBundle result = new MemoryBundle();
        // The first position in the selection indexes suppliers, which follows the same order as
        // the rows.
        result.put(SUPPLIER_ENTRY, suppliers.get(selectedItemsPositions.iterator().next()));
        // The document's bundle is released here only when a selection is returned.
        MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra("documentKey", 0));
        setResult(RESULT_OK, new Intent()
                .putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(result))
                .putExtra("selectedItemsObjectKey", SUPPLIER_ENTRY));
        finish();
    }

    /** The document goes through MemoryBundleMap; its key travels as "documentKey". */
    public static Intent getSearchSupplierIntent(Context context, IHTRDocumentUI document) {
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("document", document);
        return new Intent(context, SearchInvoiceSupplierActivity.class)
                .putExtra("documentKey", MemoryBundleMap.getInstance().addBundle(bundle));
    }

    /** A supplier as a row: its name, with VAT number and place below. */
    private static class SupplierRow implements IFilterableItem {
        private final HrHtrData.HTRSupplierBlock data;

        SupplierRow(HrHtrData.HTRSupplierBlock data) {
            this.data = data;
        }

        @Override
        public String getItemViewTitle(Context context) {
            return data.getDescription();
        }

        @Override
        public boolean hasItemViewSubtitle() {
            return true;
        }

        @Override
        public String getItemViewSubtitle(Context context) {
            // Fields are joined with single spaces; for example, a VAT number "X1" and a place "Y"
            // give "X1 Y".
            return data.getVatNumber() + " " + data.getLocation();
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
            // The filter text is matched against name, VAT number and place together, not only the
            // name shown as the title.
            return data.getDescription() + " " + data.getVatNumber() + " " + data.getLocation();
        }
    }
}
