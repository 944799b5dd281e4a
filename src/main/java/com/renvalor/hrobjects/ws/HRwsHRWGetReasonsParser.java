/*
 * Writes the workflow-reason data of a differential protobuf download into the local database, one
 * response chunk per call. When the client or the server asks for a resync, the reason,
 * reason-info, reason-user and hour-group tables get sync -1 on all records and their workflow
 * usage is reset. The lookup and diff-employee tables are emptied instead. Every chunk then writes
 * its payload lists in a fixed order through record objects that each process a proto list. The
 * first error reported in info ends the call. Only the chunk flagged as end of data runs the final
 * phase: it rebuilds the diff-employee table from the enabled attendance modules and finalises
 * records of known sync for the approver table. It then runs an SQL script from the assets, does
 * the same for the reason tables, and saves the attendance links.
 */
package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HREmployeeReasonInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonUser;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRWApprover;
import com.renvalor.hrobjects.HRW.HRWDiffEmployees;
import com.renvalor.hrobjects.HRW.HRWEmployeeHourGroupChangeShift;
import com.renvalor.hrobjects.HRW.HRWReasonAdditionalInfo;
import com.renvalor.hrobjects.HRW.HRWReasonApprover;
import com.renvalor.hrobjects.HRW.HRWReasonAttachmentsHandling;
import com.renvalor.hrobjects.HRW.HRWReasonCause;
import com.renvalor.hrobjects.HRW.HRWReasonCauseOvertime;
import com.renvalor.hrobjects.HRW.HRWReasonDeadline;
import com.renvalor.hrobjects.HRW.HRWReasonHourGroupChangeShift;
import com.renvalor.hrobjects.HRW.HRWReasonJobOrder;
import com.renvalor.hrobjects.HRW.HRWReasonOvertime;
import com.renvalor.hrobjects.HRW.HRWUtils;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.io.InputStream;

public class HRwsHRWGetReasonsParser extends HRWebServiceParserDifferentialProtobuf<HRwsHRWGetReasonsResponse> {
	/**
	 * Passed to doSyncOnAllRecords in the end phase; equal to the -1 that setSyncOnAllRecords
	 * writes on every record during a resync.
	 */
	public final static int KNOWN_SYNC = -1;

	/**
	 * Only used when processing change-shift reasons.
	 */
	private final int user_id;
	/**
	 * Only used to load the SQL script from the app assets in the end phase.
	 */
	private final Context context;

	public HRwsHRWGetReasonsParser(Context ctx, HRDownloadQueueTaskIdent ti, int user_id) {
		super(ti);
		this.user_id = user_id;
		this.context = ctx;
	}


	@Override
	protected void internalParseResponse(HRwsHRWGetReasonsResponse jWSResponse,
										 DbSyncContext dbSyncContext,
										 IProgressPublisher progressPublisher,
										 errorInfo info) throws Exception {

		// clear db if resync is requested
		if (this.isClientResyncRequest() || jWSResponse.isServerResyncRequest()) {

			HREmployeeReasonHRW eReason = new HREmployeeReasonHRW();
			// These four tables are marked with sync -1 on every record rather than emptied, while
			// the lookup tables below are truncated outright.
			eReason.setSyncOnAllRecords(-1, info);
			if (! info.isAllOk()) return;
			// Workflow usage is reset right after the reason records are marked, before any other
			// table is touched.
			HREmployeeReasonHRW.resetWorklowUsage(info);
			if (! info.isAllOk()) return;

			HREmployeeReasonInfo rinfo = new HREmployeeReasonInfo();
			rinfo.setSyncOnAllRecords(-1, info);
			if (! info.isAllOk()) return;


			HREmployeeReasonUser ru = new HREmployeeReasonUser();
			ru.setSyncOnAllRecords(-1, info);
			if (! info.isAllOk()) return;

			// empty db tables
			HRWDiffEmployees de = new HRWDiffEmployees();
			// The diff-employee table is emptied here and again in the end phase, where it is
			// rebuilt.
			de.truncate(info);
			if (! info.isAllOk()) return;

			new HRWReasonCause().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonJobOrder().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonApprover().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonDeadline().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonHourGroupChangeShift().truncate(info);
			if (! info.isAllOk()) return;

			new HRWReasonOvertime().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonCauseOvertime().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonAdditionalInfo().truncate(info);
			if (! info.isAllOk()) return;
			new HRWReasonAttachmentsHandling().truncate(info);
			if (! info.isAllOk()) return;

			HRWEmployeeHourGroupChangeShift ehg = new HRWEmployeeHourGroupChangeShift();
			ehg.setSyncOnAllRecords(-1, info);
			if (! info.isAllOk()) return;
		}


		// justifications
		new HREmployeeReasonHRW().processProtoArray_Justification(
				jWSResponse.getPayload().getData().getJustificationReasonsList(),
				dbSyncContext, info);
		// Every payload list is written through a fresh record object and checked right after, so
		// a failing list ends the call; the later lists and the end phase are then skipped for
		// this chunk.
		if (! info.isAllOk()) return;

		// missing stamps
		new HREmployeeReasonHRW().processProtoArray_MissingStamp(
				jWSResponse.getPayload().getData().getMissingStampReasonsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		// change shifts
		new HREmployeeReasonHRW().processProtoArray_ChangeShift(
				jWSResponse.getPayload().getData().getChangeShiftReasonsList(),
				this.user_id,
				dbSyncContext, info);
		// Change-shift reasons are the only list processed with the user id.
		if (! info.isAllOk()) return;

		// other types
		new HREmployeeReasonHRW().processProtoArray_OtherReasons(
				jWSResponse.getPayload().getData().getOtherReasonsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		// overtime
		new HREmployeeReasonHRW().processProtoArray_Overtime(
				jWSResponse.getPayload().getData().getOvertimeManagementsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// hour groups
		new HRWEmployeeHourGroupChangeShift().processProtoArray(
				jWSResponse.getPayload().getData().getHourGroupList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// causes
		new HRWReasonCause().processProtoArray(
				jWSResponse.getPayload().getData().getCausesList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// job orders
		new HRWReasonJobOrder().processProtoArray(
				jWSResponse.getPayload().getData().getJobOrdersList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// approvers
		new HRWReasonApprover().processProtoArray(
				jWSResponse.getPayload().getData().getRecipientApproversList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// deadlines
		new HRWReasonDeadline().processProtoArray(
				jWSResponse.getPayload().getData().getReasonDeadlinesList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		// hr employee reason for change shift reasons
		new HRWReasonHourGroupChangeShift().processProtoArray(
				jWSResponse.getPayload().getData().getHourGroupChangeShiftsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		//hrw_reason_overtime
		new HRWReasonOvertime().processProtoArray(
				jWSResponse.getPayload().getData().getOvertimeReasonsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		//hrw_reason_cause_overtime
		new HRWReasonCauseOvertime().processProtoArray(
				jWSResponse.getPayload().getData().getOvertimeCausesList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		//hrw_reason_addinfo
		new HRWReasonAdditionalInfo().processProtoArray(
				jWSResponse.getPayload().getData().getAdditionalInfosList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;

		//hrw_reason_attachmentshandlin
		new HRWReasonAttachmentsHandling().processProtoArray(
				jWSResponse.getPayload().getData().getAttachmentsHandlingsList(),
				dbSyncContext, info);
		if (! info.isAllOk()) return;


		// Runs only for the last chunk of the download, after that chunk's own lists were written.
		if (jWSResponse.isEndOfData()) {
			//clean hrw_diff_employees table
			new HRWDiffEmployees().truncate(info);
			if (! info.isAllOk()) return;

			//update hrw_diff_employees table
			//for common attendance module
			if (AppConfiguration.getModel().getModule("AP110").isEnabled()) {
				// AP110's config is treated as an approver config, and its managed employees for
				// the attendance workflow over the min-max date range feed the table. If both
				// modules are enabled, both sets are added; if neither is, the table stays empty
				// after the truncate.
				HRWDiffEmployees.processEmployees(
						((HRModuleConfigHRWApprover) AppConfiguration.getModel().getModule("AP110").getModuleConfig()).
								getManagedEmployees(IHRRequest.WorkflowModule.WF_Attendance, HRvalues.DateTime.getMinMaxDateRange()),
						dbSyncContext, info);
			}
			if (! info.isAllOk()) return;

			//for always attendance module
			if (AppConfiguration.getModel().getModule("AP100").isEnabled()) {
				// AP100's config supplies its valid employee identifiers for the same table.
				HRWDiffEmployees.processEmployees(
						((HRModuleConfigHRW)AppConfiguration.getModel().getModule("AP100").getModuleConfig()).getValidEmpIdents(),
						dbSyncContext, info);
			}
			if (! info.isAllOk()) return;


			// Approvers are finalised with KNOWN_SYNC before the script runs, while the reason,
			// info, user and hour-group tables are finalised after it.
			new HRWReasonApprover().doSyncOnAllRecords(KNOWN_SYNC, info);
			if (!info.isAllOk()) return;

			//run sql script
			InputStream is = FileUtils.loadFileFromAssets(this.context, HRvalues.HRW.GET_REASONS_PARSER_SQL_SCRIPT_FILE, info);
			if (!info.isAllOk()) return;
			// Runs the script named by the reasons-parser constant, loaded from the assets just
			// above; a load failure returns before this point.
			DbSelector.get().run_script(is, info);
			if (!info.isAllOk()) return;

			new HREmployeeReasonHRW().doSyncOnAllRecords(KNOWN_SYNC, info);
			if (!info.isAllOk()) return;

			new HREmployeeReasonInfo().doSyncOnAllRecords(KNOWN_SYNC, info);
			if (!info.isAllOk()) return;

			new HREmployeeReasonUser().doSyncOnAllRecords(KNOWN_SYNC, info);
			if (!info.isAllOk()) return;

			new HRWEmployeeHourGroupChangeShift().doSyncOnAllRecords(KNOWN_SYNC, info);
			if (!info.isAllOk()) return;

			// Saving the attendance links is the last step, and its result is left in info for the
			// caller.
			HRWUtils.SaveAttendanceLinks(info);
			if (!info.isAllOk()) return;
		}
	}

}
