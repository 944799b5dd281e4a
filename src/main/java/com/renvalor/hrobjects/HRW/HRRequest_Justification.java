/*
 * Loads attendance justification requests from JSON or Protocol Buffers web-service data, saves
 * them, and refreshes their linked reason and work-info rows. Both loaders first derive a numeric
 * behaviour code with getJustificationBehaviourByDownloadFields, and that code decides which time
 * fields get filled. The has* predicates at the end read the same code to say which date, time and
 * quantity fields apply. processProtoArray runs a batch: initialize, then for each record clear,
 * load, replace and process dependents, stopping at the first error, and synchronize last. The
 * request fields are declared in a superclass, and one instance is refilled for every record of a
 * batch.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.hrw.HrHrwData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class HRRequest_Justification extends HRRequestHRW {
    public static final String JSON_ARRAY = "justification_requests";

    public HRRequest_Justification() {
        super();
        // Every instance, including those made through factoryNew, is tagged as an attendance
        // justification request.
        req_source = IHRRequest.RequestSource.Attendance_Justification;
    }

    /**
     * Generic DbDao code that asks for a new row gets a justification request of this same
     * subclass.
     */
    public DbDao factoryNew() {
        return new HRRequest_Justification();
    }

    // Field names of the GTL web service response
    public static final String JSON_GTL_start_time = "hourstart";
    public static final String JSON_GTL_end_time = "hourend";
    public static final String JSON_GTL_hr_reason_id = "code";

    /**
     * Returns "justification_requests", the key of the JSON array that holds these records.
     */
    @Override
    public String getJSONArrayTag() {
        return JSON_ARRAY;
    }

    // --------------------------
    // Data Serialization
    // --------------------------
    protected void fromWebServiceValues_GTL( JSONObjectExt fromData ) throws JSONException {
        // Base:
        super.fromWebServiceValues_GTL( fromData);
        // Module specific:
        behaviour = 9;
        // The GTL path always sets behaviour 9, which hasDate_Start and hasQuantity_Hours treat as
        // a date range with an hours quantity. Times come as integers that buildFromWebService
        // converts, and getInt or getString throw JSONException when a key is missing.
        justification_start_time = HRSpecializedTime.buildFromWebService( fromData.getInt( JSON_GTL_start_time));
        justification_end_time = HRSpecializedTime.buildFromWebService( fromData.getInt( JSON_GTL_end_time));
        justification_hr_reason_id = fromData.getString( JSON_GTL_hr_reason_id);
    }

    /**
     * The base call runs first because start_date, end_date and the pre/post flags it sets are
     * read here. optString gives "" and optBoolean gives false when reason_type or reason_typems
     * is absent, and linked_overtimes counts only if present and non-empty.
     */
    public void fromWebServiceValues(JSONObjectExt fromData) throws JSONException {
        // Base:
        super.fromWebServiceValues( fromData);
        // Module specific:
        behaviour = getJustificationBehaviourByDownloadFields(fromData.getString("type"), fromData.getString("typehd"),
                start_date.equals(end_date), fromData.has("linked_overtimes") && (fromData.getJSONArray("linked_overtimes").length() > 0),
                fromData.optString("reason_type"), fromData.optBoolean("reason_typems"));

        // Behaviours 4, 5 and 6 carry a time range, behaviour 11 a single time point
        switch (behaviour)
        {
            // Behaviours 4 to 6 parse ISO 8601 time_start and time_end into a pair, let the pair
            // apply the pre/post flags, then copy out its ends. Any behaviour other than 4, 5, 6
            // or 11 leaves both time fields as they were.
            case 4:
            case 5:
            case 6:
                IHRStampPair justification_time_range = new HRStampPair(HRSpecializedTime.buildFromWebServiceISO8601(fromData.getString("time_start")),
                        HRSpecializedTime.buildFromWebServiceISO8601(fromData.getString("time_end")));
                justification_time_range.handlePrePostNot( workflow_is_pre_not, workflow_is_post_not);
                justification_start_time = justification_time_range.getStartTime();
                justification_end_time = justification_time_range.getEndTime();
                break;
            // For behaviour 11, start and end get separate clones of one time point, so the two
            // fields do not share one object.
            case 11:
                IHRSpecializedTime justification_time_point = HRSpecializedTime.buildFromWebServiceISO8601(fromData.getString("time_start"));
                justification_time_point.setPreNot(workflow_is_pre_not);
                justification_time_point.setPostNot(workflow_is_post_not);
                justification_start_time = justification_time_point.clone();
                justification_end_time = justification_time_point.clone();
                break;
        }
        // getString and getFloat throw JSONException when the key is missing, so reason_id,
        // job_order and quantity are required for every behaviour.
        justification_hr_reason_id = fromData.getString( "reason_id");
        justification_job_order = fromData.getString( "job_order");
        justification_quantity = fromData.getFloat( "quantity");
    }

    // --------------------------
    // Data Serialization (Protocol Buffers)
    // --------------------------

    @Override
    protected void setDataFromProto( HrHrwData.JustificationRequestData fromData) {
        // Base:
        super.setDataFromProto(fromData);
        // Module specific:
        behaviour = getJustificationBehaviourByDownloadFields(fromData.getJustificationBehaviour().trim(), fromData.getJustificationHalfDayBehaviour().trim(),
                fromData.getStartDate().equals(fromData.getEndDate()), fromData.getLinkedOvertimesList().size() > 0,
                fromData.getReasonType().trim(), fromData.getReasonTypeMs().trim());

        // Same rules as the JSON path, but the behaviour inputs are the message's trimmed strings,
        // equality of its start and end dates, and a non-empty linked overtimes list, and times
        // are parsed by HRProtobufConverters.
        switch (behaviour)
        {
            case 4:
            case 5:
            case 6:
                IHRStampPair justification_time_range = new HRStampPair(HRProtobufConverters.parse(fromData.getStartTime()),
                        HRProtobufConverters.parse(fromData.getEndTime()));
                justification_time_range.handlePrePostNot( workflow_is_pre_not, workflow_is_post_not);
                justification_start_time = justification_time_range.getStartTime();
                justification_end_time = justification_time_range.getEndTime();
                break;
            case 11:
                IHRSpecializedTime justification_time_point = HRProtobufConverters.parse(fromData.getStartTime());
                justification_time_point.setPreNot(workflow_is_pre_not);
                justification_time_point.setPostNot(workflow_is_post_not);
                justification_start_time = justification_time_point.clone();
                justification_end_time = justification_time_point.clone();
                break;
        }
        // Unlike the JSON loader, this path also fills the event code, event fiscal code and event
        // date.
        setJobOrderFromProto( fromData.getJobOrder());
        justification_quantity = fromData.getQuantity();
        event_code = fromData.getEventCode().trim();
        event_fiscal_code = fromData.getEventFiscalCode().trim();
        event_date = ProtobufConverters.parse(fromData.getEventDate());
    }

    /**
     * Only the trimmed job order id is kept; other parts of JobOrderIdent are ignored.
     */
    private void setJobOrderFromProto( HrCommonData.JobOrderIdent fromData) {
        justification_job_order = fromData.getJoborderId().trim();
    }
    /**
     * The base reason fields are set first, then the trimmed reason id is copied into the
     * justification's own reason id.
     */
    public void setReasonFromProto( HrCommonData.EmployeeReasonIdent fromData) {
        // Base:
        super.setReasonFromProto( fromData);
        // Module specific:
        justification_hr_reason_id = fromData.getReasonId().trim();
    }

    /**
     * Each step runs only while oErr is still OK, so the first failure skips everything after it.
     * The reason row is looked up by company, employee and reason id, given reason_desc as its
     * description, stamped and replaced. Then the request's work-info rows are rebuilt from the
     * same JSON object.
     */
    @Override
    protected void processDataFromWebServiceResponse_record(JSONObjectExt fromData, short fromModule, DbSyncContext syncContext, errorInfo oErr) throws JSONException {
        super.processDataFromWebServiceResponse_record( fromData, fromModule, syncContext, oErr);
        if (oErr.isAllOk()) {
            // The reason object is shared across records, so it is emptied before its key is set,
            // keeping values from the previous record out of the replace.
            reason.emptyValues();
            reason.setHREmpIdent(new HREmpIdent(fromData.getString( "company_id"), fromData.getString( "employee_id")));
            reason.setHrReasonId(fromData.getString( "reason_id"));
            reason.getByPrimaryKey( oErr);
            if (oErr.isAllOk() ) {
                reason.setDescriptions( fromData.getString( "reason_desc"), null);
                syncContext.setSyncStamp( reason);
                reason.doReplace( oErr);
            }
        }
        if (oErr.isAllOk()) {
            work_info_dao.emptyValues();
            // The parent key must be set after emptyValues and before the replace so the rows are
            // written under this request.
            work_info_dao.SetKeyForParent(this);
            work_info_dao.ReplaceFromWebServiceValues(fromData, syncContext, oErr);
        }
    }

    /**
     * Mirrors the JSON variant; the base overload called here takes no module argument. The reason
     * fields come from fromProto__HRW_GetRequests, and the work info comes from the additional
     * infos list.
     */
    protected void processDataFromWebServiceResponse_record(HrHrwData.JustificationRequestData fromData, short fromModule, DbSyncContext syncContext, errorInfo oErr) {
        super.processDataFromWebServiceResponse_record( fromData, syncContext, oErr);
        if (oErr.isAllOk()) {
            reason.emptyValues();
            reason.setHREmpIdent(new HREmpIdent(fromData.getReason().getEmployee().getCompanyId().trim(),
                    fromData.getReason().getEmployee().getEmployeeId().trim()));
            reason.setHrReasonId(fromData.getReason().getReasonId().trim());
            reason.getByPrimaryKey( oErr);
            if (oErr.isAllOk() ) {
                reason.fromProto__HRW_GetRequests( fromData);
                syncContext.setSyncStamp( reason);
                reason.doReplace( oErr);
            }
        }
        if (oErr.isAllOk()) {
            work_info_dao.emptyValues();
            work_info_dao.SetKeyForParent(this);
            work_info_dao.ReplaceFromProto(fromData.getAdditionalInfosList(), syncContext, oErr);
        }
    }

    /**
     * Justification requests carry no extra JSON arrays, so nothing is processed here.
     */
    @Override
    protected void processDataFromWebServiceResponse_processAdditionalArrays( JSONObjectExt fromData, short fromModule, boolean requestHasChanged, DbSyncContext syncContext, errorInfo oErr) throws JSONException {
        // none
    }

    /**
     * Example: with three records where the second doReplace fails, the loop breaks, the third
     * record is never read, and synchronize is skipped. An empty list runs only initialize and
     * synchronize.
     */
    public void processProtoArray(List<HrHrwData.JustificationRequestRecord> ListFromProtoData, short fromModule, DbSyncContext syncContext, errorInfo oErr) {
        processDataFromWebServiceResponse_initialize( fromModule, syncContext, oErr);
        if (oErr.isAllOk()) {
            // The sync stamp is set once on this instance, which is then refilled and replaced for
            // every record.
            syncContext.setSyncStamp(this);
            for (Iterator<HrHrwData.JustificationRequestRecord> it = ListFromProtoData.iterator(); it.hasNext() ; ) {
                HrHrwData.JustificationRequestRecord FromProtoRecord = it.next();
                emptyValues();
                fromProto( FromProtoRecord);
                doReplace( oErr);
                if (oErr.isAllOk()) {
                    processDataFromWebServiceResponse_record( FromProtoRecord.getData(), fromModule, syncContext, oErr);
                }
                if (oErr.isAllOk()) {
                    // nothing
                } else {
                    break;
                }
            }
        }
        if (oErr.isAllOk()) {
            processDataFromWebServiceResponse_synchronize(fromModule, syncContext, oErr);
        }
    }

    // -----------------------------
    // Usual overridings custom code
    // -----------------------------

    @Override
    protected boolean isSameEvent(HRRequestHRW that) {
        // equals is called on this side's reason id, times and job order, so these must be
        // non-null here. Quantity is compared as an exact float with ==.
        return
                super.isSameEvent(that) &&
                        this.justification_hr_reason_id.equals(that.justification_hr_reason_id) &&
                        this.justification_start_time.equals( that.justification_start_time) &&
                        this.justification_end_time.equals( that.justification_end_time) &&
                        this.workflow_is_pre_not == that.workflow_is_pre_not &&
                        this.workflow_is_post_not == that.workflow_is_post_not &&
                        this.justification_quantity == that.justification_quantity &&
                        this.justification_job_order.equals(that.justification_job_order);
    }

    /**
     * True for behaviours 11, 4 and 8, which use one date. 11 adds one time point, 4 adds a start
     * and end time, and 8 adds an hours quantity.
     */
    protected boolean hasDate() {
        return  getJustificationBehaviour() == 11 ||
                getJustificationBehaviour() == 4 ||
                getJustificationBehaviour() == 8;
    }

    /**
     * True for behaviours 1, 2, 3, 5, 6, 7, 9 and 10, which use a date range. 5 and 6 also have
     * start and end times, 9 an hours quantity, and 10 an event quantity.
     */
    protected boolean hasDate_Start() {
        return  getJustificationBehaviour() == 1 ||
                getJustificationBehaviour() == 2 ||
                getJustificationBehaviour() == 3 ||
                getJustificationBehaviour() == 5 ||
                getJustificationBehaviour() == 6 ||
                getJustificationBehaviour() == 9 ||
                getJustificationBehaviour() == 7 ||
                getJustificationBehaviour() == 10;
    }

    /**
     * An end date applies exactly when a start date does.
     */
    protected boolean hasDate_End() {
        return hasDate_Start();}

    protected boolean hasTime() {
        return getJustificationBehaviour() == 11;
    }

    /**
     * Behaviours 4, 5 and 6 are the ones that filled a time range in both loaders.
     */
    protected boolean hasTime_Start() {
        return getJustificationBehaviour() == 4 ||
                getJustificationBehaviour() == 5 ||
                getJustificationBehaviour() == 6;
    }

    protected boolean hasTime_End() {
        return hasTime_Start();
    }

    /**
     * Pre/post flags matter for 2, 3, 4, 5, 6 and 11, including the two date-only behaviours 2 and
     * 3.
     */
    protected boolean hasPrePostNotBehaviour() {
        return getJustificationBehaviour() == 11 ||
                getJustificationBehaviour() == 4 ||
                getJustificationBehaviour() == 5 ||
                getJustificationBehaviour() == 6 ||
                getJustificationBehaviour() == 2 ||
                getJustificationBehaviour() == 3;
    }

    protected boolean hasQuantity_Hours() {
        return getJustificationBehaviour() == 8 ||
                getJustificationBehaviour() == 9;
    }

    protected boolean hasQuantity_Event() {
        return getJustificationBehaviour() == 10;
    }
}
