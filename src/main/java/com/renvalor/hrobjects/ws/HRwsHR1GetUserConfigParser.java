/*
 * Parses the HR1 user-configuration response and writes it into the local database for the subject
 * that belongs to the given user id. Nothing is written here unless the base parse succeeds and a
 * subject is found for that user. For each employee in the payload it updates the general employee
 * data. If the worker has not resigned before today, it also writes a default module-employee row
 * and adds the company if it is missing. It then replaces the employee config, the numbered
 * reasons and the expense types, and reconciles the last two over the sync date range. Related
 * subjects are saved and reconciled for the subject at the end.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HR1.HREmployeeCommonReasonHR1;
import com.renvalor.hrobjects.HR1.HREmployeeConfigHR1;
import com.renvalor.hrobjects.HR1.HREmployeeExpenseTypeHR1;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRRelatedSubject;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hrremotedatalib.ws.HRwsHR1GetUserConfigResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

public class HRwsHR1GetUserConfigParser extends ZWebServiceParser<HRwsHR1GetUserConfigResponse> {


	/**
	 * Only used to find the subject whose identifier is attached to every employee and
	 * related-subject write.
	 */
	private int     user_id; // in input
	/**
	 * Passed unchanged to the reason and expense-type table reconciliation for each employee.
	 */
	private IHRDateRange dates; // date range of the sync


	public HRwsHR1GetUserConfigParser(int user_id, IHRDateRange dates) {
		super();
		this.user_id = user_id;
		this.dates=dates;
	}


	@Override
	public void parseResponse(HRwsHR1GetUserConfigResponse jWSResponse, DbSyncContext dbSyncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception {

		// These record objects are reused across loop iterations, so each is reset with
		// emptyValues before being filled again.
		HRWebAppUserInfoParser webAppUserInfoParser = new HRWebAppUserInfoParser();
		HREmployeeConfigHR1 employeeConfig = new HREmployeeConfigHR1();
		HREmployeeCommonReasonHR1 commonReason = new HREmployeeCommonReasonHR1();
		HREmployeeExpenseTypeHR1 expenseType = new HREmployeeExpenseTypeHR1();
		HRRelatedSubject relatedSubject = new HRRelatedSubject();

		// The base parse reports into info, and its outcome gates everything below.
		super.parseResponse(jWSResponse, dbSyncContext, progressPublisher, info);

		// get employee config from payload
		if (!info.isAllOk()) {
			return;
		}
		else {

			HRSubject subject = new HRSubject();
			// Returns false when no subject matches the user id, in which case no employee data is
			// written by this method.
			boolean found = subject.fillByUserId(this.user_id, info);

			if (!info.isAllOk() || !found) {
				return;
			}


			// A failed write breaks out of this loop, so the employees after the failing one are
			// not processed.
			for (HrWsHr1GetConfig.GetConfigResponse.Employee e:jWSResponse.getPayload().getEmployeesList() ) {

				// parse and save employee data on general table
				webAppUserInfoParser.updateEmployeeFromProto(e.getData(), subject.getSbjIdent(), false, info);


				// if the worker is still working with us or is resigned from today
				IHRDate  resignDate = HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(e.getData().getResignDate()));

				// Holds when the filtered resign date is today or later. For example, a resign
				// date of yesterday skips the module row and company, but the config, reasons and
				// expense types below are still written.
				if (resignDate.after(HRDate.today()) || resignDate.isToday()) {
					HRModuleEmployee me = new HRModuleEmployee();
					me.emptyValues();

					// The module-employee row is stored under module code PWAP1 and flagged as
					// default for this subject.
					me.setModuleCode("PWAP1");
					me.setHREmployee(e.getData());
					me.setHRSubject(subject.getSbjIdent());
					me.setIsDefault(true);
					me.doReplace(info);
					if (!info.isAllOk()) {
						break;
					}

					//Add company if not present in database.
					HRCompany company = new HRCompany();
					company.emptyValues();
					// The company id is read back from the module-employee row just filled from
					// the employee data.
					company.setCompany_id(me.getCompanyId());

					// The company is inserted only when the lookup by primary key finds no row, so
					// an existing company record is left as it is.
					boolean isAlreadyPresent = company.getByPrimaryKey(info);
					if (info.isAllOk() && ! isAlreadyPresent) {
						company.doReplace(info);
					}
					if (!info.isAllOk()) {
						break;
					}


				}


				employeeConfig.emptyValues();
				employeeConfig.fromProto(e);
				// Each record is stamped with the current sync context before it is replaced; the
				// same is done for reasons, expense types and related subjects.
				dbSyncContext.setSyncStamp(employeeConfig);
				employeeConfig.doReplace(info);
				if (!info.isAllOk()) {
					break;
				}


				// extract and save common reasons
				int index = 0;
				for (HrWsHr1GetConfig.GetConfigResponse.Employee.Reason r : e.getReasonsList()){

					// The index is 1-based and in payload order, so the first reason is stored
					// with index 1 next to the employee id.
					index++; // increase index

					commonReason.emptyValues();
					commonReason.fromProto(e.getData().getId(), r, index);
					dbSyncContext.setSyncStamp(commonReason);
					commonReason.doReplace(info);
					if (!info.isAllOk()) {
						break;
					}

				}

				// Runs once per employee after all its reasons are written, scoped to the config's
				// company and employee ids and the sync date range.
				HREmployeeCommonReasonHR1.customSyncTable(employeeConfig.getCompanyId(), employeeConfig.getEmployeeId(), this.dates, dbSyncContext, info);

				if (!info.isAllOk()) {
					break;
				}


				// extract and save expense types
				index = 0;
				// The index is reset so that expense types are numbered from 1 independently of
				// the reasons.
				for (HrWsHr1GetConfig.GetConfigResponse.Employee.ExpenseType et : e.getExpenseTypesList()){

					index++; // increase index
					expenseType.emptyValues();
					expenseType.fromProto(e.getData().getId(), et, index);
					dbSyncContext.setSyncStamp(expenseType);
					expenseType.doReplace(info);
					if (!info.isAllOk()) {
						break;
					}
				}

				HREmployeeExpenseTypeHR1.customSyncTable(employeeConfig.getCompanyId(), employeeConfig.getEmployeeId(), this.dates, dbSyncContext, info);
				if (!info.isAllOk()) {
					break;
				}


			}

			// save related subjects
			for (HrSubject.HRRelatedSubjectRecord hrrsr : jWSResponse.getPayload().getRelatedSubjectsList() ) {

				relatedSubject.emptyValues();
				relatedSubject.fromProto(hrrsr);
				dbSyncContext.setSyncStamp(relatedSubject);
				relatedSubject.doReplace(info);

				if (!info.isAllOk()) {
					// Returning here also skips the related-subject reconciliation below.
					return;
				}
			}


			if (info.isAllOk()) {
				// Reconciles the related-subject table for this subject only after every related
				// subject was saved without error.
				HRRelatedSubject.customSyncTable(subject.getSbjIdent(), dbSyncContext, info);
			}
		}

	}// parseResponse override


}
