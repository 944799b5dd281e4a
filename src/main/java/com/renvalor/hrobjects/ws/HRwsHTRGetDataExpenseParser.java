/*
 * Applies one chunk of the expense data download in a fixed order: expense types with their child
 * rows, geographic groups and their associations, report heads, travels, refund items, document
 * and payment types, then report documents with their expenses and attachments. Every write goes
 * through store or storeRestriction, and both do nothing once info holds an error, so the first
 * failure stops all later writes of the chunk. Only a response flagged as end of data registers
 * tables with the sync manager, each with a where clause that matches every row.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.HTRRefundItem;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.zobjects.dms.ZDms;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelHead;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HTR.HREmployeeExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRFixedAmount;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRContractualTreatment;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRGeoGroup;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRReason;
import com.renvalor.hrobjects.HTR.HRGeoGroupHTR;
import com.renvalor.hrobjects.HTR.HTRGeoGroupAssoc;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRMultiGuestType;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;

/**
 * Stores the expense types of the download with their geo groups, fixed amounts, guest types,
 * allowed employees and restrictions (reasons, contractual treatments), the companies' geographic
 * groups with their places, then the expense reports (heads, travels and documents) of the
 * download. The download holds all the types of the user: on its last chunk the rows it did not
 * write are dropped.
 */
public class HRwsHTRGetDataExpenseParser extends HRWebServiceParserDifferentialProtobuf<HRwsHTRGetDataExpenseResponse> {

	public HRwsHTRGetDataExpenseParser(HRDownloadQueueTaskIdent ti) {
		super(ti);
	}

	@Override
	protected void internalParseResponse(HRwsHTRGetDataExpenseResponse response, DbSyncContext syncContext,
										 IProgressPublisher progressPublisher, errorInfo info) throws Exception {
		// One DAO is reused for every type record; emptyValues runs before each fromProto so that
		// fields a record leaves unset do not keep the previous record's values.
		HRExpenseTypeHTR type = new HRExpenseTypeHTR();
		for (HrWsHtrGetDataExpense.HTRExpenseTypeRecord rec : response.getPayload().getExpenseTypesList()) {
			type.emptyValues();
			type.fromProto(rec.getData());
			store(type, syncContext, info);
			// Geo group rows take the type id straight from the record, while the fixed amounts,
			// guest types and allowed employees below are built from the type DAO just filled.
			for (HrHtrData.HTRGeoGroupIdent geoGroup : rec.getGeoGroupsList()) {
				HRExpenseTypeHTRGeoGroup item = new HRExpenseTypeHTRGeoGroup();
				item.fromProto(rec.getData().getId(), geoGroup);
				store(item, syncContext, info);
			}
			for (HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount fixedAmount : rec.getFixedAmountsList()) {
				HRExpenseTypeHTRFixedAmount item = new HRExpenseTypeHTRFixedAmount();
				item.fromProto(type, fixedAmount);
				store(item, syncContext, info);
			}
			for (HrWsHtrGetDataExpense.HTRExpenseTypeMultiGuestType guestType : rec.getMultiGuestTypesList()) {
				HRExpenseTypeHTRMultiGuestType item = new HRExpenseTypeHTRMultiGuestType();
				item.fromProto(type, guestType);
				store(item, syncContext, info);
			}
			for (HrEmployee.HREmployeeIdent employee : rec.getAllowedEmployeesList()) {
				HREmployeeExpenseTypeHTR item = new HREmployeeExpenseTypeHTR();
				item.fromProto(employee, type);
				store(item, syncContext, info);
			}
			// Restrictions have no DAO here: each reason or treatment id becomes one raw row of
			// company, type and that id, in the table and column passed in.
			for (String reason : rec.getReasonIdsList())
				storeRestriction(HRExpenseTypeHTRReason.getTableNameSTATIC(), "reason_id", type, reason, syncContext, info);
			for (String treatment : rec.getContractualTreatmentIdsList())
				storeRestriction(HRExpenseTypeHTRContractualTreatment.getTableNameSTATIC(), "contractual_treatment_id", type, treatment, syncContext, info);
			// Checked once per type: store already skips work after an error, and this return also
			// stops the geo groups, reports and end-of-data registration from running.
			if (!info.isAllOk())
				return;
		}

		HRGeoGroupHTR geoGroup = new HRGeoGroupHTR();
		for (HrHtrData.HTRGeoGroupRecord rec : response.getPayload().getGeoGroupsList()) {
			geoGroup.emptyValues();
			geoGroup.fromProto(rec);
			store(geoGroup, syncContext, info);
		}
		HTRGeoGroupAssoc geoGroupAssoc = new HTRGeoGroupAssoc();
		for (HrHtrData.HTRGeoGroupAssocRecord rec : response.getPayload().getGeoGroupAssocsList()) {
			geoGroupAssoc.emptyValues();
			geoGroupAssoc.fromProto(rec);
			store(geoGroupAssoc, syncContext, info);
		}

		HTRReportHead report = new HTRReportHead();
		for (HrWsHtrGetDataExpense.HTRReportHeadRecord rec : response.getPayload().getReportHeadsList()) {
			report.emptyValues();
			report.fromProto(rec);
			store(report, syncContext, info);
		}
		HTRReportTravelHead travel = new HTRReportTravelHead();
		for (HrWsHtrGetDataExpense.HTRReportTravelRecord rec : response.getPayload().getReportTravelsList()) {
			travel.emptyValues();
			travel.fromProto(rec);
			store(travel, syncContext, info);
		}
		HTRRefundItem refundItem = new HTRRefundItem();
		for (HrWsHtrGetDataExpense.HTRRefundItemRecord rec : response.getPayload().getRefundItemsList()) {
			refundItem.emptyValues();
			refundItem.fromProto(rec);
			store(refundItem, syncContext, info);
		}
		// Document and payment types are filled field by field from the record's key and
		// description instead of through fromProto.
		HRCompanyDocumentTypeHTR documentType = new HRCompanyDocumentTypeHTR();
		for (HrWsHtrGetDataExpense.HTRDocumentTypeRecord rec : response.getPayload().getDocumentTypesList()) {
			documentType.emptyValues();
			documentType.setCompanyId(rec.getKey().getCompanyId());
			documentType.setTypeId(rec.getKey().getTypeId());
			documentType.setDescription(rec.getDescription());
			store(documentType, syncContext, info);
		}
		HRPaymentTypeHTR paymentType = new HRPaymentTypeHTR();
		for (HrWsHtrGetDataExpense.HTRPaymentTypeRecord rec : response.getPayload().getPaymentTypesList()) {
			paymentType.emptyValues();
			paymentType.setCompanyId(rec.getKey().getCompanyId());
			paymentType.setPaymentTypeId(rec.getKey().getTypeId());
			paymentType.setDescription(rec.getDescription());
			store(paymentType, syncContext, info);
		}
		// the documents of the downloaded reports replace those the device held unchanged
		for (HrWsHtrGetDataExpense.HTRReportHeadRecord rec : response.getPayload().getReportHeadsList())
			if (info.isAllOk())
				HTRReportTravelDocument.doDeleteDownloaded(rec.getKey(), info);
		// Each report document record is written as two rows, a document and an expense built from
		// the same record, plus one attach row per DMS id, tied to the document through its row
		// uid.
		HTRReportTravelDocument document = new HTRReportTravelDocument(null);
		HTRReportTravelExpense expense = new HTRReportTravelExpense();
		HTRReportTravelDocumentAttach attach = new HTRReportTravelDocumentAttach();
		for (HrWsHtrGetDataExpense.HTRReportDocumentRecord rec : response.getPayload().getReportDocumentsList()) {
			document.emptyValues();
			document.fromProto(rec);
			store(document, syncContext, info);
			expense.emptyValues();
			expense.fromProto(rec);
			store(expense, syncContext, info);
			for (int dmsId : rec.getAttachmentsDmsIdsList()) {
				attach.emptyValues();
				attach.setDocRowUid(rec.getRowUid());
				attach.setDmsId(dmsId);
				store(attach, syncContext, info);
				// The DMS entry is created only once its attach row was stored without error; a
				// record with attachment ids 7 and 9 yields two attach rows and two DMS entries.
				if (info.isAllOk())
					ZDms.createKnownDmsEntry(dmsId, "", info);
			}
		}
		// Returning here keeps an error in this chunk from reaching the end-of-data registration
		// below.
		if (!info.isAllOk())
			return;

		// Ten tables are registered, the six named one by one and the four in the array; report
		// heads, travels, documents, document types and payment types are not among them.
		if (response.isEndOfData()) {
			DbSyncContext.SyncTables tables = syncContext.getSyncManager();
			tables.addSyncTable_CustomWhere(HRExpenseTypeHTR.getTableNameSTATIC(), "1 = 1");
			tables.addSyncTable_CustomWhere(HRExpenseTypeHTRGeoGroup.getTableNameSTATIC(), "1 = 1");
			tables.addSyncTable_CustomWhere(HRExpenseTypeHTRFixedAmount.getTableNameSTATIC(), "1 = 1");
			tables.addSyncTable_CustomWhere(HRExpenseTypeHTRMultiGuestType.getTableNameSTATIC(), "1 = 1");
			tables.addSyncTable_CustomWhere(HREmployeeExpenseTypeHTR.getTableNameSTATIC(), "1 = 1");
			tables.addSyncTable_CustomWhere(HTRRefundItem.getTableNameSTATIC(), "1 = 1");
			for (String table : new String[] { HRExpenseTypeHTRReason.getTableNameSTATIC(), HRExpenseTypeHTRContractualTreatment.getTableNameSTATIC(),
					HRGeoGroupHTR.getTableNameSTATIC(), HTRGeoGroupAssoc.getTableNameSTATIC() })
				tables.addSyncTable_CustomWhere(table, "1 = 1");
		}
	}

	/** A reason or contractual treatment (column) the expense type is restricted to (table). */
	private static void storeRestriction(String table, String column, HRExpenseTypeHTR type, String id, DbSyncContext syncContext, errorInfo info) {
		// Same guard as store: after any earlier error no statement is even created.
		if (!info.isAllOk())
			return;
		DbStatement stmt = DbSelector.get().createStatement();
		// The table and column names are concatenated into the SQL, while the values go through
		// the four placeholders bound below as 1 to 4; replace into overwrites a row that collides
		// on a key, so a repeated restriction is rewritten instead of failing.
		stmt.setSqlString("replace into " + table + "(company_id, type_id, " + column + ", sync_stamp) values(?, ?, ?, ?)");
		stmt.bind(type.getCompanyId(), 1, info);
		stmt.bind(type.getTypeId(), 2, info);
		stmt.bind(id, 3, info);
		// The row is stamped with the sync level of the context used for this run.
		stmt.bind(syncContext.getSyncLevel(), 4, info);
		stmt.executeUpdateDelete(info);
	}

	/**
	 * Stamps the DAO with the sync context before doReplace so the written row carries this run's
	 * stamp; it is a no-op once info holds an error.
	 */
	private static void store(DbSyncableDao item, DbSyncContext syncContext, errorInfo info) {
		if (!info.isAllOk())
			return;
		syncContext.setSyncStamp(item);
		item.doReplace(info);
	}
}
