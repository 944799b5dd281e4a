/*
 * Maps a draft expense document between its database row and the HTRDraftDocumentRecord protobuf
 * message, and takes part in syncing those rows with a server. fromProto flattens the nested
 * protobuf blocks (document type, invoice head with supplier, amounts, payment type, credit-card
 * transaction, OCR data) into the DAO's column fields through private setters, trimming most
 * identifier strings. toProto rebuilds the same nesting from those fields. For sync,
 * customSyncTable deletes the user's stale rows, processProtoArray writes incoming records one at
 * a time, and iterateWebService walks the user's locally modified rows. Company and user
 * references come from the owning draft-document manager.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRDraftDocumentManager;
import com.renvalor.hrobjects.dao.HTRDraftDocumentRecordDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCreditCardIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRCreditCardTransIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRDocumentTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseAmountBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseDocumentBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseInvoiceHeadBlock;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRExpenseOCRData;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRPaymentTypeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRSupplierBlock;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentRecord;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Iterator;
import java.util.List;

public class HTRDraftDocument extends HTRDraftDocumentRecordDAO {

	public HTRDraftDocument(HTRDocumentManager owner) {
		super(owner);
	}

	@Override
	public DbDao factoryNew() {
		return new HTRDraftDocument(owner); 
	}

	@Override
	protected HRDbBidirectionalSE factoryNewError() {
		return new HTRDraftDocumentSE();
	}

	/**
	 * On the first call only, builds and opens a query over the web-service user's rows with
	 * local_modified above zero, binding the user id at parameter index 0. Every call, including
	 * the first, then advances that same iterator through iterateOnSelf, which loads the next row
	 * into this object.
	 */
	@Override
	public boolean iterateWebService(DbIteratorContainer iterator, errorInfo error) {
		//only local values can be updated 
		if (!iterator.isInitialized()) {
			iterator.setQryString(getSelectString() + " where local_modified > 0 and user_id = ?");  
			DbQuery stmtIterate = iterator.getStmtIterate();
			stmtIterate.setParameter(ws_user_id, 0);
			stmtIterate.open(error);
		}
		return iterateOnSelf(iterator, error);
	}

	/**
	 * Any call throws a RuntimeException.
	 */
	@Override
	public void cloneValues(DbBidirectionalDao iObj) {
		throw new RuntimeException("NOT IMPLEMENTED !");
	}
	

	/**
	 * Copies the four supplier fields exactly as given, without the trimming the ident setters
	 * apply; both setSupplier and the invoice-head mapping go through here.
	 */
	public void setSupplierData(HTRSupplierBlock supplierData) {
		supplier_description = supplierData.getDescription();
		supplier_location = supplierData.getLocation();
		supplier_vat_number = supplierData.getVatNumber();
		supplier_country_id = supplierData.getCountryId();
	}

	/**
	 * Reads the value, currency and domestic amount from the nested amount block plus both
	 * exchange rates; only the currency id is trimmed.
	 */
	private void SetExpenseAmountBlockFromProto(HTRExpenseAmountBlock amountBlock) {
		amount = amountBlock.getAmount().getAmount();
		currency_id = amountBlock.getAmount().getCurrencyId().trim();
		domestic_amount = amountBlock.getAmount().getDomesticAmount();
		exchange_rate_auto = amountBlock.getExchangeRateAuto();
		exchange_rate_user = amountBlock.getExchangeRateUser();
	}

	/**
	 * The reference date goes through ProtobufConverters; currency id and supplier VAT number are
	 * trimmed, the amount and used flag are taken as is.
	 */
	private void SetOCRDataFromProto(HTRExpenseOCRData oCRData) {
		ocr_ref_date = ProtobufConverters.parse(oCRData.getRefDate());
		ocr_amount = oCRData.getAmount().getAmount();
		ocr_currency_id = oCRData.getAmount().getCurrencyId().trim();
		ocr_supplier_vat_number = oCRData.getSupplierVatNumber().trim();
		used_ocr = oCRData.getUsedOcr();
	}

	private void SetInvoiceHeadData(HTRExpenseInvoiceHeadBlock sopplierData) {
		setSupplierData(sopplierData.getSupplier());
		invoice_number = sopplierData.getInvoiceNumber();

	}

	@Override
	public HTRDocumentTypeIdent getDocumentTypeIdent() {
		return HrHtrData.HTRDocumentTypeIdent.newBuilder().
				setCompanyId(document_type_company_id).
				setTypeId(document_type_id).
				build();
	}

	/**
	 * Both parts are trimmed, so getDocumentTypeIdent later returns them without surrounding
	 * blanks.
	 */
	@Override
	public void setDocumentTypeIdent(HTRDocumentTypeIdent htrDocumentTypeIdent) {
		document_type_company_id = htrDocumentTypeIdent.getCompanyId().trim();
		document_type_id = htrDocumentTypeIdent.getTypeId().trim();
	}  

	@Override
	public HTRPaymentTypeIdent getPaymentTypeIdent() {
		return HrHtrData.HTRPaymentTypeIdent.newBuilder().
				setCompanyId(payment_type_company_id).
				setTypeId(payment_type_id).
				build();
	}

	@Override
	public void setPaymentTypeIdent(HTRPaymentTypeIdent htrPaymentTypeIdent) {
		payment_type_company_id = htrPaymentTypeIdent.getCompanyId().trim();
		payment_type_id = htrPaymentTypeIdent.getTypeId().trim();
	}    

	@Override
	public HTRCreditCardIdent getCreditCardIdent() {
		return HTRCreditCardIdent.newBuilder().
				setCardTypeId(credit_card_type_id).
				setCardId(credit_card_id).
				build();
	}

	/**
	 * Nests the card ident from getCreditCardIdent, the inverse of setCreditCardTransIdent, which
	 * sets the card fields before the transaction number.
	 */
	@Override
	public HTRCreditCardTransIdent getCreditCardTransIdent() {
		return HTRCreditCardTransIdent.newBuilder().
				setCreditCardId(getCreditCardIdent()).
				setTransNr(credit_card_trans_nr).
				build();
	}

	/**
	 * Rebuilds the OCR block for toProto; its amount block carries only amount and currency.
	 */
	private HTRExpenseOCRData getOcrDate() {

		return HTRExpenseOCRData.newBuilder().
				setRefDate(ProtobufConverters.parse(ocr_ref_date)).
				setAmount(HTRAmountBlock.newBuilder().setAmount(ocr_amount).setCurrencyId(ocr_currency_id).build()).
				setSupplierVatNumber(ocr_supplier_vat_number).
				setUsedOcr(used_ocr).
				build();
	}

	@Override
	public void setCreditCardIdent(HTRCreditCardIdent creditCardIdent) {
		credit_card_type_id = creditCardIdent.getCardTypeId().trim();
		credit_card_id = creditCardIdent.getCardId().trim();
	}

	@Override
	public void setCreditCardTransIdent(HTRCreditCardTransIdent creditCardTransIdent) {
		setCreditCardIdent(creditCardTransIdent.getCreditCardId()) ;
		credit_card_trans_nr = creditCardTransIdent.getTransNr();
	}

	/**
	 * Fills every data column from the nested document block. Protobuf getters return default
	 * instances for unset sub-messages, so a missing block yields empty strings and zero values
	 * rather than a failure.
	 */
	private void SetDataFromProto(HTRDraftDocumentData data) {
		user_id = data.getUserId();
		company_id = data.getCompanyId().trim();
		ref_date = ProtobufConverters.parse(data.getRefDate());
		is_template = data.getIsTemplate();
		nickname = data.getNickname();
		setDocumentTypeIdent(data.getDocument().getDocTypeId());
		SetInvoiceHeadData(data.getDocument().getInvoiceHead());
		SetExpenseAmountBlockFromProto(data.getDocument().getAmount());		
		setPaymentTypeIdent(data.getDocument().getPaymentTypeId());
		setCreditCardTransIdent(data.getDocument().getCreditCardTransId());
		notes = data.getDocument().getNotes();;
		SetOCRDataFromProto(data.getDocument().getOcrData());
	}


	@Override
	public void fromProto(GeneratedMessageV3 record) {
		// The base class reads its part first; the cast below needs an HTRDraftDocumentRecord, any
		// other message type throws ClassCastException.
		super.fromProto(record);
		com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentRecord recordh = (com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentRecord)record;
		row_uid = recordh.getRowUid().trim();
		// The CRC arrives as hex text and is parsed into server_crc; toProto turns it back into
		// hex with buildCrcHex.
		server_crc = ProtobufConverters.parseCrcHex(recordh.getCrc().trim());

		SetDataFromProto(recordh.getData()); 
	}

	/**
	 * Mirrors fromProto block by block. Protobuf builder setters throw NullPointerException on
	 * null, so every string field must be non-null before this is called.
	 */
	@Override
	public com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentRecord toProto() {

		return com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentRecord.newBuilder().
				setRowUid(row_uid).setCrc(ProtobufConverters.buildCrcHex(server_crc)).
				setData(com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftDocumentData.newBuilder().
						setUserId(user_id).  
						setCompanyId(company_id).
						setRefDate(ProtobufConverters.parse(ref_date)).
						setIsTemplate(is_template).
						setNickname(nickname).
						setDocument(HTRExpenseDocumentBlock.newBuilder().
								setDocTypeId(getDocumentTypeIdent()).
								setInvoiceHead(HTRExpenseInvoiceHeadBlock.newBuilder().
										setSupplier(HTRSupplierBlock.newBuilder().
												setDescription(supplier_description).
												setLocation(supplier_location).
												setVatNumber(supplier_vat_number).
												setCountryId(supplier_country_id)).
												setInvoiceNumber(invoice_number)).
								setNotes(notes).
								setAmount(HTRExpenseAmountBlock.newBuilder().
										setAmount(HTRAmountBlock.newBuilder().
												setAmount(amount).
												setCurrencyId(currency_id).
												setDomesticAmount(domestic_amount)).
												setExchangeRateAuto(exchange_rate_auto).
												setExchangeRateUser(exchange_rate_user)).
												setPaymentTypeId(getPaymentTypeIdent()).
												setCreditCardTransId(getCreditCardTransIdent()).
												setOcrData(getOcrDate()))

				).build();
	}

	/**
	 * The owner must be an HTRDraftDocumentManager, otherwise the casts throw; the company comes
	 * from the manager's employee ident.
	 */
	@Override
	protected void setReferences() {
		setCompanyId(((HTRDraftDocumentManager)owner).getEmpIdent().getCompanyId());	
		setUserId(((HTRDraftDocumentManager)owner).getUserId()); 
	}
	
	
	/**
	 * A draft linked to a credit card transaction keeps its date fixed, on top of whatever the
	 * base class forbids.
	 */
	@Override
	public boolean canChangeDate() {
		return super.canChangeDate() && !hasLinkedCreditCardTransaction();		
	}


	
	/**
	 * The supplier's data is copied into the flat supplier columns before the base class handles
	 * the supplier itself.
	 */
	@Override
	public void setSupplier(IHRSuppliersHTR supplier) {
		setSupplierData(supplier.getData());
		super.setSupplier(supplier);
	}

	/**
	 * The document date is ref_date; getDate and setDate are aliases for it.
	 */
	@Override
	public IHRDate getDate() {
		return getRefDate();
	}


	@Override
	public void setDate(IHRDate date) {
		setRefDate(date);
	}

	//delete the user's records older than the sync level, except locally modified ones 
	public static int customSyncTable(int user_id, DbSyncContext sync,errorInfo error) {
		DbStatement del = DbSelector.get().createStatement();
		// Example with sync level 10: a row stamped 7 with local_modified 0 or 2 is deleted, one
		// with local_modified 1 is kept, one stamped 10 is kept. Returns the count from
		// executeUpdateDelete; bind indexes here start at 1.
		del.setSqlString(" delete from "+ getTableNameSTATIC()+ "\nwhere user_id = ?\nand sync_stamp < ?\n and not local_modified in (1)");
		del.bind(user_id, 1, error).bind(sync.getSyncLevel(), 2, error);
		return del.executeUpdateDelete(error);	
	}

	

	/**
	 * Each record is written into this same object: emptyValues clears the previous record's
	 * fields so nothing carries over, then the sync stamp is applied and doReplace writes the row.
	 * The loop stops at the first error, leaving earlier records written; an empty list does
	 * nothing.
	 */
	public void processProtoArray(List<HTRDraftDocumentRecord> recordList,DbSyncContext sync,errorInfo error) {
		Iterator<HTRDraftDocumentRecord> i = recordList.iterator();
		HTRDraftDocumentRecord crec = null;
		while (i.hasNext()) {
			crec = i.next();
			emptyValues();
			fromProto(crec);
			sync.setSyncStamp(this);
			doReplace(error);
			if (!error.isAllOk()) {
				break;
			}
		}

	}




}
