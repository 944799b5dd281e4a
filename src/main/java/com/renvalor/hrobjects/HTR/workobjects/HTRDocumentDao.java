/*
 * Abstract base for one expense document row that keeps its document type, payment type, supplier
 * country, error row and an amount block (value, currency, domestic value). It passes most rules
 * and choice lists to the owning HTRDocumentManager: what may change, allowed types, suppliers and
 * credit card transactions. A new row goes through initNew: values are reset, a draft uid is made,
 * then the date, the amount fields and the currency are set, and a type is picked automatically
 * when only one is allowed. A loaded row goes through doLoadData, which rebuilds the type objects
 * from their stored idents. Receipt recognition, validation, saving and copying from another
 * document all pass through the same date, currency and amount block calls.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

public abstract class HTRDocumentDao
	extends HRBidirectionalQueuableDaoUID
		   implements IHTRDocumentUI,
					  IHTRExpenseAmountBlockContainer {

	/**
	 * Manager that answers permission and list queries; setOwner keeps amount_block.manager
	 * pointing at the same object.
	 */
	protected HTRDocumentManager	owner;
	/**
	 * Created in the constructor with this document as its container and never replaced
	 * afterwards.
	 */
	HTRExpenseAmountBlock	amount_block;
	
	/**
	 * Assigned only by doLoadData, and only when the supplier country lookup did not fail.
	 */
	HRDbBidirectionalSE		error;
	/**
	 * Supplier country resolved in doLoadData; an empty supplier country id leaves the previous
	 * value in place.
	 */
	HRCountry				country;
	/**
	 * Object form of the payment type ident; setPaymentType updates both the object and the ident
	 * together.
	 */
	IHRPaymentTypeHTR		payment_type;
	/**
	 * Object form of the document type ident; setDocumentType updates both together and then
	 * notifies the owner.
	 */
	IHRCompanyDocumentTypeHTR	document_type;
	
	/**
	 * Set true only in doSetFromReceiptRecognized when a currency was recognized; this class never
	 * sets it back to false.
	 */
	boolean hasCurrencyFromRecognition = false;
	
	// to receive event about change of some ui part
	protected IHTRDocumentUI.InvoiceHeadDataChangedListener		invoice_head_data_changed_listener;
	
	/**
	 * This class only ever sets it to true: on initNew, doSetDate, setSupplier, a recognized VAT
	 * number and onAmountChanged.
	 */
	protected boolean				need_save;
	
	// object construction
	protected HTRDocumentDao( HTRDocumentManager owner ) {
		// The owner is stored before the amount block is built, so the block's constructor runs
		// with owner already assigned.
		this.owner	= owner;
		this.amount_block	= new HTRExpenseAmountBlock( this );
	}
	
	// replace owner references (also in amount block)
	protected void setOwner( HTRDocumentManager owner ) {
		this.owner = owner;
		// Without this the amount block would keep calling the previous manager after a
		// reassignment.
		this.amount_block.manager = owner;
	}
	
	// set object references
	protected abstract void setReferences();
	
	// initialize new object
	void initNew( IHRDate date, String row_uid, errorInfo err ) {
		// reset all data
		emptyValues();
		
		// create uid
		CreateLocalDraft(err);
		// A caller-supplied uid replaces the one CreateLocalDraft generated; a null or empty uid
		// keeps the generated one.
		if ( !StringUtilities.isEmpty(row_uid) )
			this.row_uid = row_uid;
		
		// references
		setReferences();
		
		// The date must be stored before initCurrency, because initCurrency reads getDate() to
		// choose the currency.
		doSetDate( date, err );

		// Field defaults go in before initCurrency, which then writes the currency id into the
		// block.
		amount_block.initialize_fields();

		// initialize currency
		initCurrency(err);
		
		// A new row always starts dirty so that it is written on the first save.
		need_save	= true;
		
		// Auto-selection only happens when exactly one type is allowed; with zero or several
		// allowed types the document type stays as it was, and validate reports tag 100 if it is
		// still missing.
		if (canChangeDocumentType()) {
			List<IHRCompanyDocumentTypeHTR> allowed_document_types = listAllowedDocumentTypes();
			if ( allowed_document_types.size() == 1 ) {
				// take the only allowed document type
				setDocumentType(allowed_document_types.get(0));
			}
		}
		
		// canChangePaymentType is also false while a credit card transaction is linked, so a
		// linked row keeps the card's payment type.
		if (canChangePaymentType()) {
			List<IHRPaymentTypeHTR> allowed_payment_types = listAllowedPaymentTypes();
			if ( allowed_payment_types.size() == 1 ) {
				// take the only allowed payment type
				setPaymentType(allowed_payment_types.get(0));
			}
		}
	}
	
	/**
	 * The boolean "today" result from doSetCurrency is discarded here.
	 */
	private void initCurrency(errorInfo err) {
		doSetCurrency(getDate(), err);
	}
	
	/**
	 * Scans the candidate travel reports in list order and returns the route manager of the first
	 * one whose summary range contains the date. It returns null when none match, which makes
	 * doSetCurrency fall back to the domestic currency.
	 */
	private IHTRRoutePointMgr getRoutePointByDate(IHRDate date, errorInfo err) {
		List<IHTRReportTravel> list_report_travel = HTRLister.doListDocumentManagerContainerCandidates(owner, err);
		for ( IHTRReportTravel report_travel : list_report_travel ) {
			// Every candidate must be an HTRReportTravel, or the cast below throws.
			if ( report_travel.getSummary().getDateTimeRange().containsDate(date) ) 
				return (((HTRReportTravel)report_travel).route_point_mgr);
		}
		return null;
	}
	
	/**
	 * Chooses the currency from the first intermediate stop's country. Returns true only when the
	 * date is the departure or arrival day, that country's currency differs from the domestic one,
	 * and the date is today.
	 */
	private boolean doSetCurrencyFromRoutePoint(IHRDate date, IHTRRoutePointMgr	route_point_mgr, errorInfo err) {
		// On departure or arrival day the foreign currency is not forced, because part of that day
		// may be spent in the home country.
		if ( date.isSameDate(route_point_mgr.getDepartPoint().getDate()) ||
			date.isSameDate(route_point_mgr.getArrivalPoint().getDate()) ) {

			// Element 0 is read without a size check, so the route must contain at least one
			// intermediate point.
			String country_id = route_point_mgr.getIntermediatePoints().get(0).getCountryId();
			if ( !StringUtilities.isEmpty(country_id) ) {
				HRCountry country = new HRCountry();
				country.emptyValues();
				country.setCountryId(country_id);
				country.getByPrimaryKey(err);
				// If the country lookup fails, the currency is left untouched and err carries the
				// failure back to the caller.
				if ( err.isAllOk() ) {
					// Example: on departure day, if the stop's currency equals the domestic one it
					// is set; otherwise the currency id is cleared to an empty string so it must
					// be chosen by hand.
					if ( StringUtilities.Equal(country.getCurrencyId(), getManager().getDomesticCurrency(date).getCurrencyId()) ) {
						amount_block.doSetAmountCurrencyId(country.getCurrencyId(), err);
					}
					else {
						amount_block.doSetAmountCurrencyId("", err);
						
						// The true result is only reached on the cleared-currency branch.
						if ( date.isToday() )
							return true;

					}
				} 
			}
		}
		else {
			// On any day between departure and arrival, the stop country's currency is applied
			// without comparing it to the domestic one.
			String country_id = route_point_mgr.getIntermediatePoints().get(0).getCountryId();
			if ( !StringUtilities.isEmpty(country_id) ) {
				doSetCurrencyByCountry(country_id, err);
			}
		}
		return false;
	}

	
	/**
	 * Loads the country by primary key and copies its currency into the amount block; on a lookup
	 * failure the currency is left unchanged.
	 */
	public void doSetCurrencyByCountry(String country_id, errorInfo err) {
		HRCountry country = new HRCountry();
		country.emptyValues();
		country.setCountryId(country_id);
		country.getByPrimaryKey(err);
		if ( err.isAllOk() ) {
			amount_block.doSetAmountCurrencyId(country.getCurrencyId(), err);
		} 
	}
	
	/**
	 * Finds the route manager from the container's travel report when the manager sits in a
	 * container, otherwise searches reports by date. With no route it uses the domestic currency,
	 * returning true only when the date is today; otherwise it defers to
	 * doSetCurrencyFromRoutePoint.
	 */
	public boolean doSetCurrency(IHRDate date, errorInfo err) {
		IHTRRoutePointMgr route_point_mgr = null;
		if (owner.container != null) {
			// Assumes any non-null container is an HTRReportTravelDocumentManagerContainer.
			HTRReportTravelDocumentManagerContainer container = (HTRReportTravelDocumentManagerContainer)owner.container;
			route_point_mgr = container.owner.getRoutePointMgr();
		}
		else {
			route_point_mgr = getRoutePointByDate(date, err);
		}
		
		if (route_point_mgr == null) {
			// Example: a document dated today with no matching travel gets the domestic currency
			// for that date and the method returns true.
			amount_block.doSetAmountCurrencyId(getManager().getDomesticCurrency(date).getCurrencyId(), err);
				
			if ( date.isToday() )
				return true;
		}
		else {
			return doSetCurrencyFromRoutePoint(date, route_point_mgr, err);	
		}
		
		return false;
	}
	
	public boolean hasRecognizedCurrency() {
		return this.hasCurrencyFromRecognition;
	}

	// used by derived classes for a first data loading
	void doLoadData(errorInfo err) {
		// Amount block data is prepared first, before the type objects and the supplier country
		// are resolved.
		amount_block.initialize_fields_data();

		// Turns the stored idents back into objects through the owner; a null owner leaves both
		// types null.
		document_type		= owner != null ? owner.getDocumentType(getDocumentTypeIdent()) : null;
		payment_type		= owner != null ? owner.getPaymentType(getPaymentTypeIdent())  : null;
		
		// get country related data
		if ( !StringUtilities.isEmpty(getSupplierCountryId()) ) {
			HRCountry country = new HRCountry();
			country.emptyValues();
			country.setCountryId(getSupplierCountryId());
			// A failed country lookup returns early, so neither country nor error is updated.
			country.getByPrimaryKey(err);
			if ( err.isAllOk() )
				this.country	= country;
			else
				return;
		}
			
		// on success, get error dao
		if ( err.isAllOk() )
			error	= getErrorDao(err);
	}
	
	// can change document type
	public boolean canChangeDocumentType() {
		return owner.canChangeDocumentType();
	}
	
	// list document types that we can choose between
	@Override
	public List<IHRCompanyDocumentTypeHTR> listAllowedDocumentTypes() {
		return owner.listDocumentTypes();
	}
		
	// document type ident access
	public abstract HrHtrData.HTRDocumentTypeIdent getDocumentTypeIdent();

	// document type ident setter
	public abstract void setDocumentTypeIdent(HrHtrData.HTRDocumentTypeIdent ident);

	// document type object access
	public IHRCompanyDocumentTypeHTR getDocumentType() {
		return document_type;
	}
		
	// change current document type to passed new one
	public void setDocumentType(IHRCompanyDocumentTypeHTR document_type) {
		this.document_type = document_type;
		// A null argument throws here. The owner is told only after both the object and the ident
		// hold the new value.
		setDocumentTypeIdent(document_type.getIdent());
		
		// call upper manager so that it can know that document type changed
		owner.onDocumentTypeChanged();
	}
	
	// payment type ident
	public abstract HrHtrData.HTRPaymentTypeIdent getPaymentTypeIdent();
	
	// payment type ident setter
	public abstract void setPaymentTypeIdent(HrHtrData.HTRPaymentTypeIdent ident);
	
	// credit card ident
	public abstract HrHtrData.HTRCreditCardIdent getCreditCardIdent();
	
	// credit card ident setter
	public abstract void setCreditCardIdent(HrHtrData.HTRCreditCardIdent ident);

	// can change payment type
	public boolean canChangePaymentType() {
		// Blocked either by the manager or by a linked card transaction (a non-zero transaction
		// number).
		return owner.canChangePaymentType() && !hasLinkedCreditCardTransaction();
	}
	
	// documet get payment type
	public IHRPaymentTypeHTR getPaymentType() {
		return payment_type;
	}
	
	// change current payment type with passed new one
	public void setPaymentType(IHRPaymentTypeHTR payment_type) {
		this.payment_type = payment_type;
		// Unlike setDocumentType, changing the payment type does not notify the owner.
		setPaymentTypeIdent(payment_type.getIdent());
	}
	
	// credit card trans ident
	public abstract HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent();
	
	// credit card trans ident setter
	public abstract void setCreditCardTransIdent(HrHtrData.HTRCreditCardTransIdent ident);
	
	// credit card transaction collegata al documento
	public IHTRCreditCardTrans getCreditCardTrans() {
		// Returns the manager's current transaction field as it is; resetCreditCardTransaction
		// sets it to null.
		return owner.credit_card_trans;
	}
	
	// true if document is linked to ar credit card transaction
	public boolean hasCreditCardTransaction() {
		return owner.hasCreditCardTrans();
	}
	
	// can detach document from credit card transaction
	public boolean canDetachCreditCardTransaction() {
		return owner.canDetachCreditCardTransaction();
	}
	
	public void doDetachCreditCardTransaction( IHTRCreditCardTrans credit_card_trans, errorInfo err ) {
		owner.doDetachCreditCardTransaction(credit_card_trans, err);
	}
	
	// attach document to passed credit card transaction
	public void doAttachCreditCardTransaction( IHTRCreditCardTrans credit_card_trans, errorInfo err ) {
		owner.doAttachCreditCardTransaction(credit_card_trans, err);
	}
	
	// get list of credit card transactions that we can attach document to
	public List<IHTRCreditCardTrans> doListAvailableCreditCardTransactions(errorInfo err) {
		return owner.doListAvailableCreditCardTrans(err);
	}
	
	// get hasLinkedCreditCardTransaction
	public boolean hasLinkedCreditCardTransaction() {
		// A transaction number of 0 means no link; resetCreditCardTransaction writes exactly that
		// value.
		return getCreditCardTransIdent().getTransNr() != 0;
	}
	
	public void doSetCreditCardTransaction( IHTRCreditCardTrans	credit_card_trans, errorInfo  err  ) {
		// The ident is stored before the owner copies the transaction's data into the document.
		setCreditCardTransIdent( credit_card_trans.getIdent() );
		
		owner.CopyDataFromCreditCardTrans(credit_card_trans, err);
	}
	
	public void resetCreditCardTransaction() {
		// Writes an ident with empty card id, empty card type and transaction number 0, so
		// hasLinkedCreditCardTransaction turns false and the payment type can be changed again.
		setCreditCardTransIdent( HrHtrData.HTRCreditCardTransIdent.newBuilder()
				.setCreditCardId(HrHtrData.HTRCreditCardIdent.newBuilder().setCardId("").setCardTypeId(""))
				.setTransNr(0).build() );
		owner.credit_card_trans	= null;
	}
	
	// can change date
	public boolean canChangeDate() {
		return owner.canChangeDate();
	}
	
	// get allowed date range
	public IHRDateRange getAllowedDates() {
		return owner.getDocumentAllowedDates();
	}
	
	// get amount block for value/currency/domestic-value management 
	public IHTRExpenseAmountBlockUI AmountBlock() { return amount_block; }
	
	// list payment types
	public List<IHRPaymentTypeHTR> listAllowedPaymentTypes() {
		return owner.listPaymentTypes();
	}
	
	// set invoice head data changed event listener
	public void setInvoiceHeadDataChangedListener( IHTRDocumentUI.InvoiceHeadDataChangedListener listener ) {
		invoice_head_data_changed_listener = listener;
	}
	
	// get hasInvoiceData
	public boolean hasInvoiceData() {
		return owner.hasInvoice();
	}
	
	// get canChangeInvoiceData
	public boolean canChangeInvoiceData() {
		return owner.canChangeInvoiceData();
	}
	
	// test whether document type has mandatory 'supplier description' field
	public boolean hasMandatoryInvoiceFieldSupplierDescription() {
		// Each mandatory-field test returns false when there is no company config or no document
		// type. Otherwise it asks the config using the type id, which requires document_type to be
		// an HRCompanyDocumentTypeHTR.
		return (owner.company_config != null && document_type != null) ?
					owner.company_config.hasMandatoryInvoiceFieldSupplierDescription(((HRCompanyDocumentTypeHTR)document_type).getTypeId()) : false;
	}

	// test whether document type has mandatory 'supplier location' field
	public boolean hasMandatoryInvoiceFieldSupplierLocation() {
		return (owner.company_config != null && document_type != null) ?
				owner.company_config.hasMandatoryInvoiceFieldSupplierLocation(((HRCompanyDocumentTypeHTR)document_type).getTypeId()) : false;
	}
	// test whether document type has mandatory 'supplier vat number' field
	public boolean hasMandatoryInvoiceFieldSupplierVatNumber() {
		return (owner.company_config != null && document_type != null) ?
				owner.company_config.hasMandatoryInvoiceFieldSupplierVatNumber(((HRCompanyDocumentTypeHTR)document_type).getTypeId()) : false;
	}
	// test whether document type has mandatory 'supplier country' field
	public boolean hasMandatoryInvoiceFieldSupplierCountryId() {
		return (owner.company_config != null && document_type != null) ?
				owner.company_config.hasMandatoryInvoiceFieldSupplierCountryId(((HRCompanyDocumentTypeHTR)document_type).getTypeId()) : false;
	}
	// test whether document type has mandatory 'invoice number' field
	public boolean hasMandatoryInvoiceFieldHeadInvoiceNumber() {
		return (owner.company_config != null && document_type != null) ?
				owner.company_config.hasMandatoryInvoiceFieldHeadInvoiceNumber(((HRCompanyDocumentTypeHTR)document_type).getTypeId()) : false;
	}
	// get supplier country
	@Override
	public abstract String getSupplierCountryId();
		
	public List<IHRSuppliersHTR> doListAllowedSuppliers(errorInfo err) {
		return owner.doListSuppliers(err);
	}
	
	// set supplier
	public void setSupplier(IHRSuppliersHTR supplier) {
		// The head-data listener is notified only when one is registered; the document is then
		// marked for saving.
		if (invoice_head_data_changed_listener	!= null)
			invoice_head_data_changed_listener.onSupplierDataChanged();

		need_save	= true;
	}

	// can change
	public boolean canChange() {
		// Requires both row-level update permission and permission from the manager.
		return canUpdate() && getManager().allow_change_manager();
	}
	
	// read/store recognition data
	public abstract void setUsedOcr(boolean used);
	
	/**
	 * The OCR getters and setters hold the raw recognized values apart from the editable fields;
	 * the static CopyData copies them over with all_data set.
	 */
	public abstract boolean getUsedOcr();
	
	public abstract void setOcrRefDate(IHRDate refDate);
	
	public abstract IHRDate getOcrRefDate();
	
	public abstract void setOcrAmount(double amount);
	
	public abstract double getOcrAmount();
	
	public abstract void setOcrCurrencyId(String currencyId);
	
	public abstract String getOcrCurrencyId();
	
	public abstract void setOcrSupplierVatNumber(String vatNumber);
	
	public abstract String getOcrSupplierVatNumber();

	// set receipt recognized data
	protected void doSetFromReceiptRecognized(IReceiptRecognized receiptRecognized, errorInfo err) {
		
		// Does nothing when err already holds an error. The raw OCR values are stored first, so
		// they are kept even if a later step returns early.
		if ( err.isAllOk() ) {
			
			// ocr flag
			setUsedOcr(true);
			
			// recognized amount
			if (receiptRecognized.hasAmount())
				setOcrAmount(receiptRecognized.getAmount());
			
			// recognized currency
			if (receiptRecognized.hasCurrency())
				setOcrCurrencyId( receiptRecognized.getCurrency().getCurrencyId() );
			
			// recognized date
			if (receiptRecognized.hasDate())
				setOcrRefDate(receiptRecognized.getDate());
			
			// recognized vat number
			if (receiptRecognized.hasVat())
				setOcrSupplierVatNumber(receiptRecognized.getVat());
			
			// date field
			if ( receiptRecognized.hasDate() && canChangeDate() ) {
				// A recognized date is applied only when it lies inside the manager's allowed
				// range; if the date cannot be changed it is skipped quietly.
				if ( getAllowedDates().containsDate(receiptRecognized.getDate()) ) {
					
					doSetDate(receiptRecognized.getDate(), err);
					// A failed date update adds a validation error that shows the date and
					// returns, skipping the VAT, supplier and amount steps.
					if ( !err.isAllOk() ) {
						errorItem error	= new errorItem();
						error.setErrorType(IErrorItem.errorType.Validation);
						error.setNativeErrorMessageIdWithParams(R.string.htr_document_receipts_text_recognition__date__set__error, 
																 receiptRecognized.getDate().toMediumString());
						err.addError(error);
						return;
					}
					else {
						// A successful date update is reported as info, not as an error, so err
						// can still be all ok.
						errorItem info = new errorItem();
						info.setErrorType(IErrorItem.errorType.Validation);
						info.setNativeErrorMessageIdWithParams(R.string.htr_document_receipts_text_recognition__date__set,
								 receiptRecognized.getDate().toMediumString());
						err.addInfo(info);
					}
				}
				else {
					errorItem error	= new errorItem();
					error.setErrorType(IErrorItem.errorType.Validation);
					error.setNativeErrorMessageIdWithParams(R.string.htr_document_receipts_text_recognition__date__not_valid__error, 
															 receiptRecognized.getDate().toMediumString());
					err.addError(error);
					// An out-of-range date also returns early, before the VAT and amount steps.
					return;
				}

			

			}
			
			// vat field
			if ( receiptRecognized.hasVat() && canChangeInvoiceData() ) {
				// The VAT number is trimmed, and the same trimmed text is used for the message and
				// for the supplier lookup.
				setSupplierVatNumber(receiptRecognized.getVat().trim());

				need_save	= true;
				
				errorItem info = new errorItem();
				info.setErrorType(IErrorItem.errorType.Validation);
				info.setNativeErrorMessageIdWithParams(R.string.htr_document_receipts_text_recognition__supplier_vat_number__set, 
						receiptRecognized.getVat().trim());
				err.addInfo(info);
				
				// Only the first supplier with that VAT number is used, and it must be an
				// HRSupplierHTR; a lookup error or an empty list leaves the supplier unset.
				List<?> supplier_list = owner.doListSuppliersByVatNumber(receiptRecognized.getVat().trim(), err);
				if ( err.isAllOk() && supplier_list != null && supplier_list.size() > 0) {
					HRSupplierHTR supplier = (HRSupplierHTR)supplier_list.get(0);
					
					errorItem info1 = new errorItem();
					info1.setErrorType(IErrorItem.errorType.Validation);
					info1.setNativeErrorMessageIdWithParams(R.string.htr_document_receipts_text_recognition__supplier_data__set, 
								supplier.getDescription());
					err.addInfo(info1);

					setSupplier(supplier);
				}
			}
			
			// amount block (amount / currency / domestic amount)
			amount_block.doSetFromReceiptRecognized(receiptRecognized, err);
			
			// The flag depends only on a currency having been recognized, not on whether the
			// amount block accepted it.
			if (receiptRecognized.hasCurrency()) {
				hasCurrencyFromRecognition = true;
			}
		}
	}
	
	// test validation
	public boolean validate( Context context, errorInfo err ) {
		// Runs every header check instead of stopping at the first failure; each error carries a
		// tag (100, 101, 103, 106 to 110) that tells which field is at fault.
		boolean business_logic_ok = true;
		// document type test 
		if ( document_type == null || StringUtilities.isEmpty(document_type.getIdent().getTypeId())) {
			errorItem	error = new errorItem();
			error.setTag( 100 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_type_is_mandatory_error );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// date test 
		if ( getDate() == null || getDate().isZero() ) {
			errorItem	error = new errorItem();
			error.setTag( 101 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_date_is_mandatory_error);
			err.addError( error );
			business_logic_ok = false;
		}
		
		// payment type test
		if ( getPaymentType() == null || StringUtilities.isEmpty(getPaymentType().getIdent().getTypeId()) ) {
			errorItem	error = new errorItem();
			error.setTag( 103 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_payment_type_is_mandatory_error );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// supplier vat number test
		if ( hasMandatoryInvoiceFieldSupplierVatNumber() && StringUtilities.isEmpty(getSupplierVatNumber()) ) {
			errorItem	error = new errorItem();
			error.setTag( 106 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_supplier_vat_number_is_mandatory_error_2 );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// supplier description test
		if ( hasMandatoryInvoiceFieldSupplierDescription() && StringUtilities.isEmpty(getSupplierDescription()) ) {
			errorItem	error = new errorItem();
			error.setTag( 107 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_supplier_description_is_mandatory_error_2 );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// supplier country test
		if ( hasMandatoryInvoiceFieldSupplierCountryId() && StringUtilities.isEmpty(getSupplierCountryId()) ) {
			errorItem	error = new errorItem();
			error.setTag( 108 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_supplier_country_is_mandatory_error_2 );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// Supplier Location test
		if ( hasMandatoryInvoiceFieldSupplierLocation() && StringUtilities.isEmpty(getSupplierLocation()) ) {
			errorItem	error = new errorItem();
			error.setTag( 109 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_supplier_location_is_mandatory_error_2 );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// Invoice Number test
		if ( hasMandatoryInvoiceFieldHeadInvoiceNumber() && StringUtilities.isEmpty(getInvoiceNumber()) ) {
			errorItem	error = new errorItem();
			error.setTag( 110 );
			error.setErrorType( IErrorItem.errorType.Validation );
			
			error.setNativeErrorMessageId( R.string.htr_document_invoice_number_is_mandatory_error );
			err.addError( error );
			business_logic_ok = false;
		}
		
		// check notes
		boolean hasMandatoryNotes = hasMandatoryNotes() && StringUtilities.isEmpty(getNotes());
		boolean notesValid = true;
		if (hasMandatoryNotes) {
			if (business_logic_ok) {
				notesValid = owner.validateExpenseNotes(context, err);
			}
			else {
				notesValid = false;
			}
		}
		
		
		// amount data 
		if ( business_logic_ok && notesValid ) {
			// The amount block is validated only after the header and notes pass, so its errors
			// show up only once those are fixed.
			if ( !amount_block.validate(context, err) )
				business_logic_ok = false;
		}

		// Example: a missing payment type adds tag 103 and skips the amount check, and the method
		// returns false.
		return business_logic_ok && notesValid;
	}
	
	public void doSave(errorInfo err) {
		// The order is: mark the row for update, write it with doReplace, flag the manager's data
		// as changed, then have the manager save its pending objects.
		setLocalStatusUpdate();
		
		doReplace(err);
		
		getManager().MarkDataChanged();
		
		getManager().SavePendingObjects(err);
	}
	
	public boolean doSetDate( IHRDate date, errorInfo err ) {

		// current date
		IHRDate	oldDate	= getDate();			

		// save date
		setDate( date );
		
		// currency (and domestic amount accordingly)
		boolean today	= amount_block.validate_currency(date, err);

		// reset fixed amount flag
		owner.doHandleFixedAmount(date, err);
		
		// sets flag as 'for updating'
		setLocalStatusUpdate();
		
		// sets 'need to save' flag 
		need_save = true;
		
		// notify upper manager of the date change
		if ( oldDate != null && !oldDate.isZero() )
			owner.onDateChanged( this, oldDate, err );

		return today;
	}
	
	public abstract void setDate(IHRDate date);

	// has notes
	public boolean hasNotes() {
		// Notes apply only when the manager has no expense list or at most one expense; with two
		// expenses both this and hasMandatoryNotes return false.
		return owner.expenses == null || owner.expenses.size() <= 1;
	}
	
	// has mandatory notes
	public boolean hasMandatoryNotes() {
		return hasNotes() && owner.hasMandatoryNotesExpense();
	}
	
	public abstract void setNotes(String notes);
	
	public boolean doSetNotes(String notes, errorInfo err) {

		// set new note
		setNotes(notes);
		
		// notify upper manager of the note change
		owner.onNoteChanged(this, notes, err);
		
		// Always returns true.
		return true;
	}

	// upper manager access
	public HTRDocumentManager getManager() { return owner; }
	
	// amount value has changed
	public void onAmountChanged() {
		need_save = true;
	}
	
	private void CopyData(HTRCreditCardTrans trans, errorInfo err) {
		// The transaction ident is stored first. The date is set next, which rechecks the
		// currency; the transaction's amount, currency and domestic amount are then written over
		// that result.
		setCreditCardTransIdent(trans.getIdent());
				
		// set date
		doSetDate(trans.getRefDate(), err);
					
		// set amount values
		amount_block.setAmountValue(trans.getAmount());
		amount_block.doSetAmountCurrencyId(trans.getCurrencyId(), err);
		amount_block.setAmountDomesticValue(trans.getDomesticAmount());
		
		// The payment type comes from the transaction's credit card.
		setPaymentType(trans.getCreditCard().getPaymentType());
	}
	
	// copy data from credit card trans
	protected void CopyDataFromCreditCardTrans(HTRCreditCardTrans trans, errorInfo err) {
		CopyData(trans, err);
	}
	
	protected void initNewFromCreditCardTrans( HTRCreditCardTrans	credit_card_trans, errorInfo err ) {
		CopyData(credit_card_trans, err);
		
		// set default document type
		if (err.isAllOk() && credit_card_trans.getDocumentType() != null) {
			setDocumentType(credit_card_trans.getDocumentType());
		}
	}

	public boolean hasExchangeRateUser() {
		// Always true in this class.
		return true;
	}
	
	/**
	 * Copies data from another document into This. With all_data set, every stored field and OCR
	 * value goes straight through ident and field setters. Otherwise only the document type,
	 * supplier fields, amount, payment type and currency are copied, through calls that notify the
	 * owner or run currency logic; a HTRDocumentItem source gives only amount, currency and the
	 * two types.
	 */
	public static void CopyData(HTRDocumentDao This, IHTRDocumentUI document, boolean all_data, errorInfo err) {
		if (document instanceof HTRDocumentDao) {
			HTRDocumentDao doc = (HTRDocumentDao)document;
			
			if (all_data) {
				This.setDate(doc.getDate());
				if (doc.getDocumentType() != null) {
					// Only the ident is copied here; doLoadData at the end rebuilds the
					// document_type object from it.
					This.setDocumentTypeIdent(doc.getDocumentType().getIdent());
				}
				This.setSupplierDescription(doc.getSupplierDescription());
				This.setSupplierLocation(doc.getSupplierLocation());
				This.setSupplierVatNumber(doc.getSupplierVatNumber());
				This.setSupplierCountryId(doc.getSupplierCountryId());
				This.setInvoiceNumber(doc.getInvoiceNumber());
				This.setAmount(doc.getAmount());
				This.setCurrencyId(doc.getCurrencyId());
				This.setPaymentTypeIdent(doc.getPaymentTypeIdent());
				This.setCreditCardIdent(doc.getCreditCardIdent());
				This.setDomesticAmount(doc.getDomesticAmount());
				This.setExchangeRateAuto(doc.getExchangeRateAuto());
				This.setExchangeRateUser(doc.getExchangeRateUser());
				This.setCreditCardTransIdent(doc.getCreditCardTransIdent());
				This.setOcrRefDate(doc.getOcrRefDate());
				This.setOcrAmount(doc.getOcrAmount());
				This.setOcrCurrencyId(doc.getOcrCurrencyId());
				This.setOcrSupplierVatNumber(doc.getOcrSupplierVatNumber());
				This.setUsedOcr(doc.getUsedOcr());
			}
			else {
				if (doc.getDocumentType() != null) {
					This.setDocumentType(doc.getDocumentType());
				}
				This.setSupplierDescription(doc.getSupplierDescription());
				This.setSupplierLocation(doc.getSupplierLocation());
				This.setSupplierVatNumber(doc.getSupplierVatNumber());
				This.setSupplierCountryId(doc.getSupplierCountryId());
				
				This.AmountBlock().setAmountValue(doc.getAmount());
				This.setPaymentTypeIdent(doc.getPaymentTypeIdent());
				
				// The currency is set through the amount block after the amount value, so the
				// block's currency handling applies.
				This.AmountBlock().doSetAmountCurrencyId(doc.getCurrencyId(), err);
			}
		}
		else if (document instanceof HTRExpenseDocumentManager.HTRDocumentItem) {
			HTRExpenseDocumentManager.HTRDocumentItem doc = (HTRExpenseDocumentManager.HTRDocumentItem)document;
			
			This.AmountBlock().setAmountValue(doc.getAmount());
			This.AmountBlock().doSetAmountCurrencyId(doc.getCurrencyId(), err);
			
			if (doc.getPaymentType() != null)
				This.setPaymentTypeIdent(doc.getPaymentType().getIdent());

			if (doc.getDocumentType() != null)
				This.setDocumentType(doc.getDocumentType());
		}
		
		// Rebuilds the type objects, supplier country and error row from the copied idents; this
		// is skipped if any copy step reported an error. For a source of any other class, only
		// this step runs.
		if (err.isAllOk())
			This.doLoadData(err);
		
	}

}
