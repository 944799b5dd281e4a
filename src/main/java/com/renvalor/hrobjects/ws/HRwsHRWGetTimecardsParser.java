/*
 * Writes the attendance timecard data of a differential protobuf download into the local database,
 * one response chunk per call. On a client or server resync it marks the holiday, stamp, reason,
 * shift and attendance-link tables with sync -1 on all records, and empties the timecard-shift and
 * diff-employee timecard tables. Each chunk writes holidays, stamps, justifications, linked
 * requests, timecard shifts and shifts in that order, stopping at the first error in info. The
 * chunk flagged as end of data also writes the ERM stamps and reconciles them over their own date
 * range. It then rebuilds the diff-employee timecard table from the enabled modules, finalises
 * known-sync records, runs an SQL script from the assets and saves attendance links.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRRequestHRWAttendanceLink;
import com.renvalor.hrobjects.HRW.HRWDiffEmployeesTimecards;
import com.renvalor.hrobjects.HRW.HRWTimecardShift;
import com.renvalor.hrobjects.HRW.HRWUtils;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceHolidays;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceShifts;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;
import com.renvalor.hrobjects.HRW.HRWorkflowAttendanceReason;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.io.InputStream;

public class HRwsHRWGetTimecardsParser extends HRWebServiceParserDifferentialProtobuf<HRwsHRWGetTimecardsResponse> {

	/**
	 * Passed to doSyncOnAllRecords in the end phase; equal to the -1 set on all records during a
	 * resync.
	 */
	public final static int KNOWN_SYNC = -1;

	private final int user_id;
	/**
	 * Only used to load the SQL script from the app assets.
	 */
	private final Context context;

	public HRwsHRWGetTimecardsParser(Context ctx, HRDownloadQueueTaskIdent ti, int user_id) {
		super(ti);

		this.user_id = user_id;
		this.context = ctx;
	}

	@Override
	protected void internalParseResponse(HRwsHRWGetTimecardsResponse jWSResponse,
										 DbSyncContext dbSyncContext,
										 IProgressPublisher progressPublisher,
										 errorInfo info) throws Exception {

		// clear db if resync is requested
		if (this.isClientResyncRequest() || jWSResponse.isServerResyncRequest()) {

			(new HRWorkFlowAttendanceHolidays()).setSyncOnAllRecords(-1, info);
			if (!info.isAllOk()) return;

			(new HRWorkFlowAttendanceStamps()).setSyncOnAllRecords(-1, info); // full resync
			if (! info.isAllOk()) return;

			(new HRWorkflowAttendanceReason()).setSyncOnAllRecords(-1, info);
			if (!info.isAllOk()) return;

			(new HRWorkFlowAttendanceShifts()).setSyncOnAllRecords(-1, info);
			if (!info.isAllOk()) return;

			(new HRRequestHRWAttendanceLink()).setSyncOnAllRecords(-1, info);
			if (! info.isAllOk()) return;

			(new HRWTimecardShift()).truncate(info);
			if (!info.isAllOk()) return;

			(new HRWDiffEmployeesTimecards()).truncate(info);
			if (! info.isAllOk()) return;
		}
		if (! info.isAllOk()) return;


		// holidays
		(new HRWorkFlowAttendanceHolidays()).processProtoArray(
				jWSResponse.getPayload().getData().getHolidaysList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// hrw stamps
		(new HRWorkFlowAttendanceStamps()).processProtoArrayHRW(
				jWSResponse.getPayload().getData().getTimecardStampsHrwList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// timecard reasons
		HRWorkflowAttendanceReason reason = new HRWorkflowAttendanceReason();
		HREmployeeReasonHRW ereason = new HREmployeeReasonHRW();
		// Both record objects are reused for every justification, and each justification is
		// written twice: once as an attendance reason and once as an employee reason.
		for (HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.AttendanceJustification att : jWSResponse.getPayload().getData().getTimecardJustificationsList()) {

			// The check at the top stops before the next justification once an earlier one failed;
			// a failure on the last one is caught right after the loop.
			if (!info.isAllOk()) break;

			reason.processProto(att, dbSyncContext, info);
			ereason.processProto_AttendanceJustification(att, dbSyncContext, info);
		}
		if (! info.isAllOk()) return;


		// linked requests
		new HRRequestHRWAttendanceLink().processProtoArray(
				jWSResponse.getPayload().getData().getLinkedRequestsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		//timecard shifts
		new HRWorkFlowAttendanceShifts().processProtoArray(
				jWSResponse.getPayload().getData().getTimecardShiftsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		//shifts
		new HRWTimecardShift().processProtoArray(
				jWSResponse.getPayload().getData().getShiftsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// check everything is fine
		if (! info.isAllOk()) return;

		// Partial chunks stop here; everything below runs once, on the end-of-data chunk.
		if (! jWSResponse.isEndOfData()) return; // we parsed only partial data, so exit


		// ---------- extra phase, executed only at the end of data


		// stamps from erm
		new HRWorkFlowAttendanceStamps().processProtoArrayERM(
				jWSResponse.getPayload().getData().getTimecardStampsErmList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;
		// The ERM stamp table is reconciled over the range built from the payload's ERM start and
		// end dates.
		HRWorkFlowAttendanceStamps.customSyncTableERM(
				new HRDateRange(ProtobufConverters.parse(jWSResponse.getPayload().getData().getTimecardStampsErmStartDate()), ProtobufConverters.parse(jWSResponse.getPayload().getData().getTimecardStampsErmEndDate())), info);


		//clean hrw_diff_employees_timecard table
		new HRWDiffEmployeesTimecards().truncate(info);
		if (! info.isAllOk()) return;

		//update hrw_diff_employees table for commin attendance
		if (AppConfiguration.getModel().getModule("AP110").isEnabled()) {
			// AP110 supplies its managed employees for the attendance workflow over the min-max
			// date range, and AP100 its valid employee identifiers; with both enabled, both sets
			// are added to the same table.
			HRWDiffEmployeesTimecards.processEmployees(
					((HRModuleConfigHRWApprover) AppConfiguration.getModel().getModule("AP110").getModuleConfig()).
							getManagedEmployees(IHRRequest.WorkflowModule.WF_Attendance, HRvalues.DateTime.getMinMaxDateRange()),
					dbSyncContext, info);
		}
		if (!info.isAllOk()) return;

		//update hrw_diff_employees table for always attendance
		if (AppConfiguration.getModel().getModule("AP100").isEnabled()) {
			HRWDiffEmployeesTimecards.processEmployees(
					((HRModuleConfigHRW) AppConfiguration.getModel().getModule("AP100").getModuleConfig()).getValidEmpIdents(),
					dbSyncContext, info);
		}
		if (!info.isAllOk()) return;


		(new HRWorkFlowAttendanceStamps()).doSyncOnAllRecords(KNOWN_SYNC, info);
		if (! info.isAllOk()) return;

		(new HRWorkflowAttendanceReason()).doSyncOnAllRecords(KNOWN_SYNC, info);
		if (! info.isAllOk()) return;

		(new HRWorkFlowAttendanceHolidays()).doSyncOnAllRecords(KNOWN_SYNC, info);
		if (!info.isAllOk()) return;

		(new HRWorkFlowAttendanceShifts()).doSyncOnAllRecords(KNOWN_SYNC, info);
		if (! info.isAllOk()) return;

		//run sql script
		InputStream is = FileUtils.loadFileFromAssets(this.context, HRvalues.HRW.GET_TIMECARDS_PARSER_SQL_SCRIPT_FILE, info);
		if (! info.isAllOk()) return;

		// Runs the script named by the timecards-parser constant, loaded from the assets just
		// above.
		DbSelector.get().run_script(is, info);
		if (! info.isAllOk()) return;

		// Saving the attendance links is the final step, and its outcome is left in info.
		HRWUtils.SaveAttendanceLinks(info);
	}

}
