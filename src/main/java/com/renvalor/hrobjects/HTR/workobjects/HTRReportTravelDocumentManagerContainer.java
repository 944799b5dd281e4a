/*
 * Holds the document managers attached to one report travel and moves documents between drafts and
 * the travel. Attaching copies a draft, template or other manager into a new travel document
 * manager and deletes the source for types 1 and 2. Detaching copies back into a new draft manager
 * and deletes the travel one. Each add, delete, attach and detach marks the travel changed and
 * saves the owning report's pending objects. linkableType gathers refusal codes recorded by
 * drafts' findCandidatesContainers and renders them as hint text.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.HTR.HRGeoGroupHTR;
import com.renvalor.hrobjects.HTR.HTRGeoGroupAssoc;
import com.renvalor.hrobjects.HTR.HTRReportHelper;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

public class HTRReportTravelDocumentManagerContainer
	extends HTRDocumentManagerContainer<HTRReportTravelDocumentManager>
{
	/**
	 * owner.owner is the report: its allow_change_request gates adding and detaching, and its
	 * SavePendingObjects persists each change.
	 */
	HTRReportTravel owner;
	/**
	 * Codes 1 (reason), 2 (contractual treatment) and 3 (geo group) are only appended here, never
	 * cleared, and may repeat.
	 */
	List<Integer> linkableType;
	
	protected HTRReportTravelDocumentManagerContainer(HTRReportTravel owner)
	{
		super();
		this.owner = owner;
		linkableType = new ArrayList<>();
	}
	
	
	@Override
	HTRReportTravelDocumentManager factoryDocumentManager()
	{
		return new HTRReportTravelDocumentManager(owner);
	}
	
	
	/**
	 * Documents may fall in the travel boundary widened by addMonths(6, 0), while expenses must
	 * stay within the travel boundary itself.
	 */
	@Override
	public IHRDateRange getDocumentsBoundary()
	{
		return owner.getTravelBoundary().addMonths(6, 0);
	}

	
	@Override
	IHRDateRange getExpensesBoundary()
	{
		return owner.getTravelBoundary();
	}

	@Override
	public boolean canAddDocumentManager()
	{
		return owner.owner.allow_change_request();
	}
	
	/**
	 * The travel is marked and the report saved only when a manager was actually created.
	 */
	@Override
	public IHTRDocumentManagerBO doAddDocumentManager(String row_uid, errorInfo error)
	{
		IHTRDocumentManagerBO mgr = super.doAddDocumentManager(row_uid, error);
		
		if(mgr != null)
		{
			owner.MarkDataChanged();
			owner.owner.SavePendingObjects(error);
		}
		return mgr;
	}

	
	/**
	 * The travel is marked and the report saved even when the base delete returned false.
	 */
	@Override
	public boolean doDeleteDocumentManager(IHTRDocumentManagerBO mgr, errorInfo error)
	{
		
		boolean res = super.doDeleteDocumentManager(mgr, error);
		owner.MarkDataChanged();
		owner.owner.SavePendingObjects(error);
		return res;
	}

	
	/**
	 * Types 2 and 1 need canDeleteManager, because attaching deletes them; types 3 and 4 pass
	 * unconditionally. Then each expense must match the travel: its type's reasons must include
	 * the default reason, and its treatments must include the head's treatment. With the geo
	 * filter on, its geo groups must also include the travel's group. Example: an expense whose
	 * type lists reasons [X] on a travel with default reason Y makes this return false.
	 */
	@Override
	public boolean canAttachDocumentManager(IHTRDocumentManagerBO mgr)
	{
		if(!super.canAttachDocumentManager(mgr))
			return false;
		
		if(!(((mgr.getType() == 2 && mgr.canDeleteManager() ) ||
				mgr.getType() == 3 || mgr.getType() == 4
					|| (mgr.getType() == 1 && mgr.canDeleteManager()))))
			
			return false;
		
		for(IHTRExpenseUI ui : mgr.getExpenses())
		{
			List<IHRReasonHTR> reasons = owner.getConfig().getExpenseTypeReasons(ui.getExpenseType());
			List<IHRContractualTreatmentHTR> contract = owner.getConfig().getExpenseTypeContractualTreatments(ui.getExpenseType());
			
			if((reasons != null && !reasons.contains(owner.getDefaultReason())) ||
					(contract != null && !contract.contains(owner.getHead().getContractualTreatment())))
				return false;
			if(owner.owner.company_config.getHasGroupGeoFilterForExpenseType())
			{
				errorInfo error = new errorInfo();
				HRGeoGroupHTR geo_group = HTRGeoGroupAssoc.geoGroupFromReportTravel(owner, error);
				List<HRGeoGroupHTR> geo_groups = owner.getConfig().getExpenseTypeGeoGroups(ui.getExpenseType());
				if((geo_group == null && geo_groups != null) || (geo_group != null && geo_groups != null && !geo_groups.contains(geo_group)))
					return false;
			}
		}
		
		return true;
	}

	
	/**
	 * Steps run in order: add, copy, delete the source, save the new manager, save its pending
	 * objects, then mark and save the report. Any error returns null at once, so earlier steps may
	 * already have taken effect.
	 */
	@Override
	public IHTRDocumentManagerBO doAttachDocumentManager(IHTRDocumentManagerBO mgr, errorInfo error)
	{
		HTRReportTravelDocumentManager travel_mgr;
		String rowUid = null;
		
		
		
		// The prepaid source's row UID is reused for the new travel document only when the source
		// is a DAO-backed document with a prepaid expense.
		if(mgr.getDocument() instanceof HTRDocumentDao)
		{
			if (mgr.hasPrepaidExpense())
				rowUid = ((HTRDocumentDao)mgr.getDocument()).getRowUID();
		}	
		
		travel_mgr = (HTRReportTravelDocumentManager) doAddDocumentManager(rowUid, error);
		
		
		
		if(!error.isAllOk() || travel_mgr == null)
			return null;
		
		// Copio
		travel_mgr.CopyDataFrom(mgr, true, error);
		
		if(!error.isAllOk())
			return null;
		
		// The source is deleted only after the copy succeeded; templates (3) and type 4 sources
		// are kept.
		if(mgr.getType() == 2 || mgr.getType() == 1)
		{
			// Elimino la source
			mgr.doDeleteManager(error);
			
			if(!error.isAllOk())
				return null;
		}
		travel_mgr.doSave(error);
		
		if(!error.isAllOk())
			return null;
		
		travel_mgr.SavePendingObjects(error);
		if(!error.isAllOk())
			return null;
		
		owner.MarkDataChanged();
		owner.owner.SavePendingObjects(error);
		
		if(!error.isAllOk())
			return null;
		
		return travel_mgr;
		
	}

	
	@Override
	public boolean canDetachDocumentManager(IHTRDocumentManagerBO mgr)
	{
		
		if(!super.canDetachDocumentManager(mgr))
			return false;
		
		return owner.owner.allow_change_request();
	}

	
	/**
	 * Creates a draft for the report's employee and the logged user, using the source document's
	 * date. A prepaid expense row UID is handed on, so the draft keeps that link. The travel
	 * manager is deleted only after a successful copy.
	 */
	@Override
	public IHTRDocumentManagerBO doDetachDocumentManager(IHTRDocumentManagerBO mgr, errorInfo error)
	{
		HTRDraftDocumentManager draft_mgr;
		HRUser user;
		IHRDate date;
		String prepaidExpenseRowUid;
		
		prepaidExpenseRowUid = null;
		
		user = HRAppBasket.get().getLoggedUser();
		
		if(mgr.hasPrepaidExpense())
			prepaidExpenseRowUid = ((HTRReportTravelDocument)mgr.getDocument()).getRowUID();
		
		date = mgr.getDocument().getDate();
		
		
		draft_mgr = new HTRDraftDocumentManager(owner.owner.getPersonInfo().getEmpInfo(), user.getUserId());
		draft_mgr.initNew(date, prepaidExpenseRowUid,  error);
		
		
		if(!error.isAllOk())
			return null;
		
		draft_mgr.CopyDataFrom(mgr, true, error);
		
		if(!error.isAllOk())
			return null;
		
		
		
		mgr.doDeleteManager(error);
		if(!error.isAllOk())
			return null;
		// The manager is also dropped from this container's list after its own delete.
		list.remove(mgr);
		
		owner.MarkDataChanged();
		owner.owner.SavePendingObjects(error);
		
		if(!error.isAllOk())
			return null;
		
		return draft_mgr;
		
		
		
	}

	
	/**
	 * Puts the given instance at the index of the entry it equals, keeping the list order. An
	 * absent manager throws IllegalConditionException.
	 */
	@Override
	public void replaceDocumentManager(IHTRDocumentManagerBO mgr)
	{
		List<HTRReportTravelDocumentManager> list;
		int position;
		
		list = this.list;
		
		position = list.indexOf((HTRReportTravelDocumentManager)mgr);
		if(position < 0)
			IllegalConditionException.throwNew();
		
		list.remove(position);
		list.add(position, (HTRReportTravelDocumentManager)mgr);
	}
	
	@Override
	public IHTRDocumentManagerBO doAddDocumentManagerFromTemplate(IHTRDocumentManagerBO template, errorInfo error)
	{
		// imposto la data al giorno di inizio viaggio
		template.getDocument().doSetDate(owner.getTravelBoundary().getStartDate(), error);
		// Templates are type 3, so attaching copies them without deleting them.
		return doAttachDocumentManager(template, error);
	}


	@Override
	public List<Integer> getLinkableType()
	{
		return linkableType;
	}


	@Override
	public void setLinkableType(int type)
	{
		linkableType.add(type);
	}
	
	/**
	 * Code 1 replaces all text built so far with the default reason's description; code 2 appends
	 * the treatment's description after a newline; code 3 adds nothing. Example: [1, 2] gives
	 * "reason\ntreatment", while [2, 1] gives only the reason.
	 */
	@Override
	public String getLinkableText()
	{
		StringBuilder builder = new StringBuilder();
		
		for(int i : linkableType)
		{
			switch(i)
			{
				case 1:
					builder = new StringBuilder(owner.getDefaultReason().getDescription());
					break;
				case 2:
					if(builder.length() > 0)
						builder.append('\n');
					builder.append( ((HRContractualTreatmentHTR)owner.getHead().getContractualTreatment()).getDescription());
					break;
			}
		}
		
		return builder.toString();
	}
	
	
	@Override
	public String getLinkableShortText(Context context)
	{
		// More than one entry gives the generic hint even when the entries repeat the same code,
		// such as [1, 1]. An empty list gives "".
		if(linkableType.size() > 1)
			return context.getString(R.string.expense_travel_link_hint_no_more_reasons);
		if(linkableType.size() == 1)
		{
			int linkable = linkableType.get(0);
			
			
			switch(linkable)
			{
				case 1:
					return context.getString(R.string.expense_travel_link_hint_no_reason);
				case 2:
					return context.getString(R.string.expense_travel_link_hint_no_contract_treatment);
				case 3:
					return context.getString(R.string.expense_travel_link_hint_no_geogroup);
			}
		}
		return "";
	}


	
	@Override
	public String getItemViewTitle(Context context)
	{
		return owner.getSummary().getItemViewTitle(context);
	}


	@Override
	public boolean hasItemViewDescription()
	{
		return false;
	}
	

	@Override
	public String getItemViewDescription(Context context)
	{
		return null;
	}


	@Override
	public boolean hasItemViewSubtitle()
	{
		return true;
	}


	@Override
	public String getItemViewSubtitle(Context context)
	{
		return owner.getSummary().getItemViewSubtitle(context);
	}



	
	@Override
	public String getReportTitle(Context context)
	{
		// The string with the number is chosen when withReportNumber accepts the report number.
		// Its arguments are the formatted number and the reference month's first day formatted as
		// "MMM yyyy".
		return context.getString(
				(HTRReportHelper.withReportNumber(owner.owner.getSummary().getReportNumber()) 
						? R.string.htr_report_short_description_with_number : R.string.htr_report_short_description_without_number),
			 HTRReportHelper.getFormattedTravelNumber(context, owner.owner.getSummary().getReportNumber()),
			 owner.owner.getSummary().getReferenceMonth().getFirstDayOfMonth().toString("MMM yyyy"));
	}
	
	@Override
	public String getTravelTitle(Context context)
	{
		// se la modalità di selezione è il range di date è diverso
		
		if (owner.getHead().hasRangeAutoFill())
		{
			// Range-autofill travels show the company's custom description, or "-" without a
			// company configuration. Other travels show the destination point's title.
			if(owner.owner.company_config != null)
				return owner.owner.company_config.getCustomDescriptionTravelWithRangeAutoFill();
			else return "-";
		}
		else
			return owner.getSummary().getDestinationPoint().getPOITitle(context);
	}
	
}
