/*
 * Maps mobile module and license codes to localized descriptions and holds the code constants used
 * by the app model: license codes, module codes, feature keys and an enum of module-check outcomes
 * with numeric error levels. getMobileModuleDescription switches over Module and License constants
 * and reads the matching string resource from the given Context. Many License and Module entries
 * carry the same literal, so a code from either holder reaches the same case. ModuleCheckResponse
 * shares no state with the lookup and only pairs each outcome with its level.
 */
package com.renvalor.hrinterfaces.enums;

import android.content.Context;

import com.renvalor.hrinterfaces.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static members and nested types, so nothing keeps instance state and the lookup below
 * is called on the class itself.
 */
public final class HRMobile {

    /**
     * Licences checks
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Licenses {}

    /**
     * Source-retention marker with no elements: the compiler drops it, and by itself it does not
     * limit which strings an annotated element may hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Modules {}

    /**
     * Matches the code by exact, case-sensitive string equality and returns the resource text of
     * the matching case. For example, "AP010" yields erm_stamp_module, and "ZTGRE" yields
     * green_pass_check_module whether it came from Module.ERM_GreenPass_check or
     * License.ERM_LICENSE_GreenPass_Check. A null code throws NullPointerException at the switch.
     * An unmatched code returns an empty string without reading the context, while every matched
     * code needs a non-null context.
     */
    public static String getMobileModuleDescription(String mobileModule, Context context) {
        // Case labels must be distinct compile-time constants, so a code shared by both holders
        // can appear only once. Adding License.HCF here would not compile, since it has the same
        // value "CARAPP" as Module.HCF. Which holder's constant labels a shared code does not
        // change which inputs match.
        switch (mobileModule){

            case Module.ERM_company_communications:
                return context.getString(R.string.erm_company_communications_module);
            case Module.ERM_stamp:
                return context.getString(R.string.erm_stamp_module);
            case Module.ERM_stamp_multi:
                return context.getString(R.string.erm_stamp_multi_module);
            case Module.ERM_view_stamps:
                return context.getString(R.string.erm_view_stamps_module);
            case Module.ERM_personal_documents:
                return context.getString(R.string.erm_personal_documents_module);
            case Module.ERM_notifications:
                return context.getString(R.string.erm_notifications_module);
            case Module.ERM_GreenPass_check:
                return context.getString(R.string.green_pass_check_module);
            case Module.ERM_health_check:
                return context.getString(R.string.erm_health_check_module);
            // License labels can sit among module labels because the four used in this switch
            // (comms, stamp, GTL, HRW) have values that no Module constant uses.
            case License.ERM_LICENSE_comms:
                return context.getString(R.string.erm_license_comms_module);
            case License.ERM_LICENSE_stamp:
                return context.getString(R.string.erm_license_stamp_module);
            case Module.GTL_stamp:
                return context.getString(R.string.gtl_stamp_module);
            case Module.GTL_stamp_multi:
                return context.getString(R.string.gtl_stamp_multi_module);
            case Module.GTL_Timesheet:
                return context.getString(R.string.gtl_timesheet_module);
            // Module.GTL_Teamwork and License.GTL_Teamwork are both "TMWAPP", so a code taken from
            // the license side also resolves here.
            case Module.GTL_Teamwork:
                return context.getString(R.string.gtl_teamwork_module);
            case License.GTL_LICENSE:
                return context.getString(R.string.gtl_license_module);
            case Module.HM3:
                return context.getString(R.string.hm3_module);
            case Module.HUT_operator:
                return context.getString(R.string.hut_operator_module);
            case Module.HUT_planner:
                return context.getString(R.string.hut_panner_module);
            case Module.HUT_WorkFlow:
                return context.getString(R.string.hut_workflow_operator_module);
            case Module.HUT_WorkFlow_approver:
                return context.getString(R.string.hut_workflow_approver_module);
            case Module.HCF:
                return context.getString(R.string.hcf_module);
            case Module.HTR_expense:
                return context.getString(R.string.htr_module_expense);
            case Module.HTR_travel:
                return context.getString(R.string.htr_module_travel);
            case Module.HTR_electronic_payments:
                return context.getString(R.string.htr_module_electronic_payments);
            // HR1, HRC, HM3, HCF, the three HUT codes, the three HTR codes and the three HAU codes
            // have identical values in Module and License, so each of these cases also describes
            // the matching license code.
            case Module.HR1:
                return context.getString(R.string.hr1_module);
            case Module.HRC:
                return context.getString(R.string.hrc_module);
            case Module.HRW_user:
                return context.getString(R.string.hrw_user_module);
            case Module.HRW_user_PF:
                return context.getString(R.string.hrw_user_vacation_plan_module);
            case Module.HRW_approver:
                return context.getString(R.string.hrw_approver_module);
            case License.HRW_LICENSE:
                return context.getString(R.string.hrw_license_module);
            case Module.HAU_auinf:
                return context.getString(R.string.hau_module_auinf);
            case Module.HAU_auinci:
                return context.getString(R.string.hau_module_auinci);
            case Module.HAU_auispe:
                return context.getString(R.string.hau_module_auispe);
        }
        // Reached for any code without a case, and returns an empty string rather than null.
        // Examples are "COURSES" from Module.courses or License.courses,
        // License.HTR_LICENSE_infinity and License.HTR_LICENSE_project.
        return "";
    }

    /**
     * License codes as compile-time constants, readable as HRMobile.License.X without an enclosing
     * instance even though the class is not static. Six entries have values that no Module
     * constant uses: HRW_LICENSE, GTL_LICENSE, HTR_LICENSE_infinity, HTR_LICENSE_project,
     * ERM_LICENSE_stamp and ERM_LICENSE_comms. Every other entry repeats a Module value, one of
     * them (the green pass check) under a different name.
     */
    public final class License {

        public final static String HRW_LICENSE = "TAWFAP";
        public final static String GTL_LICENSE = "TMSHAPP";
        public final static String HR1 = "PWAP1";
        public final static String HRC = "WFCOM";
        public final static String HTR_LICENSE_infinity = "EXPEW";
        public final static String HTR_LICENSE_project = "ZTAPP";
        public final static String HUT_operator = "SCHEDAPP";
        public final static String HUT_planner = "SCHEDMP";
        public final static String HUT_WorkFlow = "WFSCHE";
        public final static String HCF = "CARAPP";
        public final static String HM3 = "MENAP";
        public final static String ERM_LICENSE_stamp = "CLOAPP";
        public final static String ERM_LICENSE_comms = "TPAPP";
        public final static String ERM_LICENSE_GreenPass_Check = "ZTGRE";

        public final static String HAU_auinf = "AUINF";
        public final static String HAU_auinci = "AUINCI";
        public final static String HAU_auispe = "AUISPE";
        public final static String GTL_Teamwork = "TMWAPP";
        public final static String courses = "COURSES";
        public final static String HTR_electronic_payments = "PAYIMP";
        public final static String HTR_expense = "EXPENSE";
        public final static String HTR_travel = "TRAVEL";

    }

    /**
     * Module codes. The AP-prefixed codes and WFSCHEAPP exist only here, while every other entry
     * repeats a License value. Every entry except courses has a case in
     * getMobileModuleDescription, so a new module needs its own case there, or its description
     * comes back empty.
     */
    public final class Module {

        public final static String GTL_Teamwork = "TMWAPP";
        public final static String GTL_stamp = "AP400";
        public final static String GTL_stamp_multi = "AP401";
        public final static String GTL_Timesheet = "AP405";

        public final static String HAU_auinf = "AUINF";
        public final static String HAU_auinci = "AUINCI";
        public final static String HAU_auispe = "AUISPE";
        public final static String HCF = "CARAPP";
        public final static String courses = "COURSES";
        public final static String HRC = "WFCOM";
        public final static String HR1 = "PWAP1";
        public final static String HM3 = "MENAP";
        public final static String HRW_user = "AP100";
        public final static String HRW_user_PF = "AP101";
        public final static String HRW_approver = "AP110";
        public final static String HTR_electronic_payments="PAYIMP";
        public final static String HTR_expense = "EXPENSE";
        public final static String HTR_travel = "TRAVEL";
        public final static String HUT_operator = "SCHEDAPP";
        public final static String HUT_planner = "SCHEDMP";
        public final static String HUT_WorkFlow_approver = "WFSCHEAPP";
        public final static String HUT_WorkFlow = "WFSCHE";

        //module for ALTION MOBILE
        public final static String ERM_stamp = "AP010";
        public final static String ERM_stamp_multi = "AP011";
        public final static String ERM_view_stamps = "AP012";
        public final static String ERM_company_communications = "AP005";
        public final static String ERM_personal_documents = "AP015";
        public final static String ERM_notifications = "AP025";
        public final static String ERM_GreenPass_check = "ZTGRE";
        public final static String ERM_health_check = "AP030";
    }

    /**
     * Feature keys, all distinct from each other and from every Module and License code. Values
     * mix camelCase and snake_case, and String equality is case-sensitive, so a key must be
     * written exactly as declared. No lookup here maps a feature key to a description, and
     * getMobileModuleDescription returns an empty string for any of them.
     */
    public final class Feature {

        // Feature for steps of refactoring HRW protoBuff
        final public static String HRW_PROTOBUF_TRANSPORT_1 = "hrwProtoTransport1";
        /**
         * Each numbered step is a separate key, and nothing in this holder ties step 2 or 3 to the
         * keys before it.
         */
        final public static String HRW_PROTOBUF_TRANSPORT_2 = "hrwProtoTransport2";
        final public static String HRW_PROTOBUF_TRANSPORT_3 = "hrwProtoTransport3";
        // Feature for steps of refactoring HTR protoBuff
        final public static String HTR_PROTOBUF_TRANSPORT_1 = "htrProtoTransport1";
        // Feature for steps of refactoring GTL protoBuff
        final public static String GTL_TMW_PROTOTRASPORT_1 = "gtlTmwProtoTransport1";
        final public static String GTL_GET_TABLES_PROTO_TRANSPORT = "gtlGetTablesProtoTransport";
        // Feature for steps of refactoring HUT protoBuff
        final public static String HUT_PROTOBUF_TRANSPORT_1 = "hutProtoTransport1";
        final public static String HUT_PROTOBUF_TRANSPORT_2 = "hutProtoTransport2";
        final public static String HUT_PROTOBUF_TRANSPORT_3 = "hutProtoTransport3";

        public static final String HRW_CHANGESHIFT_STAMPS_NOTES = "hrw_changeshift_stamps_notes";
        public final static String ERM_DOWNLOAD_PROVINCE = "erm_download_province";
        public final static String HUT_OPERATOR_AND_SHIFT_NOTE_MANAGEMENT = "hutOperatorAndShiftNotesMgmt";
        public final static String ERM_POSITIONS_DOWNLOAD = "erm_positions_download";
        public final static String ERM_DOWNLOAD_ZIP_CODES = "erm_download_zip_codes";
        public final static String ERM_MARK_USER_NOTIFICATIONS = "erm_mark_user_notifications";
        public final static String ERM_ARCHIVE_COMPANY_COMMUNICATIONS = "erm_archive_company_communications";
        public final static String COMPANY_COMMUNICATION_DOWNLOAD_FROM_DMS = "companyCommunicationFromDms";
        public final static String ERM_MARK_PERSONAL_DOCUMENTS = "erm_mark_personal_documents";
        public final static String ERM_DOWNLOAD_USER_IMG = "erm_download_user_img";
        public final static String ERM_DOWNLOAD_USER_DATA = "erm_download_user_data";
        public final static String ERM_MARK_COMPANY_COMMUNICATIONS = "erm_mark_company_communications";
        public final static String SUBJECTS_TAGS = "subjectsTags";
        public final static String ERM_DOWNLOAD_USER_COMMUNICATION_SLIDER_FLAG = "erm_download_communication_slider_flag";
        public final static String GTL_AUTOCOMPLETE_ENTITIES = "gtlAutoCompleteEntities";
        public final static String ERM_DOWNLOAD_USER_DATA_2 = "erm_download_user_data2";
        public final static String HTR_FATTURA_ELETTRONICA = "htrFatturaElettronica";
        public final static String HRW_OVERTIME_PROCESS_ID_HANDLED = "overtimeProcessIdHandled";
        public final static String ERM_HEALTH_CHECK_2 = "ermHealthCheck2";
        public final static String DEVICE_CALENDARS = "deviceCalendar";
        public final static String HR1_RELATED_SUBJECT_NOT_MANDATORY = "hr1_related_subject_not_mandatory";
        public final static String ERM_SSO_REVOKE_CERT = "erm_sso_revoke_cert";
        public final static String HAU_SEND_ATTACHMENTS_SERVICE = "hau_send_attachments_service";
        public final static String HTR_MULTIPLE_ATTACHMENTS = "htrMultipleAttachments";
        public final static String ERM_ATTENDANCE_STAMPS_DOWNLOAD = "erm_attendance_stamps_download";
        public final static String ERM_REGISTER_NOTIFICATION_TOKEN_2 = "ermNotifyTokenV2";

        /**
         * The constant name and the key differ: the value is erm_daily_changes, so a search by the
         * key text finds this constant under another name.
         */
        final static public String NEED_EXCHANGE_RATES = "erm_daily_changes";
        final static public String NEED_COMMON_TABLES = "needCommonTables";
        final public static String BACKWARD_COMMON_TABLES = "backwardCommonTables";
        final static public String NEED_ATTENDANCE_REASONS = "attendanceReasons";
        final public static String BACKWARD_PUBLISH_PLAN = "backwardPublishPlan";
        final public static String BACKWARD_SEND_ATTENDANCE_STAMPS = "backwardSendAttendanceStamps";
        final public static String CHANGE_PASSWORD = "changePassword";
        final public static String CHANGE_PIN = "changePin";
        final public static String GTL_TMW_NEW_CONFIGURATION_FLAGS = "gtlTmwNewConfigurationFlags";
        final public static String NEED_TERMINAL_GROUP_ID = "needTerminalGroupId";
        final public static String CITIES_DOWNLOAD_ON_DEMAND = "citiesDownloadOnDemand";
        final public static String ENTITIES_TAGS = "entitiesTags";
        final public static String TMW_MULTI_COMPANIES = "tmwMultiCompanies";
        final public static String HTR_SEND_CREDIT_CARD_TRANSACTIONS = "htrSendCreditCardTrans";
        final public static String HTR_APPROVER_TRAVEL = "htrApproverTravel";
        final public static String HTR_APPROVER_EXPENSE = "htrApproverExpense";
        final public static String HTR_TRAVEL = "htrTravel";
        final public static String HTR_EXPENSE_FULL = "htrExpenseFull";
        final public static String HTR_EXPENSE_OLD = "htrExpenseOld";
        final public static String HTR_EXPENSE_ELECTRONIC_PAYMENTS = "htrExpenseElectronicPayments";
        final public static String GTL_POST_NOCTURNAL = "gtlPostNocturnal";
        final public static String GTL_TMW_REQUESTS_ALLOWANCE_MANAGEMENT = "gtlTmwRequestsAllowanceMgmt";
        final public static String GTL_TMW_NEW_REQUEST_ENTITIES_NOTES = "gtlNewRequestEntitiesNotesTmw";
        final public static String GTL_TMW_NEW_WF_GROUPS_MANAGEMENT = "newWorkFlowGroupsManagementGtlTmw";
        final public static String GTL_TMW_REFRESH_DATA_BEFORE_LOCK = "gtlTmwRefreshDataBeforeLock";
        final public static String GTL_TMW_GET_EMPLOYEE_ON_DEMAND = "getEmployeeOnDemandGtlTmw";
        final public static String GTL_TMW_QUANTITY_FILLING = "quantityFillingGtlTmw";
        final public static String GTL_TSH_QUANTITY_FILLING = "quantityFillingGtlTsh";
        final public static String GTL_TMW_ARREARS_BIDIRECTIONAL = "gtlTmwSendArrearsBidirectional";
        final public static String GTL_TMW_SEND_ONLY_MODIFIED_RECORD = "gtlTmwSendOnlyModifiedRecord";
        final public static String GTL_RESET_ITEMS = "gtlResetItems";
        final public static String HCF_INFO_CAR = "hcfInfoCar";
        final public static String HTR_RECEIPTS_TEXT_RECOGNITION = "htrRecepitsTextRecognition";

        final public static String BACKWARD_STAMP_REASONS = "backwardStampReasons";
        public final static String BACKWARD_GTL_TIMECARDS = "backwardTimeCardGTL";
        public final static String SEND_LOGS = "sendLogs";
    }
    /**
     * Pairs each outcome with an error level, from 0 for OK up to 9999 for GENERIC_ERROR. Levels
     * repeat: two constants share 1040, three share 1030 and three share 1020. So a level alone
     * cannot be turned back into one constant, and code that compares levels treats those
     * constants alike.
     */
    public enum ModuleCheckResponse {

        GENERIC_ERROR(9999),

        auth_app_NOT_AUTHENTICATED(2100),
        auth_app_DEVICE_NOT_YET_REGISTERED(2090),
        auth_app_DEVICE_IS_LOCKED(2080),
        auth_app_DEVICE_NOT_CONFIGURED(2070),
        auth_app_ALL_WEBAPPS_MISSING_OR_INCOMPATIBLE(2060),
        auth_app_ALL_LICENSES_MISSING(2050),
        auth_app_NO_MODULES_ENABLED_FOR_USER(2040),
        auth_app_ALL_SERVER_CONFIG_NOT_DOWNLOADED(2035),

        auth_module_MODULE_NOT_PROVIDED(2030),
        auth_module_TABLET_DEVICE_REQUIRED(2025),
        auth_module_WEBAPP_MISSING(2020),
        auth_module_WEBAPP_VERSION_INVALID(2010),
        /**
         * Level 1070 sits under the auth_module_ prefix next to codes of 2010 and above, so the
         * prefix does not fix the level range.
         */
        auth_module_MODULE_NOT_LICENSED(1070),
        auth_module_SERVER_CONFIG_NOT_DOWNLOADED(1065),
        /**
         * Declared after SERVER_CONFIG_NOT_DOWNLOADED but with a higher level, 1066 against 1065.
         * Declaration order, and with it ordinal() and the enum's compareTo, therefore does not
         * follow the levels, and ranking by severity needs getErrorLevel.
         */
        auth_module_STARTUP_DATA_NOT_DOWNLOADED(1066),

        auth_user_MODULE_NOT_ENABLED_FOR_USER(1060),
        auth_user_MISSING_CONFIGURATION_FOR_USER(1050),

        auth_current_SUBJECT_REQUIRED(1040),
        auth_current_EMPLOYEE_REQUIRED(1040),
        auth_current_MISSING_CONFIGURATION_FOR_USER(1030), // (single additional feature like changeShift or user info expenses)
        auth_current_MISSING_CONFIGURATION_FOR_SUBJECT(1030),
        auth_current_MISSING_CONFIGURATION_FOR_EMPLOYEE(1030),

        auth_custom_CONFIG_NOT_VALID_FOR_USER(1020), // (eslcusion, group pool, group pool locked)
        auth_custom_CONFIG_NOT_VALID_FOR_SUBJECT(1020), // (eslcusion, group pool, group pool locked)
        auth_custom_CONFIG_NOT_VALID_FOR_EMPLOYEE(1020), // (eslcusion, group pool, group pool locked)
        auth_custom_CONFIG_NOT_VALID_FOR_MODULE(1010),
        /**
         * The only constant with level 0, and the last one in values().
         */
        OK(0);

        /**
         * Only the constructor assigns it, so each constant keeps the level written in its
         * declaration.
         */
        private int errorlevel;

        ModuleCheckResponse(int errorlevel) {
            this.errorlevel = errorlevel;
        }

        /**
         * Returns the declared level unchanged, so equal values from different constants cannot be
         * told apart through this method.
         */
        public int getErrorLevel() {
            return this.errorlevel;
        }
    }
}
