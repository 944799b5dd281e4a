/*
 * Gathers a travel request for the screens and their actions. The constructor builds the route and
 * service managers around the shared head, and doLoad fills them and the advances from the local
 * database. The may, can and do methods decide and carry out the employee's and the approver's
 * actions. Each rights check goes back to the approver flag, the head's status and the workflow
 * row. Edits, sends, deletions and decisions are stored locally before a web service task is
 * queued, and a failed store leaves the task unqueued; the copy request stores nothing and only
 * queues.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelSummaryUI;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelService;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCopyTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel request: its head (htr_travel_head), route, services and advances, with the rights of
 * the logged user on it (htr_travel_workflow: the approver's, or the employee's right to cancel;
 * null when the server sent none). Changes are stored to be sent by HRwsHTRSendDataTravelClient, the approver's decision by
 * HRwsHTRAdvanceRequestsTravelClient.
 */
public class HTRTravel implements IHTRTravelBO, IHTRTravel
{
	/**
	 * Shared with both managers, which read its key and dates; saving the route writes the route's
	 * dates back into this object.
	 */
	protected final HTRTravelHead head;
	/**
	 * Used here only for the logged employee's person info.
	 */
	protected final HRModuleConfigHTR config;
	/**
	 * May be null; the approve, reject and cancel checks, the notes accessors and
	 * getLastModifyInstant test it before use.
	 */
	protected final HTRTravelWorkflow workflow;
	/**
	 * Fixed at construction; it splits the actions between the employee's side (change, send,
	 * copy, delete, cancel) and the approver's (approve, reject, notes).
	 */
	protected final boolean approver;
	protected final HTRTravelRoutePointMgr route_point_mgr;
	protected final HTRTravelServiceMgr service_mgr;
	/**
	 * Filled by doLoad only; nothing in this class adds or removes advances afterwards.
	 */
	protected final List<HTRTravelAdvance> advances = new ArrayList<>();

	/**
	 * The managers receive this travel before anything is loaded, so their lists stay empty until
	 * doLoad runs.
	 */
	HTRTravel(HTRTravelHead head, HRModuleConfigHTR config, HTRTravelWorkflow workflow, boolean approver)
	{
		this.head = head;
		this.config = config;
		this.workflow = workflow;
		this.approver = approver;
		this.route_point_mgr = new HTRTravelRoutePointMgr(this);
		this.service_mgr = new HTRTravelServiceMgr(this);
	}

	/** Loads the route, the services and the advances of the travel. */
	void doLoad(errorInfo error)
	{
		// Route first, then services, then advances; each step runs only while the error is clear,
		// so a failure leaves the later lists empty.
		route_point_mgr.doLoad(error);
		if (error.isAllOk())
			service_mgr.doLoad(error);
		if (error.isAllOk())
			advances.addAll(listRowsOfTravel(new HTRTravelAdvance(this), head.getTravelIdent(), "row_nr", error));
	}

	public HTRTravelHead getHead() { return head; }

	public HTRTravelWorkflow getWorkflow() { return workflow; }

	public List<HTRTravelAdvance> getAdvances() { return advances; }

	/**
	 * The rows of a table of the travel (route, services, advances) in the given order, without
	 * those deleted on the device.
	 */
	@SuppressWarnings("unchecked")
	static <T extends DbDao> List<T> listRowsOfTravel(T dao, HrHtrData.HTRTravelIdent travel, String order_by, errorInfo error)
	{
		List<T> list = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		// The caller's order_by is appended as is; the callers here pass only "row_nr" or "month,
		// row_nr". The fifth parameter leaves out rows marked locally deleted, so rows waiting to
		// be sent as deletions are not listed.
		iterator.getStmtIterate().setSqlString(dao.getSelectString() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and local_modified <> ? order by " + order_by);
		iterator.getStmtIterate().setParameter(travel.getEmployee().getCompanyId(), 0);
		iterator.getStmtIterate().setParameter(travel.getEmployee().getEmployeeId(), 1);
		iterator.getStmtIterate().setParameter(travel.getYear(), 2);
		iterator.getStmtIterate().setParameter(travel.getTravelNr(), 3);
		iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 4);
		iterator.getStmtIterate().open(error);
		T row;
		// Stops at the last row or at the first error; rows read before an error stay in the
		// returned list.
		while (error.isAllOk() && (row = (T) dao.iterateOnNew(iterator, error)) != null)
			list.add(row);
		// Runs even after an error, so the statement is closed in every case.
		iterator.getStmtIterate().close(error);
		return list;
	}

	/** Adds the send errors of the row, when the server answered its last send with some. */
	static void addErrors(HRBidirectionalQueuableDaoUID row, List<HRDbBidirectionalSE> list)
	{
		// A fresh errorInfo means a failed lookup is ignored; a null result or one without errors
		// adds nothing.
		HRDbBidirectionalSE se = row.getErrorDao(new errorInfo());
		if (se != null && se.hasErrors())
			list.add(se);
	}

	// ---------------------------------------------------------------- IHTRTravelBO

	@Override
	public IHTRRoutePointMgr getRoutePointMgr() { return route_point_mgr; }

	/**
	 * Returns the first intermediate point, or the arrival when the route has only two points.
	 */
	@Override
	public IHTRRoutePointUI getDestinationPoint() { return route_point_mgr.getDestinationPoint(); }

	@Override
	public IHTRTravelServiceMgr getServiceMgr() { return service_mgr; }

	/**
	 * Every company travel service is offered; the list is not filtered by this travel.
	 */
	@Override
	public List<IHRCompanyTravelServiceHTR> listAllowedTravelServices() { return HRCompanyTravelServiceHTR.listAll(); }

	/** The approver sees whose travel it is. */
	@Override
	public boolean showPersonInfo() { return isApprover(); }

	/** The travel data hold no biohazard level. */
	@Override
	public boolean hasBiohazardLevel() { return false; }

	/**
	 * Each getter reads the head when it is called, so the summary reflects later changes to the
	 * travel.
	 */
	@Override
	public IHTRTravelSummaryUI getSummary()
	{
		return new IHTRTravelSummaryUI() {
			@Override public IHTRRoutePointUI getDestinationPoint() { return HTRTravel.this.getDestinationPoint(); }
			// The dates are joined through their string form; the context is not used.
			@Override public String getFormattedDateRangeInProgress(Context context) { return head.getStartDate() + " - " + head.getEndDate(); }
			@Override public boolean hasFullDetailData() { return true; }
			// The document is loaded only for a positive id and with the logged user's id; a
			// failed load is ignored through its fresh errorInfo.
			@Override public IZDms getDmsDocument() { return head.getDmsId() > 0 ? ZDms.load(head.getDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false, new errorInfo()) : null; }
		};
	}

	/**
	 * Collects send errors from the head, the route points and the services; the advances add
	 * none.
	 */
	@Override
	public List<? extends IHRDbBidirectionalSE> getAllErrors()
	{
		List<HRDbBidirectionalSE> list = new ArrayList<>();
		addErrors(head, list);
		for (IHRDbBidirectionalSE se : route_point_mgr.getAllErrors())
			list.add((HRDbBidirectionalSE) se);
		for (HTRTravelService service : service_mgr.getAllServices())
			addErrors(service, list);
		return list;
	}

	// ---------------------------------------------------------------- IHTRRequest

	@Override
	public IHRRequest.RequestStatus getRequestStatus()
	{
		try
		{
			// A status code that fromAppCode rejects is read as LocalDraft, so such a travel still
			// counts as an editable draft while head.canUpdate() holds.
			return IHRRequest.RequestStatus.fromAppCode(head.getStatus());
		}
		catch (IllegalArgumentException e)
		{
			return IHRRequest.RequestStatus.LocalDraft;
		}
	}

	@Override
	public String getRequestStatusDescription(Context context) { return getRequestStatus().toString(context); }

	@Override
	public boolean isStatusVisible() { return true; }

	@Override
	public boolean isApprover() { return approver; }

	/** Only the employee's own draft, not yet deleted, may change. */
	@Override
	public boolean allow_change_request()
	{
		// All three must hold: the employee's side, a local draft status, and a head that
		// canUpdate allows.
		return !isApprover() && getRequestStatus() == IHRRequest.RequestStatus.LocalDraft && head.canUpdate();
	}

	/**
	 * Copying is for the employee's own travels in any status other than a local draft.
	 */
	@Override
	public boolean mayUserCopyRequest() { return !isApprover() && getRequestStatus() != IHRRequest.RequestStatus.LocalDraft; }

	@Override
	public boolean canUserCopyRequest(Context context, errorInfo errors) { return mayUserCopyRequest(); }

	/** Asks the server for a copy of the travel (HRwsHTRSendCopyTravelClient, on the queue). */
	@Override
	public void doUserCopyRequest(errorInfo errors)
	{
		HRwsHTRSendCopyTravelClient client = new HRwsHTRSendCopyTravelClient();
		// The copy request names this travel by its key, and it is queued only when the prepare
		// step succeeds.
		client.PrepareCall(head.getTravelIdent(), errors);
		if (errors.isAllOk())
			client.QueueWebserviceTask(errors);
	}

	@Override
	public boolean mayUserSaveDraft() { return allow_change_request(); }

	@Override
	public boolean validate_save_draft(Context context, errorInfo errors) { return route_point_mgr.validate(context, errors); }

	@Override
	public boolean canUserSaveDraft(Context context, errorInfo errors)
	{
		// A refusal adds its own message, because the caller only sees false.
		if (!mayUserSaveDraft())
		{
			errors.addError(context.getString(R.string.htr_travel_not_changeable_error));
			return false;
		}
		return validate_save_draft(context, errors);
	}

	/** Stores the travel and its route (the services are stored as they change). */
	@Override
	public void doUserSaveDraft(errorInfo errors)
	{
		// The route is saved first because its save can move the head's dates. The head is then
		// written only if it still has pending changes.
		route_point_mgr.doSave(errors);
		if (errors.isAllOk() && head.isPendingCondition())
			head.doReplace(errors);
	}

	@Override
	public boolean mayUserSendRequest() { return allow_change_request(); }

	@Override
	public boolean validate_send_request(Context context, errorInfo errors) { return route_point_mgr.validate(context, errors); }

	@Override
	public boolean canUserSendRequest(Context context, errorInfo errors)
	{
		if (!mayUserSendRequest())
		{
			errors.addError(context.getString(R.string.htr_travel_not_changeable_error));
			return false;
		}
		return validate_send_request(context, errors);
	}

	/** Stores the travel as pending approval and queues its send. */
	@Override
	public void doUserSendRequest(errorInfo errors)
	{
		// Set before the save so the stored head carries Pending. If the save fails, the head in
		// memory keeps Pending, and allow_change_request turns false for it.
		head.setStatus(IHRRequest.RequestStatus.Pending.getAppCode());
		doUserSaveDraft(errors);
		if (!errors.isAllOk())
			return;
		doQueueSend(errors);
	}

	private void doQueueSend(errorInfo errors)
	{
		HRwsHTRSendDataTravelClient client = new HRwsHTRSendDataTravelClient();
		// Prepared with no travel key, unlike the copy request.
		client.PrepareCall(null, errors);
		if (!errors.isAllOk())
			return;
		client.QueueWebserviceTask(errors);
		head.forceServiceQueued();
	}

	/** The employee cancels a sent request when the server allows it. */
	@Override
	public boolean mayUserCancelRequest() { return !isApprover() && workflow != null && workflow.getAllowCancel() && workflow.getLocalAction() == 0; }

	@Override
	public boolean canUserCancelRequest(Context context, errorInfo errors) { return mayUserCancelRequest(); }

	@Override
	public void doUserCancelRequest(errorInfo errors) { doDecide(HRwsHTRAdvanceRequestsTravelClient.ACTION_CANCEL, errors); }

	/** Nothing to reset: the changes of a draft are stored as they are made. */
	@Override
	public boolean mayUserResetRequest() { return false; }

	@Override
	public boolean canUserResetRequest(Context context, errorInfo errors) { return false; }

	@Override
	public void doUserResetRequest(errorInfo errors) { }

	@Override
	public boolean mayUserDelete() { return allow_change_request(); }

	@Override
	public boolean canUserDelete(Context context, errorInfo errors) { return mayUserDelete(); }

	/** A draft the server never had is removed; one it has is marked deleted and sent. */
	@Override
	public void doUserDelete(errorInfo errors)
	{
		// The route rows are listed again from the database rather than taken from the manager.
		// The errors do not stop the loops, and the early return skips the send.
		if (head.canLocalDelete())
		{
			for (DbDao row : listRowsOfTravel(new com.renvalor.hrobjects.HTR.HTRTravelRoute(), head.getTravelIdent(), "row_nr", errors))
				row.doDelete(errors);
			for (HTRTravelService service : service_mgr.getAllServices())
				service.doDelete(errors);
			head.doDelete(errors);
			return;
		}
		// A travel the server knows is only marked deleted on its head, and the send is queued
		// once that mark is stored.
		head.setLocalStatusDelete();
		head.doReplace(errors);
		if (errors.isAllOk())
			doQueueSend(errors);
	}

	@Override
	public boolean validate_on_approve(Context context, errorInfo errors) { return true; }

	@Override
	public boolean canApproverChangeApproverNotes() { return mayApproverApprove() || mayApproverReject(); }

	@Override
	public boolean hasApproverNotes() { return workflow != null && !StringUtilities.isEmpty(workflow.getLocalNotes()); }

	/** The approver decides once; the decision waits on the device until sent. */
	@Override
	public boolean mayApproverApprove() { return isApprover() && workflow != null && workflow.getAllowApprove() && workflow.getLocalAction() == 0; }

	@Override
	public boolean canApproverApprove(Context context, errorInfo errors) { return mayApproverApprove() && validate_on_approve(context, errors); }

	@Override
	public void doApproverApprove(errorInfo errors) { doDecide(HRwsHTRAdvanceRequestsTravelClient.ACTION_APPROVE, errors); }

	@Override
	public boolean mayApproverReject() { return isApprover() && workflow != null && workflow.getAllowReject() && workflow.getLocalAction() == 0; }

	@Override
	public boolean validate_on_reject(Context context, errorInfo errors) { return true; }

	@Override
	public boolean canApproverReject(Context context, errorInfo errors) { return mayApproverReject() && validate_on_reject(context, errors); }

	@Override
	public void doApproverReject(errorInfo errors) { doDecide(HRwsHTRAdvanceRequestsTravelClient.ACTION_REJECT, errors); }

	/** Stores the decision with the notes and queues its send. */
	private void doDecide(int action, errorInfo errors)
	{
		// The action and its update status are stored together with the notes set earlier, and the
		// send is queued only after the row is stored.
		workflow.setLocalAction(action);
		workflow.setLocalStatusUpdate();
		workflow.doReplace(errors);
		if (!errors.isAllOk())
			return;
		HRwsHTRAdvanceRequestsTravelClient client = new HRwsHTRAdvanceRequestsTravelClient();
		client.PrepareCall(null, errors);
		if (errors.isAllOk())
			client.QueueWebserviceTask(errors);
	}

	@Override
	public String getApproverNotes() { return workflow != null ? workflow.getLocalNotes() : ""; }

	@Override
	public void setApproverNotes(String value)
	{
		if (workflow != null)
			workflow.setLocalNotes(StringUtilities.emptyOrTrim(value));
	}

	@Override
	public int getErrorsCount() { return getAllErrors().size(); }

	@Override
	public IHRDateTime getLastModifyInstant() { return workflow != null ? workflow.getLastModify() : null; }

	/** The logged employee for the own travels; the approver's travels name their employee by key. */
	@Override
	public IHRPersonInfo getPersonInfo() { return isApprover() ? null : config.getLoggedPersonInfo(); }

	@Override
	public String getPersonInfoViewTitle(Context context)
	{
		// An approver sees the key only, e.g. employee "E1" of company "C2" gives "E1 (C2)".
		return isApprover() ? head.getEmployeeId() + " (" + head.getCompanyId() + ")" : config.getLoggedPersonInfo().getFormattedEmployee(context, false);
	}
}
