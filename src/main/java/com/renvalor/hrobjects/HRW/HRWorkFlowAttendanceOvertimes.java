package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Table <b>(hrw_attendance_overtimes)</b>: the overtimes of the attendance days (key company_id,
 * employee_id, day, start_time; times as signed hhmm), as the timeline of the workflow shows them.
 * An overtime is to do while no request references it (hrw_request_attendance_links by its
 * link_id); it is justified with the employee's overtime reasons (workflow usage V).
 */
public class HRWorkFlowAttendanceOvertimes extends HRWSyncTable implements IHRWorkflowTimelineItemReasons
{
	/** The pseudo reason that holds the employee's overtime check (HREmployeeReasonHRW.getOvertimeCheckType). */
	public static final String OVERTIME_CHECK_REASON_ID = "~~~~OT~~~~";

	/**
	 * Loaded on first use by getActionReasons and then kept. The isApprover of that first call
	 * holds for later calls.
	 */
	private List<IHREmployeeReasonHRW> targetReasons;
	private boolean contextActionsDisabled;

	public static String getTableNameSTATIC() { return "hrw_attendance_overtimes"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "day", "start_time", "end_time", "reason_id", "link_id" }; }

	/**
	 * The key is company, employee, day and start_time. end_time, reason_id and link_id are data.
	 */
	@Override
	protected int getKeyCount() { return 4; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowAttendanceOvertimes(); }

	/** An overtime of the portal's answer: {company_id, employee_id, date, time_start, time_end, reason_id, link_id}. */
	public void fromWebServiceValues(JSONObjectExt fromData, DbSyncContext sync, errorInfo info) throws JSONException
	{
		// Times are stored in their web-service form, which getStartTime and getEndTime read back.
		// A missing link_id becomes 0, meaning no link.
		store(sync, info, fromData.getString("company_id"), fromData.getString("employee_id"), fromData.getHRDate("date").toDbField(),
				HRSpecializedTime.buildFromWebServiceISO8601(fromData.getString("time_start")).toWebService(),
				HRSpecializedTime.buildFromWebServiceISO8601(fromData.getString("time_end")).toWebService(),
				fromData.getString("reason_id"), fromData.optInt("link_id"));
	}

	/** Drops the overtimes of the days of the range (a download sends them again). */
	public static void deleteRange(IHRDateRange range, errorInfo info)
	{
		// Both bounds are included. Days outside the range keep their overtimes.
		execute("delete from " + getTableNameSTATIC() + " where day between ? and ?", info,
				range.getStartDate().toDbField(), range.getEndDate().toDbField());
	}

	/**
	 * The stored overtimes of the days of the range, by day and start; none when the filter hides
	 * the overtimes (workflow object 1).
	 */
	public static List<HRWorkFlowAttendanceOvertimes> list(boolean isApprover, int userId, IHRDateRange range, HRTimelineFilter filter, errorInfo info)
	{
		List<HRWorkFlowAttendanceOvertimes> list = new ArrayList<>();
		// A null filter shows everything. Otherwise the enabled state of workflow object 1
		// decides.
		if (filter != null && !filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(1).getEnabled())
			return list;
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString(new HRWorkFlowAttendanceOvertimes().getSelectString() + " where day between ? and ? order by day, start_time");
		qry.setParameter(range.getStartDate().toDbField(), 0);
		qry.setParameter(range.getEndDate().toDbField(), 1);
		if (qry.open(info))
		{
			// Ends at the last row or the first error. Rows read before an error stay in the list.
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HRWorkFlowAttendanceOvertimes overtime = new HRWorkFlowAttendanceOvertimes();
				overtime.getDbValues(qry);
				list.add(overtime);
			}
			qry.close(info);
		}
		return list;
	}

	private int intValue(int index)
	{
		// getDbValues returns text, so numbers are parsed here. Null or empty gives 0, and text
		// that is not an integer throws NumberFormatException.
		return values[index] == null || values[index].toString().isEmpty() ? 0 : Integer.parseInt(values[index].toString());
	}

	/**
	 * A null value comes back as the string "null".
	 */
	public String getCompanyId() { return String.valueOf(values[0]); }

	public String getEmpId() { return String.valueOf(values[1]); }

	public IHREmpIdent getHREmpIdent() { return new HREmpIdent(getCompanyId(), getEmpId()); }

	public IHRDate getItemDate() { return HRDate.buildFromDbField(intValue(2)); }

	public IHRSpecializedTime getStartTime() { return HRSpecializedTime.buildFromWebService(intValue(3)); }

	public IHRSpecializedTime getEndTime() { return HRSpecializedTime.buildFromWebService(intValue(4)); }

	public String getReasonId() { return String.valueOf(values[5]); }

	/** The overtime as a pair of times of its day. */
	public IHRStampPair getStampPair(IHRDate date) { return new HRStampPair(getStartTime(), getEndTime()); }

	/** The reason of the overtime (its kind, as the timecards name it). */
	public HREmployeeReasonHRW getReason()
	{
		HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
		reason.setHREmpIdent(getHREmpIdent());
		reason.setHrReasonId(getReasonId());
		// A failed read's error is discarded. The reason is then built from the id alone, with the
		// id as its description, so the title still shows text.
		if (!reason.getByPrimaryKey(new errorInfo()))
		{
			reason.setHREmpIdent(getHREmpIdent());
			reason.setHrReasonId(getReasonId());
			reason.setDescriptions(getReasonId(), null);
		}
		return reason;
	}

	/** Key of the quick actions chosen for this kind of overtime. */
	public String getTimelineItemReasonIdent(boolean isApprover)
	{
		// For example, an approver and reason id "OT1" give "A|OT1", and a user gives "U|OT1".
		return (isApprover ? "A" : "U") + "|" + getReasonId();
	}

	/** Reads the reasons the employee may justify the overtime with (usage V). */
	public void loadTargetReasons(boolean isApprover, errorInfo info)
	{
		List<IHREmployeeReasonHRW> reasons = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString(new HREmployeeReasonHRW().getSelectString()
				+ " where company_id = ? and employee_id = ? and workflow_usage = ? and reason_id <> ? order by description");
		qry.setParameter(getCompanyId(), 0);
		qry.setParameter(getEmpId(), 1);
		qry.setParameter(HREmployeeReasonHRW.USAGE_OVERTIME, 2);
		qry.setParameter(OVERTIME_CHECK_REASON_ID, 3);
		if (qry.open(info))
		{
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HREmployeeReasonHRW reason = new HREmployeeReasonHRW(isApprover);
				reason.getDbValues(qry);
				reasons.add(reason);
			}
			qry.close(info);
		}
		targetReasons = reasons;
	}

	/** The same overtime reasons serve the quick actions (1) and the expanded form (2). */
	@Override
	public List<IHREmployeeReasonHRW> getActionReasons(int action, boolean isApprover)
	{
		// Errors are discarded. A failed read caches an empty list, which is not retried.
		if (targetReasons == null)
			loadTargetReasons(isApprover, new errorInfo());
		return targetReasons;
	}

	public boolean canCreateRequest(int action, boolean isApprover)
	{
		// action is passed on, but every action gets the same reasons.
		return isTodo(isApprover) && !getActionReasons(action, isApprover).isEmpty();
	}

	/** Number of requests referencing the overtime. */
	public int getReferencedRequestCount()
	{
		// A link id of 0 means the overtime was never linked, so no query is needed.
		if (intValue(6) == 0)
			return 0;
		errorInfo info = new errorInfo();
		int count = 0;
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString("select count(*) from " + HRRequestHRWAttendanceLink.getTableNameSTATIC() + " where link_id = ?");
		qry.setParameter(intValue(6), 0);
		if (qry.open(info))
		{
			if (qry.ReadNext(info) == DbQuery.QueryStatus.Ready)
				count = qry.getValue(0, 0);
			qry.close(info);
		}
		return count;
	}

	/** The request referencing the overtime, when it is the only one and it is stored; else null. */
	public ReferencedRequestInfo getReferencedRequestInfo()
	{
		// A status and colour are given only when exactly one request references the overtime.
		if (getReferencedRequestCount() != 1)
			return null;
		errorInfo info = new errorInfo();
		ReferencedRequestInfo result = null;
		DbQuery qry = DbSelector.get().createQuery();
		// The join drops links whose request is not stored, so this can be null even when the
		// count is 1.
		qry.setSqlString("select l.req_number, l.req_source, r.status from " + HRRequestHRWAttendanceLink.getTableNameSTATIC() + " l join "
				+ HRRequest.getTableNameSTATIC() + " r on r.req_number = l.req_number and r.req_source = l.req_source where l.link_id = ?");
		qry.setParameter(intValue(6), 0);
		if (qry.open(info))
		{
			if (qry.ReadNext(info) == DbQuery.QueryStatus.Ready)
				result = new ReferencedRequestInfo(qry.getValue(0, ""), IHRRequest.RequestSource.fromAppCode(qry.getValue(1, 0)),
						IHRRequest.RequestStatus.fromAppCode(qry.getValue(2, 0)));
			qry.close(info);
		}
		return result;
	}

	public boolean hasValidReferenceRequestInfo()
	{
		return getReferencedRequestInfo() != null;
	}

	/** Links the request to the overtime, so that the overtime is no longer to do. */
	public void linkRequest(IHRRequestIdent ident, errorInfo info)
	{
		int linkId = intValue(6);
		if (linkId == 0)
		{
			// A new link id is the current time in seconds (5,000,999 ms gives 5000), so links
			// made in the same second share an id.
			linkId = (int) (System.currentTimeMillis() / 1000L);
			// The overtime row is saved with its new id before the link row, so both carry the
			// same id.
			values[6] = linkId;
			doReplace(info);
		}
		// With no sync context, the link keeps its current sync_stamp.
		new HRRequestHRWAttendanceLink().store(null, info, ident.getReqNumber(), ident.getReqSource().getAppCode(), linkId);
	}

	// --------------------------
	// Timeline
	// --------------------------

	@Override
	public String getItemTitle(Context context) { return getReason().getDescription(); }

	@Override
	public String getItemDescription(Context context)
	{
		return getItemDate().toString() + " " + getStampPair(getItemDate()).toStringUI(context);
	}

	/** The captions of the overtime's employee as the workflow timeline shows a person (with details for an approver). */
	@Override
	public boolean hasEmployeeInfos1(Context context, boolean withDetails) { return !StringUtilities.isEmpty(getEmployeeInfos1(context, withDetails)); }

	@Override
	public String getEmployeeInfos1(Context context, boolean withDetails)
	{
		HRPersonInfo person = HRPersonInfo.createByEmployee(getHREmpIdent(), new errorInfo());
		return person == null ? null : person.getWorkflowTimelineItemCaption1(context, withDetails);
	}

	@Override
	public boolean hasEmployeeInfos2(Context context, boolean withDetails) { return !StringUtilities.isEmpty(getEmployeeInfos2(context, withDetails)); }

	@Override
	public String getEmployeeInfos2(Context context, boolean withDetails)
	{
		HRPersonInfo person = HRPersonInfo.createByEmployee(getHREmpIdent(), new errorInfo());
		return person == null ? null : person.getWorkflowTimelineItemCaption2(context, withDetails);
	}

	/** The colour of the referencing request, else that of a request waiting. */
	@Override
	public int getColor(Context context)
	{
		ReferencedRequestInfo info = getReferencedRequestInfo();
		// Without a single stored referencing request, the overtime shows in the Pending colour.
		return info != null ? info.getStatusColor(context) : IHRRequest.RequestStatus.Pending.getColor(context);
	}

	@Override
	public IHRDateTime getTimelineDateTimeReference()
	{
		IHRDate day = getItemDate();
		// Placed at the start of its day. The overtime's times are not used for the position.
		return new HRDateTime(day.getYear(), day.getMonth(), day.getDayOfMonth());
	}

	/**
	 * isApprover is ignored. An overtime is to do while no link references it.
	 */
	@Override
	public boolean isTodo(boolean isApprover) { return getReferencedRequestCount() == 0; }

	/** The deadline of the overtime's reason, from its day (HRWReasonDeadline). */
	@Override
	public boolean isDeadlineUrgent() { return HRWReasonDeadline.daysTo(getReasonId(), getItemDate(), "URGENT") <= 0 && !isDeadlineExpired(); }

	@Override
	public boolean isDeadlineWarning() { return HRWReasonDeadline.daysTo(getReasonId(), getItemDate(), "WARNING") <= 0 && !isDeadlineExpired(); }

	@Override
	public boolean isDeadlineExpired() { return daysToEndOfDeadline() <= 0; }

	@Override
	public int daysToEndOfDeadline() { return HRWReasonDeadline.daysTo(getReasonId(), getItemDate(), "EXPIRED"); }

	@Override
	public void disableContextActions() { contextActionsDisabled = true; }

	@Override
	public boolean hasDisabledContextActions() { return contextActionsDisabled; }

	/** The same overtime: same key. */
	@Override
	public boolean equals(Object other)
	{
		// Compares only the four key columns as text. hashCode joins the same four values, so
		// equal overtimes hash alike.
		if (!(other instanceof HRWorkFlowAttendanceOvertimes))
			return false;
		HRWorkFlowAttendanceOvertimes that = (HRWorkFlowAttendanceOvertimes) other;
		for (int i = 0; i < getKeyCount(); i++)
			if (!String.valueOf(values[i]).equals(String.valueOf(that.values[i])))
				return false;
		return true;
	}

	@Override
	public int hashCode() { return (getCompanyId() + getEmpId() + values[2] + values[3]).hashCode(); }

	/** The request that references an overtime, with its status. */
	public static class ReferencedRequestInfo implements IHRRequestIdent
	{
		private final String reqNumber;
		private final IHRRequest.RequestSource reqSource;
		private final IHRRequest.RequestStatus status;

		ReferencedRequestInfo(String reqNumber, IHRRequest.RequestSource reqSource, IHRRequest.RequestStatus status)
		{
			this.reqNumber = reqNumber;
			this.reqSource = reqSource;
			this.status = status;
		}

		@Override
		public String getReqNumber() { return reqNumber; }

		@Override
		public IHRRequest.RequestSource getReqSource() { return reqSource; }

		public IHRRequest.RequestStatus getStatus() { return status; }

		public int getStatusColor(Context context) { return status.getColor(context); }

		/** The stored request. */
		public HRRequestHRW loadRequest(errorInfo info)
		{
			// Only the change-shift source is read as HRRequest_ChangeShift. Every other source is
			// read as a justification.
			HRRequestHRW request = reqSource == IHRRequest.RequestSource.Attendance_ChangeShift ? new HRRequest_ChangeShift() : new HRRequest_Justification();
			request.req_number = reqNumber;
			// null when no request with this number is stored.
			return request.getByPrimaryKey(info) ? request : null;
		}
	}
}
