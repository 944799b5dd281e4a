/*
 * Reads the ERM user-info response and writes the signed-in user's data into local tables, in this
 * order: the user row and its configuration, the subject, each employee with its company and
 * per-module links, optional per-employee settings, and the user's licensed modules. Every step
 * reports through the shared errorInfo, and the first failure stops the remaining writes. Which
 * login fields are read depends on the response API level: statuses from level 1, image and
 * preference data from level 4, per-employee behaviour from level 5 and the SSO revoke flag from
 * level 6. Two flags set while parsing are exposed through the getters.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRLicenseStatus;
import com.renvalor.hrinterfaces.enums.HRPwdStatus;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.ERM.HRUserConfigERM;
import com.renvalor.hrobjects.ERM.HealthCheckGreenPassCoordinator;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserIdent;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.app.GenericValue;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.Arrays;

import org.json.JSONArray;

public class HRwsERMGetUserInfoParser extends ZWebServiceParser<HRwsERMGetUserInfoResponse> {
	public static final String JSON_LOGIN = "login";
	public static final String JSON_LOGIN_UserId ="code";
	public static final String JSON_LOGIN_password_status= "password_status";
	public static final String JSON_LOGIN_pin_status = "pin_status";
	public static final String JSON_LOGIN_sp_language = "language";

	public static final String JSON_LOGIN_user_img_dms_id ="user_img_dms_id";
	public static final String JSON_LOGIN_user_company_img_path = "user_company_img_path";
	public static final String JSON_LOGIN_help_request_email_address = "help_request_mail_address";
	public static final String JSON_expiration_date = "exp_date";
	public static final String JSON_license_status = "license";
	public static final String JSON_module_id = "module";

	public static final String JSON_LOGIN_personal_documents_pin_required = "personal_documents_pin_required";
	public static final String JSON_LOGIN_organizational_folder_pin_required = "organizational_folder_pin_required";
	public static final String JSON_LOGIN_company_folder_pin_required = "company_folder_pin_required";
	//json per info GP
	public static final String JSON_LOGIN_gp_enabled = "gp_enabled";
	public static final String JSON_LOGIN_gp_person_info_validation_behaviour = "gp_name_check";
	public static final String JSON_LOGIN_gp_validation_allow_multi = "gp_allow_multi";
	public static final String JSON_LOGIN_allow_revoke_sso = "allow_revoke_sso";
	public static final String JSON_LOGIN_enable_virtual_assistant_extended_support = "enable_chatbot_extended_support";

	//json per entità Subject
	public static final String JSON_SUBJECT = "subject";
	public static final String JSON_SUBJECT_CompanyId = "IDSUBCOMP";
	public static final String JSON_SUBJECT_SubjectId= "IDSUBJECT";
	public static final String JSON_SUBJECT_Name= "ANNAME";
	public static final String JSON_SUBJECT_Surname= "ANSURNAME";
	public static final String JSON_SUBJECT_national_identifier = "national_identifier";

	//json per entità Employee
	public static final String JSON_EMPLOYEE__array = "employees";
	public static final String JSON_EMPLOYEE_CompanyId= "IDCOMPANY";
	public static final String JSON_EMPLOYEE_EmployeeId= "IDEMPLOY";
	public static final String JSON_EMPLOYEE_IsDefault= "default";
	public static final String JSON_EMPLOYEE_HireDate = "DTASSUMPT";
	public static final String JSON_EMPLOYEE_ResignDate = "DTLAYOFF";
	//json per impostazioni da mostrare nell'app
	public static final String JSON_EMPLOYEE_time_check_behaviour = "time_check_behaviour";
	public static final String JSON_EMPLOYEE_geofence_check_behaviour = "geofence_check_behaviour";
	public static final String JSON_EMPLOYEE_nfc_read_behaviour = "nfc_read_behaviour";
	public static final String JSON_EMPLOYEE_geofence_warning_message = "geofence_warning_message";

	//JSON PER MOSTRARE I MODULI ATTIVI
	public static final String JSON_MODULES = "modules";
	public static final String JSON_MODULES__array = "active_modules";
	/**
	 * An employee-module row is written for each code here, for every employee. The same list
	 * scopes the purge that runs before the employee loop, so a code added here is both written
	 * and purged.
	 */
	public static final String[] MANAGED_MODULES_CODES = {
			"~~~~~~~~~~",
			"AP010",
			"AP011",
			"AP012",
			"AP030",
			"ZTGRE"
	};

	/**
	 * Assigned only in the API level >= 1 branch. At lower levels it keeps its previous value,
	 * which is false on a new instance.
	 */
	boolean user_must_change_password=false;
	/**
	 * Becomes true only when the user's image DMS id is positive. Like the password flag, it is
	 * assigned only at API level >= 1.
	 */
	boolean needUserImageDownload=false;

	public boolean isNeedUserImageDownload() {
		return needUserImageDownload;
	}

	public boolean getUserMustChangePassword() {
		return user_must_change_password;
		
	}
	@Override
	public void parseResponse(HRwsERMGetUserInfoResponse result, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception {
		// Base parsing runs first and may put info in error. Nothing is written unless it
		// succeeded.
		super.parseResponse(result, syncContext, progressPublisher, info);
		if (!info.isAllOk())
			return;
		HRUser hrUser = new HRUser();
		HRSubject hrSbj = new HRSubject();
		HREmployee hrEmp = new HREmployee();
		HRCompany hrComp = new HRCompany();
		HRModuleEmployee hrModEmp = new HRModuleEmployee();

		HRUserConfigERM user_config = new HRUserConfigERM();
		HREmployeeConfigERM empl_config = new HREmployeeConfigERM();

		JSONObjectExt jo_login = JSONObjectExt.getCopy(result.getPayload().getJSONObject(JSON_LOGIN));
		// The login object and its integer user code are required, since both are read with get
		// rather than opt.
		int userID = jo_login.getInt(JSON_LOGIN_UserId);
		// Clearing first drops state left from earlier use. Loading the stored row by key means
		// fields not set below keep their database values when the row is replaced.
		hrUser.emptyValues();
		hrUser.setUserId(userID);
		hrUser.getByPrimaryKey(info);
		if (!info.isAllOk()) {
			return;
		}
		// The username and password come from the request credentials, not from the payload.
		hrUser.setUserName(result.getCredentials().getUsername());
		hrUser.setPassword(result.getCredentials().getPassword());

		if (result.APIlevel()>=1) {
			// Password status and PIN status both map their integer server codes through the same
			// ERM-specific converter.
			hrUser.setPasswordStatus(HRProtobufConverters.parse(ProtobufConverters.PasswordStatus_fromHRcodeERM(jo_login.getInt(JSON_LOGIN_password_status))));
			hrUser.setPinStatus(HRProtobufConverters.parse(ProtobufConverters.PasswordStatus_fromHRcodeERM(jo_login.getInt(JSON_LOGIN_pin_status))));

			if (result.APIlevel()>=4) {
				// Below API level 4 this is not set from the payload, so the image flag computed
				// later depends on the id already stored for the user.
				hrUser.setImgDmsId (jo_login.optInt(JSON_LOGIN_user_img_dms_id));

				// The company image path is mandatory (getString), while the help address falls
				// back to an empty string.
				String ps_pathImage = jo_login.getString(JSON_LOGIN_user_company_img_path);
				String ps_help_email_adr = jo_login.optString(JSON_LOGIN_help_request_email_address, "");

				HRPrefsContext.get().SaveFromUserInfo(ps_pathImage,ps_help_email_adr);

				if (result.APIlevel()>=6 ) {
					boolean allowRevokeSSO = jo_login.optBoolean(JSON_LOGIN_allow_revoke_sso,false);
					ZPrefsContext.get().saveAllowRevokeSSOCert(allowRevokeSSO);
				}

			} // APIlevel>=4

			// This must run after the status setters above, because it reads the status just
			// assigned.
			user_must_change_password = (hrUser.getPasswordStatus() == HRPwdStatus.MustChange);
			needUserImageDownload = (hrUser.getImgDmsId() > 0);
			//una sola riga di configurazione per ogni Utente
			user_config.emptyValues();
			user_config.setUserId(userID);
			user_config.setPersonalDocumentsPinRequired(jo_login.optBoolean(JSON_LOGIN_personal_documents_pin_required, true));
			user_config.setOrganizationalFolderPinRequired(jo_login.optBoolean(JSON_LOGIN_organizational_folder_pin_required, true));
			user_config.setCompanyFolderPinRequired(jo_login.optBoolean(JSON_LOGIN_company_folder_pin_required, true));
			user_config.doReplace(info);
			if (!info.isAllOk())
				return;

			//set dei parametri per GP
			if (jo_login.has(JSON_LOGIN_gp_enabled)) {
				HealthCheckGreenPassCoordinator.get().setGreenPassConfigEnabled(jo_login.getBoolean(JSON_LOGIN_gp_enabled), userID);
			}
			if ( jo_login.has(JSON_LOGIN_gp_validation_allow_multi) ) {
				HealthCheckGreenPassCoordinator.get().setGreenPassConfigValidationAllowMulti(jo_login.getBoolean(JSON_LOGIN_gp_validation_allow_multi), userID);
			}
			if (jo_login.has(JSON_LOGIN_gp_person_info_validation_behaviour) ) {
				HealthCheckGreenPassCoordinator.get().setGreenPassConfigPersonInfoValidationBehaviour(jo_login.getInt(JSON_LOGIN_gp_person_info_validation_behaviour), userID);
			}

			final GenericValue setting = new GenericValue();
			// This write reports into info. A failure here is caught by the check below, and the
			// user row is then not saved.
			setting.writeValueBoolean("configuration", HRWebApplication.ERM.getCode(), new HRUserIdent(userID), "virtual_assistant_extended_support",
					jo_login.optBoolean(JSON_LOGIN_enable_virtual_assistant_extended_support, false), info);


		} // APIlevel>=1



		// The user row is saved only after all the level-dependent steps succeeded.
		if (info.isAllOk()) {
			hrUser.doReplace(info);
			if (info.isAllOk()) {

			// The subject is optional. The employee block is nested inside it, so without a
			// subject no employees or employee-module rows are written.
			if (result.getPayload().has(JSON_SUBJECT)) {
					JSONObjectExt j_props = JSONObjectExt.getCopy(result.getPayload().getJSONObject(JSON_SUBJECT));

					// The subject company id is kept in this variable so that each employee below
					// can be linked back to the subject.
					String companySubject_id = j_props.getString(JSON_SUBJECT_CompanyId);
					String subject_id = j_props.getString(JSON_SUBJECT_SubjectId);
					String natIdentifier = j_props.optString(JSON_SUBJECT_national_identifier,"");
					hrSbj.emptyValues();
					hrSbj.setCompanyId(companySubject_id);
					hrSbj.setSubjectId(subject_id);
					hrSbj.getByPrimaryKey(info);
					if (!info.isAllOk())
						return;
					hrSbj.setSurnameCapitalized(j_props.getString(JSON_SUBJECT_Surname));
					hrSbj.setNameCapitalized(j_props.getString(JSON_SUBJECT_Name));
					hrSbj.setUserId(userID);
					//solo se arriva il dato aggiorno
					if (!StringUtilities.isEmpty(natIdentifier)) {
						hrSbj.setNationalIdentifier(natIdentifier);
					}
					hrSbj.doReplace(info);
					if (!info.isAllOk())
						return;
					//purgo la vecchia lista dei moduli gestiti
					HRModuleEmployee.purge(hrSbj.getSbjIdent(), Arrays.asList(MANAGED_MODULES_CODES), info);
					if (!info.isAllOk())
						return;

					// employee
					if (result.getPayload().has(JSON_EMPLOYEE__array)) {
						JSONArray j_employeeList = result.getPayload().getJSONArray(JSON_EMPLOYEE__array);
						// The loop also stops as soon as info reports an error, including an error
						// left by the optional settings write at the end of the previous pass.
						for (int emplIndex = 0; (emplIndex < j_employeeList.length()) && info.isAllOk(); emplIndex++) {
							JSONObjectExt j_employee = JSONObjectExt.getCopy(j_employeeList.getJSONObject(emplIndex));
							String ps_company_id = j_employee.getString(JSON_EMPLOYEE_CompanyId);
							String ps_employee_id = j_employee.getString(JSON_EMPLOYEE_EmployeeId);

                            // The company row is loaded by key and replaced without any field
                            // changes.
                            hrComp.emptyValues();
                            hrComp.setCompany_id(ps_company_id);
                            hrComp.getByPrimaryKey(info);
                            if(!info.isAllOk()) {return;}
                            hrComp.doReplace(info);
                            if(!info.isAllOk()) {return;}


							hrEmp.emptyValues();
							hrEmp.setCompanyId(ps_company_id);
							hrEmp.setEmpId(ps_employee_id);

							hrEmp.getByPrimaryKey(info);

							if (!info.isAllOk())
								return;

							hrEmp.setCompanySbjId(companySubject_id);
							hrEmp.setSubjectId(subject_id);
							// Both dates are read in yyyymmdd form and are required keys.
							hrEmp.setHireDate(j_employee.getHRDate_yyyymmdd(JSON_EMPLOYEE_HireDate));
							hrEmp.setResignDate(j_employee.getHRDate_yyyymmdd(JSON_EMPLOYEE_ResignDate));

							hrEmp.doReplace(info);

							// Leaving the loop with info in error also skips the user-module
							// section, because that section checks info first.
							if (!info.isAllOk()) {
								break;
							}

							// This default flag is required and is copied unchanged onto every
							// managed-module row of this employee.
							boolean bIsDefaultEmployee = j_employee.getBoolean(JSON_EMPLOYEE_IsDefault);

                            // With the six codes listed, each employee gets six rows, all built
                            // from the same employee record and default flag.
                            for (String psMODULE_CODE : MANAGED_MODULES_CODES) {
                                hrModEmp.emptyValues();
                                hrModEmp.setModuleCode(psMODULE_CODE);
                                // The employee is copied in after the module code is set and
                                // before the default flag, so each row carries that employee's
                                // keys.
                                hrModEmp.fromHREmployee(hrEmp);
                                hrModEmp.setIsDefault(bIsDefaultEmployee);
                                hrModEmp.doReplace(info);
								if (!info.isAllOk()) {
									break;
								}
                            }

							// The inner break only leaves the module loop, so this check is needed
							// to leave the employee loop as well.
							if (!info.isAllOk()) {
								break;
							}

							// Per-employee behaviour settings are written only when the app's web
							// service target equals 1 and the API level is at least 5. Missing
							// keys go through optInt or optBoolean.
							if (ZPrefsContext.get().getAppWsTarget() == 1) {
								if (result.APIlevel()>=5) {
									empl_config.emptyValues();
									empl_config.setCompanyId(ps_company_id);
									empl_config.setEmployeeId(ps_employee_id);
									empl_config.setTimeCheckBehaviour(j_employee.optInt(JSON_EMPLOYEE_time_check_behaviour));
									empl_config.setGeofenceCheckBehaviour(j_employee.optInt(JSON_EMPLOYEE_geofence_check_behaviour));
									empl_config.setNfcReadBehaviour(j_employee.optInt(JSON_EMPLOYEE_nfc_read_behaviour));
									empl_config.setGeofenceWarningMessage(j_employee.optBoolean(JSON_EMPLOYEE_geofence_warning_message));
									empl_config.doReplace(info);

								}

							}
						} // for employee

					} // if has employee
				} 	// if has subject

				// The user-module table is registered with the sync manager under the user id, and
				// the record is stamped before any module rows are written.
				if (info.isAllOk()) {
					//aggiungo i moduli che arrivano da JSON
					HRUserModule hrUserMod = new HRUserModule();
					syncContext.getSyncManager().addSyncTable(HRUserModule.getTableNameSTATIC(), hrUser.getUserId());
					hrUserMod.setUserId(userID);
					syncContext.setSyncStamp(hrUserMod);

			// Below API level 1, modules arrive as a plain array of id strings under an optional
			// key.
			if (result.APIlevel()<1) {
					//licenza valida con scadenza fittizia al 31 12 2999
							if (result.getPayload().has(HRwsERMGetUserInfoParser.JSON_MODULES)) {
								JSONArray modulesArray = result.getPayload().getJSONArray(HRwsERMGetUserInfoParser.JSON_MODULES);

								for (int i = 0; i < modulesArray.length() && info.isAllOk(); i++) {
									hrUserMod.emptyValues();
									hrUserMod.setUserId(userID);
									String moduleId = modulesArray.getString(i);
									hrUserMod.setModuleId(moduleId);
									hrUserMod.setLicenseStatus(HRLicenseStatus.Valid);
									// Every module from the old format is stored as valid with
									// this fixed expiration date.
									hrUserMod.setExpirationDate(new HRDate(2999, 12, 31));
									hrUserMod.doReplace(info);
								}
							}  // if has "modules"

				} else {
					// From API level 1 the active module array is required. Each entry supplies a
					// module id, an integer license code converted to a status, and an expiration
					// date.
					JSONArray modulesList = result.getPayload().getJSONArray(JSON_MODULES__array);
					// modules list
					for (int modIndex = 0; modIndex < modulesList.length() && info.isAllOk(); modIndex++) {
						JSONObjectExt j_module = JSONObjectExt.getCopy(modulesList.getJSONObject(modIndex));

						hrUserMod.emptyValues();
						hrUserMod.setUserId(userID);
						hrUserMod.setModuleId (j_module.getString(JSON_module_id));
						hrUserMod.setLicenseStatus(HRProtobufConverters.parse(ProtobufConverters.LicenseStatus_fromHRcode(j_module.getInt(JSON_license_status))));
						hrUserMod.setExpirationDate(j_module.getHRDate(JSON_expiration_date));
						hrUserMod.doReplace(info);
					}
				}
				}
			}
		}


	}
}
