/*
 * UI-facing contract for editing one expense document: date, amount block, notes, document and
 * payment types, invoice and supplier data, currency and an optional credit card transaction. Each
 * editable area has a can-check, an allowed-values list and a setter, and validate then doSave
 * close an edit. A listener is told when supplier head data changes.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

import java.util.List;

public interface IHTRDocumentUI {

    boolean canChange();
    boolean canChangeDate();
    boolean canChangeDocumentType();
    boolean canChangePaymentType();

    IHRDate getDate();
    /**
     * Returns the amount block as its own UI object, so amount editing is handled there and not
     * here.
     */
    IHTRExpenseAmountBlockUI AmountBlock();

    IHRDateRange getAllowedDates();
    /**
     * The date should fall within getAllowedDates; the boolean and the errorInfo both report
     * whether the date was accepted.
     */
    boolean doSetDate(IHRDate date, errorInfo error);

    boolean doSetNotes(String newNotes, errorInfo error);
    IHRCompanyDocumentTypeHTR getDocumentType();
    List<IHRCompanyDocumentTypeHTR> listAllowedDocumentTypes();
    void setDocumentType(IHRCompanyDocumentTypeHTR value);

    IHRPaymentTypeHTR getPaymentType();
    List<IHRPaymentTypeHTR> listAllowedPaymentTypes();
    void setPaymentType(IHRPaymentTypeHTR value);

    boolean hasNotes();
    boolean hasMandatoryNotes();
    String getNotes();


    /**
     * Both take an errorInfo; validate also needs a Context and returns a boolean.
     */
    void doSave(errorInfo error);
    boolean validate(Context context, errorInfo errors);

    // Invoice Data
    boolean hasErrorStatus();
    boolean hasInvoiceData();
    boolean hasMandatoryInvoiceFieldSupplierCountryId();
    boolean hasMandatoryInvoiceFieldHeadInvoiceNumber();
    boolean hasMandatoryInvoiceFieldSupplierVatNumber();
    boolean hasMandatoryInvoiceFieldSupplierLocation();
    boolean hasMandatoryInvoiceFieldSupplierDescription();
    boolean hasRecognizedCurrency();
    boolean canChangeInvoiceData();

    /**
     * Unlike the other allowed-value lists here, supplier listing takes an errorInfo, so fetching
     * it can report failure.
     */
    List<IHRSuppliersHTR> doListAllowedSuppliers(errorInfo error);
    void setSupplier(IHRSuppliersHTR supplierInfo);

    String getInvoiceNumber();
    String getSupplierCountryId();
    String getSupplierVatNumber();
    String getSupplierLocation();
    String getSupplierDescription();
    void doSetCurrencyByCountry(String countryCode, errorInfo error);
    /**
     * Currency can be set from a country code or from a date; each reports problems through the
     * errorInfo, and the date form also returns a boolean.
     */
    boolean doSetCurrency(IHRDate currencyDate, errorInfo error);


    void setInvoiceNumber(String invoiceNumber);
    void setSupplierCountryId(String supplierCountryId);
    void setSupplierVatNumber(String supplierVatNumber);
    void setSupplierLocation(String supplierLocation);
    void setSupplierDescription(String supplierDescription);
    /**
     * The listener set here receives onSupplierDataChanged for supplier data changes.
     */
    void setInvoiceHeadDataChangedListener(IHTRDocumentUI.InvoiceHeadDataChangedListener listener);

    // --------------------------
    // CreditCardTransaction
    // --------------------------
    boolean canDetachCreditCardTransaction();
    IHTRCreditCardTrans getCreditCardTrans();
    /**
     * The returned list supplies the candidates for doAttachCreditCardTransaction; detaching takes
     * the same transaction back and should be checked first with canDetachCreditCardTransaction.
     */
    List<IHTRCreditCardTrans> doListAvailableCreditCardTransactions(errorInfo error);
    /**
     * Two separate checks exist, one for a linked transaction and one for any transaction, so both
     * can be queried.
     */
    boolean hasLinkedCreditCardTransaction();
    boolean hasCreditCardTransaction();
    void doAttachCreditCardTransaction(IHTRCreditCardTrans selectedCreditCardTransaction, errorInfo error);
    void doDetachCreditCardTransaction(IHTRCreditCardTrans creditCardTransaction, errorInfo error);



    interface InvoiceHeadDataChangedListener {
        void onSupplierDataChanged();
    }

}
