/*
 * Manages one locally stored expense draft, or a draft template, by plugging draft tables, draft
 * row factories and draft-specific identity into the generic document manager. A manager comes
 * from factoryFromKey (load by row UID, then link a source template whose key is the draft's
 * nickname), from factoryFromDao (wrap an already loaded row) or from factoryNew (build an empty
 * draft from the expense module configuration). Saving or deleting through the user-facing methods
 * queues a send-data web service task afterwards. findCandidatesContainers walks report travels
 * for one that accepts this draft. Travels that refuse it get reason codes recorded on their
 * containers.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HTR.HRGeoGroupHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.HTR.HTRDraftExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRDraftExpenseGuestNr;
import com.renvalor.hrobjects.HTR.HTRDraftExpenseOffer;
import com.renvalor.hrobjects.HTR.HTRGeoGroupAssoc;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.Arrays;
import java.util.List;

public class HTRDraftDocumentManager
    extends HTRDocumentManager <HTRDraftDocument, HTRDraftDocumentAttach, HTRDraftExpense, HTRDraftExpenseGuestNr, HTRDraftExpenseOffer, HTRDraftExpenseAccountingReference>
{
	/**
	 * Set only by factoryFromKey, when a non-template draft's nickname loads another manager.
	 * While set, canCopyAsTemplate returns false.
	 */
	IHTRDocumentManagerBO source_template;
	int user_id;
	
	/**
	 * The generic attachment container is replaced with DraftDmsContainer, so new attachment links
	 * become draft attachment rows tied to this document.
	 */
	HTRDraftDocumentManager(IHREmpInfo emp, int user_id)
	{
		super(null, emp);
		this.user_id = user_id;
		attachments = new DraftDmsContainer(this);
	}
	
	public int getUserId()
	{
		return user_id;
	}
	
	public IHREmpIdent getEmpIdent()
	{
		return employee.getEmpIdent();
	}

	/**
	 * Child rows are selected by the draft document's row UID, bound as parameter 0 in the
	 * matching setter. Guest and offer rows are keyed by the expense row UID; accounting
	 * references use fk_draft_expense_row_uid.
	 */
	@Override
	String getExpenseIterationQuery()
	{
		return HTRDraftExpense.getSelectStringSTATIC() + " where draft_doc_row_uid = ?";
	}

	@Override
	void setExpenseIterationQueryParameters(DbQuery query)
	{
		query.setParameter(document.getRowUID(), 0);
	}

	@Override
	String getAttachmentsIterationQuery()
	{
		return HTRDraftDocumentAttach.getSelectStringSTATIC() + " where draft_doc_row_uid = ?";
	}

	@Override
	void setAttachmentsIterationQueryParameters(DbQuery query)
	{
		query.setParameter(document.getRowUID(), 0);
	}
	
	@Override
	String getExpenseGuestNrIterationQuery()
	{
		return HTRDraftExpenseGuestNr.getSelectStringSTATIC() + " where draft_expense_row_uid = ?";
	}

	@Override
	void setExpenseGuestNrIterationQueryParameters(DbQuery query, HTRDraftExpense expense)
	{
		query.setParameter(expense.getRowUID(), 0);
	}

	@Override
	String getExpenseOfferIterationQuery()
	{
		return HTRDraftExpenseOffer.getSelectStringSTATIC() + " where draft_expense_row_uid = ?";
	}

	@Override
	void setExpenseOfferIterationQueryParameters(DbQuery query, HTRDraftExpense expense)
	{
		query.setParameter(expense.getRowUID(), 0);
	}
	
	@Override
	String getAccountingReferenceIterationQuery()
	{
		return HTRDraftExpenseAccountingReference.getSelectStringSTATIC() + " where fk_draft_expense_row_uid = ?";
	}
	
	@Override
	void setAccountingReferenceIterationQueryParameters(DbQuery query, HTRDraftExpense expense)
	{
		query.setParameter(expense.getRowUID(), 0);
	}
	
	@Override
	List<String>  getBannedDeleteExpenseOrigins()
	{
		return Arrays.asList(HRvalues.HTR.EXPENSE_ORIGINS_BANNED_DELETED_DRAFT);
	}
	
	@Override
	protected HTRDraftDocument factoryDocument()
	{
		return new HTRDraftDocument(this);
	}
	
	@Override
	protected HTRDraftExpense factoryExpense()
	{
		return new HTRDraftExpense(this);
	}

	/**
	 * The manager argument is not used here, unlike the offer and accounting reference factories.
	 */
	@Override
	HTRDraftExpenseGuestNr factoryExpenseGuestNr(HTRExpenseGuestsMgr manager)
	{
		return new HTRDraftExpenseGuestNr();
	}

	@Override
	HTRDraftExpenseOffer factoryExpenseOffer(HTRExpenseGuestsMgr manager)
	{
		return new HTRDraftExpenseOffer(manager);
	}
	
	@Override
	HTRDraftExpenseAccountingReference factoryAccountingReferences(HTRAccountingReferenceMgr manager)
	{
		return new HTRDraftExpenseAccountingReference(manager);
	}
	
	@Override
	public boolean isRefundDocument()
	{
		return false;
	}
	
	/**
	 * Returns null when the row is not found or error is set after loading. A template that fails
	 * to load leaves source_template null, but the draft manager is still returned.
	 */
	static HTRDraftDocumentManager factoryFromKey(String uid, errorInfo error)
	{
		// The row starts with no owner and cleared values before the lookup; factoryFromDao
		// attaches the real owner.
		HTRDraftDocument doc = new HTRDraftDocument(null);
		doc.emptyValues();
		if(!doc.getByRowUid(uid, error) || !error.isAllOk())
			return null;
		HTRDraftDocumentManager mgr = factoryFromDao(doc, error);
		if(!error.isAllOk() || mgr == null)
			return null;
		if(!mgr.document.getIsTemplate() && !StringUtilities.isEmpty(mgr.document.getNickname()))
		{
			// The nickname of a non-template draft is used as a row UID here. The recursion stops
			// at a row flagged as template, because that branch is skipped for templates.
			HTRDraftDocumentManager mgr_template = factoryFromKey(mgr.document.getNickname(), error);
			if(mgr_template != null && error.isAllOk())
				mgr.source_template = mgr_template;
		}
		return mgr;
		
	}
	
	/**
	 * The employee is resolved from the row's user, company and reference date; null means no
	 * manager. The owner and mgr.document must be set before doLoadData, because the iteration
	 * queries read document.getRowUID().
	 */
	static HTRDraftDocumentManager factoryFromDao(HTRDraftDocument doc, errorInfo error)
	{
		HREmployee emp = HREmployee.findByUserCompanyDate(doc.getUserId(), doc.getCompanyId(), doc.getRefDate(), error);
		if(emp == null)
			return null;
		HTRDraftDocumentManager mgr = new HTRDraftDocumentManager(emp.getEmpInfo(), doc.getUserId());
		doc.setOwner(mgr);
		mgr.document = doc;
		mgr.doLoadData(error);
		if(!error.isAllOk())
			return null;
		return mgr;		
	}
	
	
	/**
	 * Builds an empty draft for the logged user, dated and assigned to an employee by the expense
	 * module configuration. It returns null when the configuration or the employee is missing, or
	 * when initNew sets an error. No prepaid row UID is passed.
	 */
	protected static HTRDraftDocumentManager factoryNew(errorInfo error)
	{
		HTRDraftDocumentManager mgr;
		HRUser user;
		HREmployee emp;
		IHRDate date;
		HRModuleConfigHTRExpense config;
		
		user = HRAppBasket.get().getLoggedUser();
		config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
		if(config == null)
			return null;
				
		date = config.getNewDocumentManagerDate();
		
		
		emp = config.getNewObjectEmployee(date);
		
		
		
		if(emp == null)
			return null;
		
		mgr = new HTRDraftDocumentManager(emp.getEmpInfo(), user.getUserId());
		mgr.initNew(date, null, error);
		
		if(!error.isAllOk())
			return null;
		
		return mgr;
		
	}
	

	@Override
	public boolean allow_change_manager()
	{
		return super.allow_change_manager();
	}

	
	/**
	 * Currency is looked up per company of the employee and per date, so drafts on different dates
	 * may get different domestic currencies.
	 */
	@Override
	String getDomesticCurrencyId(IHRDate date)
	{
		return config.getDomesticCurrencyId(employee.getEmpIdent().getCompanyId(), date);
	}
	
	@Override
	int getRefDistanceUnit()
	{
		return ProtobufConverters.parse(company_config.getMileageMeasurementUnit());
	}

	
	/**
	 * A PrepareCall error returns before anything is queued. Otherwise the task is queued and the
	 * document is forced into the service-queued state, whatever QueueWebserviceTask puts in
	 * error.
	 */
	protected void doSendDraft(errorInfo error)
	{
		HRwsHTRSendDataExpenseClient client;
		
		client = new HRwsHTRSendDataExpenseClient();
		client.PrepareCall(null, error);
		if(!error.isAllOk())
			return;
		client.QueueWebserviceTask(error);
		document.forceServiceQueued();
	}
	
	
	
	
	
	
	// ###########################################################
	// ####                                                   ####
	// ####       I M P L E M E N T A Z I O N E		       ####
	// ####              I N T E R F A C C I A                ####
	// ####                                                   ####
	// ###########################################################
	
	
	@Override
	public int getType()
	{
		// Code 2 means a plain draft and 3 a template. The travel container's attach rules test
		// these codes, and attaching deletes a type 2 source.
		return document.getIsTemplate() ? 3 : 2;
	}


	@Override
	public IHTRDocumentManagerIdent getKey()
	{
		return new HTRDocumentManagerIdent(getType(), document.getRowUID());
	}


	@Override
	public String getNickname()
	{
		// Only templates expose their nickname, because a plain draft's nickname field holds its
		// source template's key.
		return document.getIsTemplate() ? document.getNickname() : "";
	}


	/**
	 * A send is queued only when the save succeeded and the document reports a pending condition.
	 */
	@Override
	public void doUserSaveDraft(errorInfo error)
	{
		SavePendingObjects(error);
		if(error.isAllOk() && document.isPendingCondition())
		{
			doSendDraft(error);
		}
	}

	/**
	 * The delete is followed by a queued send, and the send is skipped if the delete failed.
	 */
	@Override
	public void doUserDeleteDraft(errorInfo error)
	{
		doDeleteManager(error);
		if(error.isAllOk())
			doSendDraft(error);
	}


	@Override
	public boolean canCopyAsTemplate()
	{
		return source_template == null && allow_change_manager();
	}


	@Override
	public IHTRDocumentManagerBO getSourceTemplate()
	{
		return source_template;
	}


	/**
	 * The first travel whose container accepts this draft is returned at once. A refusing travel
	 * is checked against each expense dated inside its range, and codes are added to its
	 * container: 1 when the type's reasons exclude the travel's default reason, 2 for an excluded
	 * contractual treatment, 3 for a geo group mismatch. Example: travel A refuses and one
	 * in-range expense fails the reason check, so A's codes become [1]; travel B accepts and is
	 * returned. When no travel accepts, the last container touched is returned, or null. Codes
	 * accumulate per expense, so duplicates are possible.
	 */
	@Override
	public IHTRDocumentManagerContainer findCandidatesContainers(List<IHTRReportTravel> travels)
	{
		IHTRDocumentManagerContainer container = null;
		
		for(IHTRReportTravel travel : travels)
		{
			if(travel.getDocumentManagerContainer().canAttachDocumentManager(this))
				return travel.getDocumentManagerContainer();
			
			// viaggio non collegabile: si annotano i motivi per le spese che ricadono nelle sue date
			for(IHTRExpenseUI ui : getExpenses())
			{
				if(!travel.getSummary().getDateTimeRange().containsDate(ui.getDate()))
					continue;
				container = travel.getDocumentManagerContainer();
				HTRReportTravel report_travel = (HTRReportTravel) travel;
				List<IHRReasonHTR> reasons = report_travel.getConfig().getExpenseTypeReasons(ui.getExpenseType());
				List<IHRContractualTreatmentHTR> contract = report_travel.getConfig().getExpenseTypeContractualTreatments(ui.getExpenseType());
				if(reasons != null && !reasons.contains(report_travel.getDefaultReason()))
					container.setLinkableType(1);
				if(contract != null && !contract.contains(report_travel.getHead().getAdditionalData().getContractualTreatment()))
					container.setLinkableType(2);
				if(company_config.getHasGroupGeoFilterForExpenseType())
				{
					// The error from the geo group lookup stays local and is not checked.
					errorInfo error = new errorInfo();
					HTRReportTravelDocumentManagerContainer travel_container = report_travel.getDocumentManagerContainer();
					HRGeoGroupHTR geo_group = HTRGeoGroupAssoc.geoGroupFromReportTravel(travel_container.owner, error);
					List<HRGeoGroupHTR> geo_groups = travel_container.owner.getConfig().getExpenseTypeGeoGroups(ui.getExpenseType());
					// A mismatch is a travel without a geo group when the expense type lists
					// groups, or a travel group that the list does not contain. A null list never
					// marks code 3.
					if((geo_group == null && geo_groups != null) || (geo_group != null && geo_groups != null && !geo_groups.contains(geo_group)))
						container.setLinkableType(3);
				}
			}
		}
		return container;
	}


	@Override
	public boolean maySaveLinkedObject()
	{
		return mayUserSaveDraft();
	}


	@Override
	public boolean canSaveLinkedObject(Context context, errorInfo error)
	{
		return canUserSaveDraft(context, error);
	}


	@Override
	public void doSaveLinkedObject(errorInfo error)
	{
		doUserSaveDraft(error);
	}
	
	/**
	 * Drafts carry no contractual treatment or reason of their own.
	 */
	@Override
	IHRContractualTreatmentHTR getContractualTreatment()
	{
		return null;
	}
	
	@Override
	IHRReasonHTR getReason()
	{
		return null;
	}
	
	
	
	protected  class DraftDmsContainer
		extends HTRDocumentManager<HTRDraftDocument, HTRDraftDocumentAttach, HTRDraftExpense, HTRDraftExpenseGuestNr, HTRDraftExpenseOffer, HTRDraftExpenseAccountingReference>.DmsContainer
	{
		
		public DraftDmsContainer(HTRDocumentManager owner)
		{
			super(owner);
		}

		@Override
		protected HRDmsEntryContainer.Entry factoryEntry(IZDms zdms, HTRDraftDocumentAttach document_attach)
		{
			return new HRDmsEntryContainer.Entry<HTRDraftDocumentAttach>(zdms, document_attach);
		}

		/**
		 * Each new link is created as a local draft and bound to the owning document's row UID and
		 * object. CreateLocalDraft reports into a local errorInfo.
		 */
		@Override
		protected HTRDraftDocumentAttach factoryLinkDao()
		{
			errorInfo error = new errorInfo();
			HTRDraftDocumentAttach link = new HTRDraftDocumentAttach();
			
			link.emptyValues();
			link.CreateLocalDraft(error);
			
			
			link.setDraftDocRowUid(owner.document.getRowUID());
			link.setReferences((HTRDraftDocument)owner.document);
			
			return link;
		}

		@Override
		public boolean allowMultipleAttachments()
		{
			return true;
		}
	}
	
}
