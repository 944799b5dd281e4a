/*
 * Keeps an employee's attendance request as a row of the shared requests table and converts it
 * between that row, the portal's JSON, protobuf records and a timeline item. Before each bind,
 * toValues packs the fields into the values array in getColumns order, and after each read,
 * getDbValues unpacks them with fromValues, so a new column must be added in all three places at
 * the same index. A request made on the device passes validate and clean in saveLocalDraft and is
 * stored under a local number. processDataFromWebServiceResponse later replaces that draft with
 * the portal's copy, calls the subclass hooks for each record, and ends with a table sync unless
 * the answer is partial. Subclasses choose the fields they use through the has* methods and name
 * their JSON array.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRRequestWorkFlowActionSE;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.hrw.HrHrwData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Table <b>(requests)</b>, attendance workflow part: a request of an employee with a reason, its
 * period and the fields its justification behaviour uses. Justification requests use behaviours
 * 1..11, change-shift requests 12 (another shift) and 13 (other planned times). A request written
 * on the device is a local draft (status LocalDraft, number "L" + time) until the portal answers
 * its send with the request as stored there.
 */
public abstract class HRRequestHRW extends HRWSyncTable implements IHRRequest, IHRRequestHRW, IHRWorkflowTimelineItem
{
	/** "type" and "typehd" of the download fields per justification behaviour (index 1..11). */
	private static final String[] BEHAVIOUR_TYPES = { "", "G", "G", "G", "O", "O", "O", "G", "Q", "Q", "E", "P" };
	/**
	 * Half-day code per behaviour: only 2 (M) and 3 (P) have one, the reverse of
	 * getJustificationBehaviourByDownloadFields. toWebServiceValues indexes both arrays directly
	 * by behaviour, so outside change-shift requests behaviour must stay within 0..11.
	 */
	private static final String[] BEHAVIOUR_HALF_DAYS = { "", "", "M", "P", "", "", "", "", "", "", "", "" };

	/** Advances of a request made on the device (enqueueAdvance), sent by HRWS_HRW_AdvanceRequest. */
	public static final int ADVANCE_APPROVER_APPROVE = 0;
	public static final int ADVANCE_APPROVER_REJECT = 1;
	public static final int ADVANCE_APPROVER_CANCEL = 2;
	public static final int ADVANCE_USER_CANCEL = 3;
	public static final int ADVANCE_APPROVER_CHANGE_NOTES = 4;

	/**
	 * First of the two key columns, with req_source; a draft made on the device carries "L" plus
	 * the milliseconds of its save, and a request from the portal carries the portal's number.
	 */
	protected String req_number = "";
	protected IHRRequest.RequestSource req_source;
	/**
	 * Starts as LocalDraft and emptyValues resets it to LocalDraft, so a new or reset instance
	 * counts as a draft until a read or an answer sets its status.
	 */
	protected IHRRequest.RequestStatus status = IHRRequest.RequestStatus.LocalDraft;
	protected String company_id = "";
	protected String emp_id = "";
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	protected String notes = "";
	/**
	 * 1..11 for justification requests and 12 or 13 for change-shift requests; toWebServiceValues
	 * derives the portal's "type" from it.
	 */
	protected int behaviour;
	protected String justification_hr_reason_id = "";
	protected IHRSpecializedTime justification_start_time = HRSpecializedTime.zero();
	protected IHRSpecializedTime justification_end_time = HRSpecializedTime.zero();
	protected String justification_job_order = "";
	/**
	 * Kept in the row as a string column, written with String.valueOf and read back with
	 * Float.parseFloat.
	 */
	protected float justification_quantity;
	protected boolean workflow_is_pre_not;
	protected boolean workflow_is_post_not;
	protected String event_code = "";
	protected String event_fiscal_code = "";
	protected IHRDate event_date = HRDate.zero();
	protected String changeshift_shift_id = "";
	protected boolean changeshift_is_rest_shift;
	/**
	 * Four start/end pairs of planned times, stored together in the single cs_times column as
	 * eight comma-separated numbers.
	 */
	protected IHRSpecializedTime changeshift_start_time_1 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_end_time_1 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_start_time_2 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_end_time_2 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_start_time_3 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_end_time_3 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_start_time_4 = HRSpecializedTime.zero();
	protected IHRSpecializedTime changeshift_end_time_4 = HRSpecializedTime.zero();

	/** the reason of the request's employee, written with the answers */
	protected final HREmployeeReason reason = new HREmployeeReason();
	/** the shift a change-shift request moves to, written with the answers */
	protected final HREmployeeShiftHRW shift = new HREmployeeShiftHRW();
	/** the additional informations of the request */
	protected final HRRequestInfoHRW work_info_dao = new HRRequestInfoHRW();

	/**
	 * Set by disableContextActions and never cleared in this class.
	 */
	private boolean contextActionsDisabled;

	/** Name of the array of this kind of request in the portal's answers. */
	public abstract String getJSONArrayTag();

	/**
	 * The same table as HRRequest; rows of different kinds are told apart by req_source.
	 */
	public static String getTableNameSTATIC() { return HRRequest.getTableNameSTATIC(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns()
	{
		// Order is binding: toValues and fromValues address the columns by index, and the first
		// getKeyCount() of them form the key.
		return new String[] { "req_number", "req_source", "company_id", "emp_id", "start_date", "end_date", "status", "notes",
				"reason_id", "behaviour", "start_time", "end_time", "is_pre_not", "is_post_not", "job_order", "quantity",
				"event_code", "event_fiscal_code", "event_date", "shift_id", "is_rest_shift", "cs_times" };
	}

	/**
	 * The key is req_number and req_source, the first two columns.
	 */
	@Override
	protected int getKeyCount() { return 2; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// req_source names the kind of request, and listByStatus, toValues and toWebServiceValues
		// read it, so it survives the reset while every other field is cleared.
		IHRRequest.RequestSource source = req_source;
		req_number = "";
		status = IHRRequest.RequestStatus.LocalDraft;
		company_id = emp_id = notes = justification_hr_reason_id = justification_job_order = "";
		event_code = event_fiscal_code = changeshift_shift_id = "";
		start_date = end_date = event_date = HRDate.zero();
		behaviour = 0;
		justification_quantity = 0;
		workflow_is_pre_not = workflow_is_post_not = changeshift_is_rest_shift = false;
		justification_start_time = HRSpecializedTime.zero();
		justification_end_time = HRSpecializedTime.zero();
		// Zeroes all four start/end pairs through setShiftTime, indexes 0..3.
		for (int i = 0; i < 4; i++)
		{
			setShiftTime(true, i, HRSpecializedTime.zero());
			setShiftTime(false, i, HRSpecializedTime.zero());
		}
		req_source = source;
	}

	// --------------------------
	// Table row
	// --------------------------

	private void toValues()
	{
		// Builds "s1,e1,s2,e2,s3,e3,s4,e4" from the four pairs in web-service form; fromValues
		// only reads the column back when it splits into exactly eight parts.
		StringBuilder times = new StringBuilder();
		for (int i = 0; i < 4; i++)
			times.append(i == 0 ? "" : ",").append(getShiftStartTime(i).toWebService()).append(",").append(getShiftEndTime(i).toWebService());
		// Same order as getColumns; the booleans become 1 or 0, and the dates use their database
		// form while the times use their web-service form.
		values = new Object[] { req_number, req_source.getAppCode(), company_id, emp_id, start_date.toDbField(), end_date.toDbField(),
				status.getAppCode(), notes, justification_hr_reason_id, behaviour, justification_start_time.toWebService(),
				justification_end_time.toWebService(), workflow_is_pre_not ? 1 : 0, workflow_is_post_not ? 1 : 0,
				justification_job_order, String.valueOf(justification_quantity), event_code, event_fiscal_code,
				event_date.toDbField(), changeshift_shift_id, changeshift_is_rest_shift ? 1 : 0, times.toString() };
	}

	/**
	 * Row values come back as strings: empty gives 0, and any other text must be an integer,
	 * otherwise Integer.parseInt throws NumberFormatException.
	 */
	private static int intOf(Object value)
	{
		return StringUtilities.isEmpty((String) value) ? 0 : Integer.parseInt((String) value);
	}

	private void fromValues()
	{
		// values[1] (req_source) is skipped, so the instance keeps the source it already has.
		req_number = (String) values[0];
		company_id = (String) values[2];
		emp_id = (String) values[3];
		start_date = HRDate.buildFromDbField(intOf(values[4]));
		end_date = HRDate.buildFromDbField(intOf(values[5]));
		status = IHRRequest.RequestStatus.fromAppCode(intOf(values[6]));
		notes = (String) values[7];
		justification_hr_reason_id = (String) values[8];
		behaviour = intOf(values[9]);
		justification_start_time = HRSpecializedTime.buildFromWebService(intOf(values[10]));
		justification_end_time = HRSpecializedTime.buildFromWebService(intOf(values[11]));
		workflow_is_pre_not = intOf(values[12]) != 0;
		workflow_is_post_not = intOf(values[13]) != 0;
		justification_job_order = (String) values[14];
		justification_quantity = StringUtilities.isEmpty((String) values[15]) ? 0 : Float.parseFloat((String) values[15]);
		event_code = (String) values[16];
		event_fiscal_code = (String) values[17];
		event_date = HRDate.buildFromDbField(intOf(values[18]));
		changeshift_shift_id = (String) values[19];
		changeshift_is_rest_shift = intOf(values[20]) != 0;
		// An empty column splits into one part and any count other than eight skips the loop,
		// leaving the four pairs as they were before the read.
		String[] times = ((String) values[21]).split(",");
		for (int i = 0; i < 4 && times.length == 8; i++)
		{
			setShiftTime(true, i, HRSpecializedTime.buildFromWebService(Integer.parseInt(times[2 * i])));
			setShiftTime(false, i, HRSpecializedTime.buildFromWebService(Integer.parseInt(times[2 * i + 1])));
		}
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		// Super binds from the values array, so the fields are packed first; without this the
		// statement would carry the values of the last bind or read.
		toValues();
		return super.bindAllColumns(stmt, info);
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		toValues();
		return super.bindStatementByPrimaryKey(stmt, info);
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		toValues();
		return super.bindQueryByPrimaryKey(stmt, info);
	}

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		super.getDbValues(qry);
		// Super fills the values array from the query, then the fields are rebuilt from it.
		fromValues();
	}

	/** The requests of this kind with the given status (LocalDraft: written here, not sent yet). */
	public List<HRRequestHRW> listByStatus(IHRRequest.RequestStatus requestStatus, errorInfo info)
	{
		// Returns the rows of this instance's req_source with the given status, ordered by
		// req_number, each read into a new instance from factoryNew. If open fails the list is
		// empty, and an error while reading stops the loop and returns the rows read so far.
		List<HRRequestHRW> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString(getSelectString() + " where req_source = ? and status = ? order by req_number");
		qry.setParameter(req_source.getAppCode(), 0);
		qry.setParameter(requestStatus.getAppCode(), 1);
		if (qry.open(info))
		{
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HRRequestHRW request = (HRRequestHRW) factoryNew();
				request.getDbValues(qry);
				list.add(request);
			}
			qry.close(info);
		}
		return list;
	}

	/** Stores a request written on the device as a local draft with a new local number. */
	public boolean saveLocalDraft(errorInfo info)
	{
		// validate returns info.isAllOk(), so errors already in info also stop the save.
		if (!validate(true, info))
			return false;
		// clean runs before the number is set, so times the behaviour does not use are zeroed in
		// the stored draft.
		clean();
		req_number = "L" + System.currentTimeMillis();
		status = IHRRequest.RequestStatus.LocalDraft;
		// newer than any download, so a download's purge keeps it until the send answers it
		sync_stamp = Integer.MAX_VALUE;
		return doReplace(info);
	}

	/**
	 * Stores an advance of the request (ADVANCE_*) with the approver's notes, to be sent by
	 * HRWS_HRW_AdvanceRequest; like a draft, it is newer than any download, so a download's purge
	 * keeps it until the send answers it.
	 */
	public void enqueueAdvance(int advance, String approverNotes, errorInfo info)
	{
		// Each call inserts a new action row whose action_id is the current milliseconds; a null
		// note is stored as "", and sync_stamp Integer.MAX_VALUE keeps the row through a
		// download's purge. Failures go to info.
		execute("insert into " + HRRequestWorkFlowActionSE.getTableNameSTATIC() + "(req_number, req_source, action_id, advance, notes, sync_stamp)"
				+ " values(?, ?, ?, ?, ?, ?)", info, req_number, req_source.getAppCode(), System.currentTimeMillis(), advance,
				approverNotes == null ? "" : approverNotes, Integer.MAX_VALUE);
	}

	// --------------------------
	// Keys and accessors
	// --------------------------

	@Override
	public IHRRequestIdent getReqIdent()
	{
		return new HRRequestIdent(req_number, req_source);
	}

	public HREmpIdent getEmpIdent()
	{
		return new HREmpIdent(company_id, emp_id);
	}

	public void setEmpIdent(HREmpIdent ident)
	{
		company_id = ident.getCompanyId();
		emp_id = ident.getEmpId();
	}

	public IHRDateRange getDateRange()
	{
		return new HRDateRange(start_date, end_date);
	}

	public void setDateRange(IHRDateRange range)
	{
		start_date = range.getStartDate();
		end_date = range.getEndDate();
	}

	public IHRRequest.RequestStatus getStatus() { return status; }

	public String getReqNumber() { return req_number; }

	public String getReasonId() { return justification_hr_reason_id; }

	public void setReasonId(String reasonId) { justification_hr_reason_id = reasonId; }

	public int getJustificationBehaviour() { return behaviour; }

	public void setJustificationBehaviour(int justificationBehaviour) { behaviour = justificationBehaviour; }

	public IHRSpecializedTime getStartTime() { return justification_start_time; }

	public void setStartTime(IHRSpecializedTime time) { justification_start_time = time; }

	public IHRSpecializedTime getEndTime() { return justification_end_time; }

	public void setEndTime(IHRSpecializedTime time) { justification_end_time = time; }

	public float getQuantity() { return justification_quantity; }

	public void setQuantity(float quantity) { justification_quantity = quantity; }

	public String getShiftId() { return changeshift_shift_id; }

	public void setShiftId(String shiftId) { changeshift_shift_id = shiftId; }

	public boolean getWorkflowIsPreNot() { return workflow_is_pre_not; }

	public boolean getWorkflowIsPostNot() { return workflow_is_post_not; }

	public boolean getIsRestShift() { return changeshift_is_rest_shift; }

	public void setIsRestShift(boolean isRestShift) { changeshift_is_rest_shift = isRestShift; }

	/**
	 * Index 0..3 picks a pair; any other index returns null, so callers such as toValues and
	 * toWebServiceValues loop only over 0..3.
	 */
	public IHRSpecializedTime getShiftStartTime(int shiftIndex)
	{
		switch (shiftIndex)
		{
			case 0: return changeshift_start_time_1;
			case 1: return changeshift_start_time_2;
			case 2: return changeshift_start_time_3;
			case 3: return changeshift_start_time_4;
			default: return null;
		}
	}

	public IHRSpecializedTime getShiftEndTime(int shiftIndex)
	{
		switch (shiftIndex)
		{
			case 0: return changeshift_end_time_1;
			case 1: return changeshift_end_time_2;
			case 2: return changeshift_end_time_3;
			case 3: return changeshift_end_time_4;
			default: return null;
		}
	}

	/**
	 * An index outside 0..3 matches no case and changes nothing.
	 */
	public void setShiftTime(boolean start, int shiftIndex, IHRSpecializedTime time)
	{
		switch (shiftIndex)
		{
			case 0: if (start) changeshift_start_time_1 = time; else changeshift_end_time_1 = time; break;
			case 1: if (start) changeshift_start_time_2 = time; else changeshift_end_time_2 = time; break;
			case 2: if (start) changeshift_start_time_3 = time; else changeshift_end_time_3 = time; break;
			case 3: if (start) changeshift_start_time_4 = time; else changeshift_end_time_4 = time; break;
		}
	}

	/** A reason is chosen. */
	protected boolean check_reason()
	{
		return !StringUtilities.isEmpty(justification_hr_reason_id);
	}

	// --------------------------
	// Fields each kind of request uses (subclasses say which)
	// --------------------------

	protected boolean hasDate() { return false; }
	/**
	 * All false here, so the base clean zeroes both justification times and both pre/post flags
	 * unless a subclass overrides hasTime, hasTime_Start or hasPrePostNotBehaviour.
	 */
	protected boolean hasDate_Start() { return false; }
	protected boolean hasDate_End() { return false; }
	protected boolean hasTime() { return false; }
	protected boolean hasTime_Start() { return false; }
	protected boolean hasTime_End() { return false; }
	protected boolean hasPrePostNotBehaviour() { return false; }
	protected boolean hasQuantity_Hours() { return false; }
	protected boolean hasQuantity_Event() { return false; }
	protected boolean hasShiftId() { return false; }
	protected boolean hasShiftStampPairs() { return false; }
	protected boolean hasRestShift() { return false; }

	/**
	 * Justification behaviour of the download fields: type G (days; half day M/P: 2/3; a missing
	 * stamp reason: 7), O (hours: one day 4, more days 5, with linked overtimes 6), Q (hours
	 * quantity: one day 8, more days 9), E (events, 10), P (a time point, 11); 1 otherwise.
	 */
	protected int getJustificationBehaviourByDownloadFields(String type, String halfDayType, boolean sameDay, boolean hasLinkedOvertimes, String reasonType, boolean reasonTypeMs)
	{
		// The switch on a String throws NullPointerException when type is null. Example: type "O",
		// sameDay true and no linked overtimes give 4; type "G" with halfDayType "P" gives 3; an
		// unknown type without a half day gives 7 for a missing stamp reason and 1 otherwise.
		switch (type)
		{
			case "O":
				return hasLinkedOvertimes ? 6 : sameDay ? 4 : 5;
			case "Q":
				return sameDay ? 8 : 9;
			case "E":
				return 10;
			case "P":
				return 11;
			default:
				if ("M".equals(halfDayType))
					return 2;
				if ("P".equals(halfDayType))
					return 3;
				return reasonTypeMs ? 7 : 1;
		}
	}

	/** The protobuf form: reason_type_ms "S" marks a missing stamp reason. */
	protected int getJustificationBehaviourByDownloadFields(String type, String halfDayType, boolean sameDay, boolean hasLinkedOvertimes, String reasonType, String reasonTypeMs)
	{
		// Only the exact string "S" counts as a missing stamp reason; any other value, null
		// included, gives false.
		return getJustificationBehaviourByDownloadFields(type, halfDayType, sameDay, hasLinkedOvertimes, reasonType, "S".equals(reasonTypeMs));
	}

	/** Change-shift type 1: another shift (12); 2: other planned times (13). */
	protected int getJustificationBehaviourByChangeShiftBehaviour(int type)
	{
		// Any type other than 2 gives 12.
		return type == 2 ? 13 : 12;
	}

	// --------------------------
	// Checks
	// --------------------------

	/**
	 * A request needs an employee, a reason and a period that does not end before it starts.
	 */
	protected boolean validate(boolean forSave, errorInfo info)
	{
		// All checks run and each failure adds its own error, so the user sees every problem at
		// once; a one-day request with equal dates passes the date check.
		if (StringUtilities.isEmpty(company_id) || StringUtilities.isEmpty(emp_id))
			info.addError(new errorItem("the request has no employee"));
		if (!check_reason())
			info.addError(new errorItem().setNativeErrorMessageId(R.string.request_reason_is_mandatory_error));
		if (end_date.before(start_date))
			info.addError(new errorItem().setNativeErrorMessageId(R.string.request_dates_not_valid_error));
		return info.isAllOk();
	}

	/** Clears the times the behaviour does not use. */
	public void clean()
	{
		// Both times are kept when either hasTime or hasTime_Start is true.
		if (!hasTime() && !hasTime_Start())
		{
			justification_start_time = HRSpecializedTime.zero();
			justification_end_time = HRSpecializedTime.zero();
		}
		if (!hasPrePostNotBehaviour())
			workflow_is_pre_not = workflow_is_post_not = false;
	}

	/** Same employee, period and kind. */
	protected boolean isSameEvent(HRRequestHRW that)
	{
		// Compares only the kind, the employee and the period, not the reason or the times;
		// processDataFromWebServiceResponse uses it to tell subclasses whether the stored request
		// changed.
		return req_source == that.req_source && company_id.equals(that.company_id) && emp_id.equals(that.emp_id)
				&& start_date.equals(that.start_date) && end_date.equals(that.end_date);
	}

	// --------------------------
	// Web service (JSON)
	// --------------------------

	/** The portal's form of a request: the head fields here, the kind's fields in the subclasses. */
	public void fromWebServiceValues(JSONObjectExt fromData) throws JSONException
	{
		// getString, getInt and getHRDate require their keys and throw JSONException when one is
		// missing, while the opt* reads fall back to false or "". req_source is not read and stays
		// as the instance has it.
		req_number = fromData.getString("req_number");
		status = IHRRequest.RequestStatus.fromAppCode(fromData.getInt("status"));
		company_id = fromData.getString("company_id");
		emp_id = fromData.getString("employee_id");
		start_date = fromData.getHRDate("start_date");
		end_date = fromData.getHRDate("end_date");
		workflow_is_pre_not = fromData.optBoolean("is_pre_not");
		workflow_is_post_not = fromData.optBoolean("is_post_not");
		notes = fromData.optString("notes");
	}

	/** The GTL form: one day ("date", yyyymmdd) of an employee, already approved. */
	protected void fromWebServiceValues_GTL(JSONObjectExt fromData) throws JSONException
	{
		// A GTL record has a single date, used as both start and end, and is marked Approved
		// without a status field.
		req_number = fromData.getString("req_number");
		status = IHRRequest.RequestStatus.Approved;
		company_id = fromData.getString("company_id");
		emp_id = fromData.getString("employee_id");
		start_date = end_date = fromData.getHRDate_yyyymmdd("date");
	}

	/**
	 * The request as sent to the portal: the fields fromWebServiceValues reads back, with the local
	 * number (local_req_number) the answer refers to.
	 */
	public JSONObjectExt toWebServiceValues() throws JSONException
	{
		// The number goes out as local_req_number, which processDataFromWebServiceResponse reads
		// back to find and replace the draft. For a change-shift request, pair i fills
		// planned_hhmm_(2i+1) and planned_hhmm_(2i+2); for example i=1 gives planned_hhmm_3 and
		// planned_hhmm_4.
		JSONObjectExt json = new JSONObjectExt();
		json.put("local_req_number", req_number);
		json.put("req_source", req_source.getAppCode());
		json.put("company_id", company_id);
		json.put("employee_id", emp_id);
		json.put("start_date", start_date.toISO8601());
		json.put("end_date", end_date.toISO8601());
		json.put("is_pre_not", workflow_is_pre_not);
		json.put("is_post_not", workflow_is_post_not);
		json.put("notes", notes);
		json.put("reason_id", justification_hr_reason_id);
		if (req_source == IHRRequest.RequestSource.Attendance_ChangeShift)
		{
			json.put("type", behaviour == 13 ? 2 : 1);
			json.put("shift_id", changeshift_shift_id);
			for (int i = 0; i < 4; i++)
			{
				json.put("planned_hhmm_" + (2 * i + 1), getShiftStartTime(i).toWebService());
				json.put("planned_hhmm_" + (2 * i + 2), getShiftEndTime(i).toWebService());
			}
		}
		else
		{
			// Example: behaviour 3 sends type "G" and typehd "P", and behaviour 7 sends
			// reason_typems true.
			json.put("type", BEHAVIOUR_TYPES[behaviour]);
			json.put("typehd", BEHAVIOUR_HALF_DAYS[behaviour]);
			json.put("reason_typems", behaviour == 7);
			json.put("time_start", justification_start_time.toWebServiceISO8601());
			json.put("time_end", justification_end_time.toWebServiceISO8601());
			json.put("job_order", justification_job_order);
			json.put("quantity", justification_quantity);
		}
		return json;
	}

	/**
	 * Empty hook, called once before the first record of an answer.
	 */
	protected void processDataFromWebServiceResponse_initialize(short fromModule, DbSyncContext syncContext, errorInfo oErr)
	{
	}

	/** The rows of this kind not written again by the download are dropped (only on a full download). */
	protected void processDataFromWebServiceResponse_synchronize(short fromModule, DbSyncContext syncContext, errorInfo oErr)
	{
		syncContext.getSyncManager().syncTables(oErr, true);
	}

	protected void processDataFromWebServiceResponse_record(JSONObjectExt fromData, short fromModule, DbSyncContext syncContext, errorInfo oErr) throws JSONException
	{
	}

	protected abstract void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt fromData, short fromModule, boolean requestHasChanged, DbSyncContext syncContext, errorInfo oErr) throws JSONException;

	/**
	 * Stores the requests of this kind of the portal's answer (array getJSONArrayTag()); a request
	 * answering a local draft (local_req_number) replaces it.
	 */
	public void processDataFromWebServiceResponse(JSONObjectExt payload, short fromModule, DbSyncContext syncContext, errorInfo oErr) throws JSONException
	{
		// The instance itself serves as the buffer for each record, and a separate instance from
		// factoryNew reads the stored row. Records stop at the first error, and an answer without
		// the array still runs the initialize hook and the sync.
		JSONArray array = payload.optJSONArray(getJSONArrayTag());
		processDataFromWebServiceResponse_initialize(fromModule, syncContext, oErr);
		for (int i = 0; array != null && i < array.length() && oErr.isAllOk(); i++)
		{
			// Works on a copy of the array item.
			JSONObjectExt record = JSONObjectExt.getCopy(array.getJSONObject(i));
			HRRequestHRW stored = (HRRequestHRW) factoryNew();
			// Looks the row up by local_req_number when present, else by req_number, so an answer
			// to a draft finds the draft's "L" row.
			stored.req_number = record.optString("local_req_number", record.getString("req_number"));
			boolean found = stored.getByPrimaryKey(oErr);
			// A row found under a different number is the local draft and is deleted, since the
			// portal's copy is stored under its own number; a row found under the same number is
			// overwritten by doReplace.
			if (found && !stored.req_number.equals(record.getString("req_number")))
				stored.doDelete(oErr);
			// Clears this instance before reading the record, keeping req_source, so no field of
			// the previous record leaks into this one.
			emptyValues();
			fromWebServiceValues(record);
			// Stamps the row as written by this sync, so
			// processDataFromWebServiceResponse_synchronize keeps it.
			syncContext.setSyncStamp(this);
			doReplace(oErr);
			if (oErr.isAllOk())
				processDataFromWebServiceResponse_record(record, fromModule, syncContext, oErr);
			if (oErr.isAllOk())
				processDataFromWebServiceResponse_processAdditionalArrays(record, fromModule, !found || !isSameEvent(stored), syncContext, oErr);
		}
		// A "partial" answer skips the sync, so rows not in it stay stored.
		if (oErr.isAllOk() && !payload.optBoolean("partial"))
			processDataFromWebServiceResponse_synchronize(fromModule, syncContext, oErr);
	}

	// --------------------------
	// Protocol Buffers
	// --------------------------

	private void setHeadFromProto(HrHrwData.RequestHead head)
	{
		// The number and notes are trimmed as read.
		req_number = head.getIdent().getReqNumber().trim();
		status = IHRRequest.RequestStatus.fromAppCode(head.getStatus());
		notes = head.getNotes().trim();
	}

	public void fromProto(HrHrwData.JustificationRequestRecord record)
	{
		// The head gives number, status and notes, and the data gives employee, period and flags.
		setHeadFromProto(record.getHead());
		setDataFromProto(record.getData());
	}

	public void fromProto(HrHrwData.ChangeShiftRequestRecord record)
	{
		setHeadFromProto(record.getHead());
		setDataFromProto(record.getData());
	}

	/**
	 * setReasonFromProto takes only the employee from the reason ident; this step does not set the
	 * reason id.
	 */
	protected void setDataFromProto(HrHrwData.JustificationRequestData fromData)
	{
		setReasonFromProto(fromData.getReason());
		start_date = ProtobufConverters.parse(fromData.getStartDate());
		end_date = ProtobufConverters.parse(fromData.getEndDate());
		workflow_is_pre_not = fromData.getIsPreNot();
		workflow_is_post_not = fromData.getIsPostNot();
	}

	protected void setDataFromProto(HrHrwData.ChangeShiftRequestData fromData)
	{
		setReasonFromProto(fromData.getReason());
		start_date = ProtobufConverters.parse(fromData.getStartDate());
		end_date = ProtobufConverters.parse(fromData.getEndDate());
		workflow_is_pre_not = fromData.getIsPreNot();
		workflow_is_post_not = fromData.getIsPostNot();
	}

	public void setReasonFromProto(HrCommonData.EmployeeReasonIdent fromData)
	{
		company_id = fromData.getEmployee().getCompanyId().trim();
		emp_id = fromData.getEmployee().getEmployeeId().trim();
	}

	/**
	 * Empty hooks for the protobuf records, left to subclasses.
	 */
	protected void processDataFromWebServiceResponse_record(HrHrwData.JustificationRequestData fromData, DbSyncContext syncContext, errorInfo oErr)
	{
	}

	protected void processDataFromWebServiceResponse_record(HrHrwData.ChangeShiftRequestData fromData, DbSyncContext syncContext, errorInfo oErr)
	{
	}

	// --------------------------
	// Timeline
	// --------------------------

	@Override
	public String getItemTitle(Context context)
	{
		// Reuses the reason field as a lookup buffer and falls back to the reason id when no
		// reason row is found. The throwaway errorInfo drops lookup errors, so the timeline always
		// gets a title.
		reason.emptyValues();
		reason.setHREmpIdent(getEmpIdent());
		reason.setHrReasonId(justification_hr_reason_id);
		return reason.getByPrimaryKey(new errorInfo()) ? reason.getDescription() : justification_hr_reason_id;
	}

	@Override
	public String getItemDescription(Context context)
	{
		// One date for a one-day request, else "start - end".
		return start_date.equals(end_date) ? start_date.toString() : start_date + " - " + end_date;
	}

	@Override
	public boolean hasEmployeeInfos1(Context context, boolean withDetails) { return false; }

	@Override
	public String getEmployeeInfos1(Context context, boolean withDetails) { return null; }

	@Override
	public boolean hasEmployeeInfos2(Context context, boolean withDetails) { return false; }

	@Override
	public String getEmployeeInfos2(Context context, boolean withDetails) { return null; }

	@Override
	public int getColor(Context context) { return status.getColor(context); }

	@Override
	public IHRDateTime getTimelineDateTimeReference()
	{
		// Built from the year, month and day of the first day only.
		return new HRDateTime(start_date.getYear(), start_date.getMonth(), start_date.getDayOfMonth());
	}

	/** The user's to-do: drafts to send; the approver's: requests waiting for approval. */
	@Override
	public boolean isTodo(boolean isApprover)
	{
		return isApprover ? status == IHRRequest.RequestStatus.Pending : status == IHRRequest.RequestStatus.LocalDraft;
	}

	/** The deadline of the request's reason, from its first day (HRWReasonDeadline). */
	@Override
	public boolean isDeadlineUrgent() { return HRWReasonDeadline.daysTo(justification_hr_reason_id, start_date, "URGENT") <= 0 && !isDeadlineExpired(); }

	@Override
	public boolean isDeadlineWarning() { return HRWReasonDeadline.daysTo(justification_hr_reason_id, start_date, "WARNING") <= 0 && !isDeadlineExpired(); }

	/**
	 * Zero days left already counts as expired.
	 */
	@Override
	public boolean isDeadlineExpired() { return daysToEndOfDeadline() <= 0; }

	@Override
	public int daysToEndOfDeadline() { return HRWReasonDeadline.daysTo(justification_hr_reason_id, start_date, "EXPIRED"); }

	@Override
	public void disableContextActions() { contextActionsDisabled = true; }

	@Override
	public boolean hasDisabledContextActions() { return contextActionsDisabled; }
}
