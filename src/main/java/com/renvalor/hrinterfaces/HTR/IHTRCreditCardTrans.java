/*
 * Describes one credit card transaction for display and comparison: its ident, card, accounting
 * and reference dates, currency, original and domestic amounts with ready-formatted strings,
 * status resources, attached document and linked object. Extending IDiffUtilsTarget and
 * IUniqueIdentifiable lets adapter code compare and key entries. Deletion goes through boolean
 * checks before doUserDelete.
 */
package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IUniqueIdentifiable;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;

public interface IHTRCreditCardTrans extends IDiffUtilsTarget<IHTRCreditCardTrans>, IUniqueIdentifiable {
    HrHtrData.HTRCreditCardTransIdent getIdent();
    IHRCreditCardHTR getCreditCard();
    IHRDate getAccDate();
    IHRDate getRefDate();
    IHRCurrency getCurrency();

    /**
     * Two amounts are exposed, each with its own formatted string; hasCurrencyConversionFields
     * tells the caller whether the conversion-related fields are present to show.
     */
    double getAmount();
    String getAmountFormattedValue();
    double getDomesticAmount();
    String getDomesticFormattedValue();
    String getDomesticFormattedValueWithSymbolOrId(Context context);
    String getDescription();
    String getLocation();
    boolean hasLocation();
    boolean hasCurrencyConversionFields();

    /**
     * Colour and status text come back as int resource ids, while getStatus takes a Context to
     * build the text itself.
     */
    int getColorRes();
    int getStatusDescriptionRes();
    int getOnColorRes();
    String getStatus(Context context);

    IZDms getDmsDocument();

    boolean hasAccDate();
    boolean isLinked();

    /**
     * canUserDelete and mayUserDelete are separate checks; doUserDelete returns nothing and
     * reports failures through the errorInfo it is given.
     */
    boolean canUserDelete();
    boolean mayUserDelete();
    void doUserDelete(errorInfo error);

    IHTRLinkedTransactionObject getLinkedObject();
    String getLinkedObjectDescription(Context context);

    IHRCompanyDocumentTypeHTR getDocumentType();
    String getNotes();

    boolean mayLinkedToExpense();
    boolean mayLinkedToTravel();

}
