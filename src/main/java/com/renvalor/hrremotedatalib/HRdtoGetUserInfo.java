/*
 * Turns a user-info web service reply, given either as JSON or as a protobuf
 * ERM_GetUserInfo_Response, into plain public fields: the login data, password and PIN status, an
 * optional subject with its employees, and the active modules with license state and expiry.
 * Callers use one entry point, setJson or setProtobuf, and then read the fields. In setJson the
 * API level decides which login fields are read and whether modules arrive as bare strings or as
 * objects. Fields that an entry point does not assign keep their earlier values.
 */
package com.renvalor.hrremotedatalib;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import seling.gestione_corsi.renvalor.HREmployee;
import seling.gestione_corsi.renvalor.HRUserModule;
import seling.gestione_corsi.renvalor.HRwsERM;

public class HRdtoGetUserInfo extends WebServiceDTO
{
    /**
     * Module keys: "modules" is the string array read below level 1, and "active_modules" is the
     * object array read from level 1, whose items carry module, license and exp_date.
     */
    public static final String JSON_MODULES = "modules";
    public static final String JSON_MODULES__array = "active_modules";
    public static final String JSON_module_id = "module";
    public static final String JSON_license_status = "license";
    public static final String JSON_expiration_date = "exp_date";

    public static final String JSON_LOGIN = "login";
    public static final String JSON_LOGIN_UserId = "code";
    public static final String JSON_LOGIN_pin_status = "pin_status";
    public static final String JSON_LOGIN_password_status = "password_status";
    public static final String JSON_LOGIN_sp_language = "language";
    public static final String JSON_LOGIN_user_company_img_path = "user_company_img_path";
    public static final String JSON_LOGIN_user_img_dms_id = "user_img_dms_id";
    public static final String JSON_LOGIN_personal_documents_pin_required = "personal_documents_pin_required";
    public static final String JSON_LOGIN_organizational_folder_pin_required = "organizational_folder_pin_required";
    public static final String JSON_LOGIN_company_folder_pin_required = "company_folder_pin_required";
    public static final String JSON_LOGIN_allow_revoke_sso = "allow_revoke_sso";

    /**
     * Keys of the optional "subject" object; the employees array below is read only when a subject
     * is present.
     */
    public static final String JSON_SUBJECT = "subject";
    public static final String JSON_SUBJECT_CompanyId = "IDSUBCOMP";
    public static final String JSON_SUBJECT_SubjectId = "IDSUBJECT";
    public static final String JSON_SUBJECT_Surname = "ANSURNAME";
    public static final String JSON_SUBJECT_Name = "ANNAME";

    public static final String JSON_EMPLOYEE__array = "employees";
    public static final String JSON_EMPLOYEE_CompanyId = "IDCOMPANY";
    public static final String JSON_EMPLOYEE_EmployeeId = "IDEMPLOY";
    public static final String JSON_EMPLOYEE_HireDate = "DTASSUMPT";
    public static final String JSON_EMPLOYEE_ResignDate = "DTLAYOFF";
    public static final String JSON_EMPLOYEE_IsDefault = "default";
    public static final String JSON_EMPLOYEE_time_check_behaviour = "time_check_behaviour";
    public static final String JSON_EMPLOYEE_geofence_check_behaviour = "geofence_check_behaviour";
    public static final String JSON_EMPLOYEE_nfc_read_behaviour = "nfc_read_behaviour";
    public static final String JSON_EMPLOYEE_geofence_warning_message = "geofence_warning_message";

    /**
     * setJson sets this only when api_level is at least 1, so at a lower level it keeps its
     * previous value, which is null on a new object.
     */
    public UserStatusItem user_status;

    public int user_id;
    /**
     * Stays 0, with an empty company image path, when the JSON is below level 4 or the data comes
     * from protobuf.
     */
    public int user_img_dms_id;
    public String user_company_img_path;
    /**
     * Only level 6 JSON assigns this, and it is false when the key is absent; the other paths
     * leave it untouched.
     */
    public boolean allow_revoke_sso;
    public SubjectItem subject;
    public List<EmployeeItem> employees;
    public List<ModuleItem> modules;


    public static class UserStatusItem
    {
        public CommonEnums.PasswordStatus pwd_status;
        public CommonEnums.PasswordStatus pin_status;
        public boolean personalDocumentsPinRequired;
        public boolean organizationalFolderPinRequired;
        public boolean companyFolderPinRequired;
    }

    /**
     * Neither parse method fills this, so it holds only what setCredentials stored.
     */
    public IUserCredentials credentials;
    public IUserCredentials getCredentials()                    { return credentials; }
    public void setCredentials(IUserCredentials credentials)    { this.credentials = credentials; }


    public static class SubjectItem
    {
        public String company_id;
        public String subject_id;
        public String last_name;
        public String first_name;
    }

    public static class EmployeeItem
    {
        public String company_id;
        public String employee_id;
        public IHRDate hire_date;
        public IHRDate resign_date;
        public boolean is_default;
        /**
         * The three behaviour ints are 0 when their keys are absent, and the protobuf path never
         * sets them.
         */
        public int time_check_behaviour;
        public int geofence_check_behaviour;
        public int nfc_read_behaviour;
        public boolean geofence_warning_message;
    }

    public static class ModuleItem
    {
        public String mobile_module_id;
        public CommonEnums.LicenseStatus license_status;
        public IHRDate expiration_date;
    }


    public void setJson(JSONObjectExt json) throws JSONException
    {
        JSONObjectExt json_item;
        JSONArray json_modules;
        JSONArray json_employees;
        int i;

        // This call comes before the api_level tests below, which choose the fields to read.
        getApiLevel(json);

        // The login object and its code are mandatory; getJSONObject and getInt throw
        // JSONException when either is missing.
        json_item = JSONObjectExt.getCopy(json.getJSONObject(JSON_LOGIN));
        user_id = json_item.getInt(JSON_LOGIN_UserId);
        if (api_level >= 1)
        {
            user_status = new UserStatusItem();
            // From level 1 both statuses are mandatory ints, and both are converted from ERM codes
            // to the shared enum.
            user_status.pwd_status = ProtobufConverters.PasswordStatus_fromHRcodeERM(json_item.getInt(JSON_LOGIN_password_status));
            user_status.pin_status = ProtobufConverters.PasswordStatus_fromHRcodeERM(json_item.getInt(JSON_LOGIN_pin_status));
            // A missing key counts as true, so a PIN stays required unless the reply turns it off.
            user_status.personalDocumentsPinRequired = json_item.optBoolean(JSON_LOGIN_personal_documents_pin_required, true);
            user_status.organizationalFolderPinRequired = json_item.optBoolean(JSON_LOGIN_organizational_folder_pin_required, true);
            user_status.companyFolderPinRequired = json_item.optBoolean(JSON_LOGIN_company_folder_pin_required, true);
        }
        if (api_level >= 4)
        {
            // optInt gives 0 when no image id is sent, but from level 4 the company image path
            // must be present.
            user_img_dms_id = json_item.optInt(JSON_LOGIN_user_img_dms_id);
            user_company_img_path = json_item.getString(JSON_LOGIN_user_company_img_path);

            if (api_level >= 6)
                allow_revoke_sso = json_item.optBoolean(JSON_LOGIN_allow_revoke_sso, false);
        }
        else
        {
            // Below level 4 the image fields are reset explicitly, so they do not carry over from
            // an earlier call.
            user_img_dms_id = 0;
            user_company_img_path = "";
        }

        if (json.has(JSON_SUBJECT))
        {
            json_item = JSONObjectExt.getCopy(json.getJSONObject(JSON_SUBJECT));
            subject = new SubjectItem();
            subject.company_id = json_item.getString(JSON_SUBJECT_CompanyId);
            subject.subject_id = json_item.getString(JSON_SUBJECT_SubjectId);
            subject.last_name = json_item.getString(JSON_SUBJECT_Surname);
            subject.first_name = json_item.getString(JSON_SUBJECT_Name);

            // Employees are read only inside the subject branch, so an employees array without a
            // subject is ignored.
            if (json.has(JSON_EMPLOYEE__array))
            {
                json_employees = json.getJSONArray(JSON_EMPLOYEE__array);
                employees = new ArrayList<>();
                for (i = 0; i < json_employees.length(); i++)
                {
                    json_item = JSONObjectExt.getCopy(json_employees.getJSONObject(i));
                    EmployeeItem item = new EmployeeItem();
                    item.company_id = json_item.getString(JSON_EMPLOYEE_CompanyId);
                    item.employee_id = json_item.getString(JSON_EMPLOYEE_EmployeeId);
                    // Employee dates use the yyyymmdd reader, while the module expiry below uses
                    // getHRDate.
                    item.hire_date = json_item.getHRDate_yyyymmdd(JSON_EMPLOYEE_HireDate);
                    item.resign_date = json_item.getHRDate_yyyymmdd(JSON_EMPLOYEE_ResignDate);
                    // Each employee must have "default"; the behaviour flags after it are
                    // optional.
                    item.is_default = json_item.getBoolean(JSON_EMPLOYEE_IsDefault);
                    item.time_check_behaviour = json_item.optInt(JSON_EMPLOYEE_time_check_behaviour);
                    item.geofence_check_behaviour = json_item.optInt(JSON_EMPLOYEE_geofence_check_behaviour);
                    item.nfc_read_behaviour = json_item.optInt(JSON_EMPLOYEE_nfc_read_behaviour);
                    item.geofence_warning_message = json_item.optBoolean(JSON_EMPLOYEE_geofence_warning_message);

                    employees.add(item);
                }
            }
        }


        // Example: at level 0, "modules": ["X","Y"] gives two items, X and Y, each LicenseValid
        // and expiring on 2999-12-31; without a "modules" key the list is not rebuilt.
        if (api_level < 1)      // old format (modules is an array of string)
        {
            if (json.has(JSON_MODULES))
            {
                json_modules = json.getJSONArray(JSON_MODULES);
                modules = new ArrayList<>();
                for (i = 0; i < json_modules.length(); i++)
                {
                    ModuleItem item = new ModuleItem();
                    item.mobile_module_id = json_modules.getString(i);

                    // NB: these values are unknown at the moment. These modules are considered as licensed at the moment.
                    item.license_status = CommonEnums.LicenseStatus.LicenseValid;
                    item.expiration_date = new HRDate(2999, 12, 31);

                    modules.add(item);
                }
            }
        }
        else                    // new format (modules is an array of object)
        {
            // From level 1, active_modules is required, because getJSONArray throws when it is
            // absent, and every entry must be an object.
            json_modules = json.getJSONArray(JSON_MODULES__array);
            modules = new ArrayList<>();
            for (i = 0; i < json_modules.length(); i++)
            {
                json_item = JSONObjectExt.getCopy(json_modules.getJSONObject(i));
                ModuleItem item = new ModuleItem();
                item.mobile_module_id = json_item.getString(JSON_module_id);
                item.license_status = ProtobufConverters.LicenseStatus_fromHRcode(json_item.getInt(JSON_license_status));
                item.expiration_date = json_item.getHRDate(JSON_expiration_date);

                modules.add(item);
            }
        }
    }


    /**
     * Fills the same fields from the protobuf reply, using fixed values where the message has
     * none: no image, all three PINs required, and no employee marked as default.
     */
    public void setProtobuf(HRwsERM.ERM_GetUserInfo_Response pb_response)
    {
        ModuleItem module;
        EmployeeItem employee;

        user_id = pb_response.getLogin().getUser().getUserId();

        user_img_dms_id = 0;
        user_company_img_path = "";

        user_status = new UserStatusItem();
        // Statuses are mapped by enum number, so the protobuf and CommonEnums numbering must
        // agree.
        user_status.pwd_status = CommonEnums.PasswordStatus.forNumber(pb_response.getLogin().getPasswordStatus().getNumber());
        user_status.pin_status = CommonEnums.PasswordStatus.forNumber(pb_response.getLogin().getPinStatus().getNumber());
        user_status.personalDocumentsPinRequired = true;
        user_status.organizationalFolderPinRequired = true;
        user_status.companyFolderPinRequired = true;

        if (pb_response.getLogin().hasSubject())
        {
            subject = new SubjectItem();
            subject.company_id = pb_response.getLogin().getSubject().getId().getCompanyId();
            subject.subject_id = pb_response.getLogin().getSubject().getId().getSubjectId();
            subject.last_name = pb_response.getLogin().getSubject().getLastName();
            subject.first_name = pb_response.getLogin().getSubject().getFirstName();

            // The list is built only when there is a subject and at least one employee; otherwise
            // it keeps its previous value.
            if (pb_response.getLogin().getEmployeesCount() > 0)
            {
                employees = new ArrayList<>();
                for(HREmployee.HREmployeeData pb_employee : pb_response.getLogin().getEmployeesList())
                {
                    employee = new EmployeeItem();
                    employee.company_id = pb_employee.getId().getCompanyId();
                    employee.employee_id = pb_employee.getId().getEmployeeId();
                    employee.hire_date = ProtobufConverters.getHRDate(pb_employee.getHireDate());
                    employee.resign_date = ProtobufConverters.getHRDate(pb_employee.getResignDate());
                    employee.is_default = false;

                    employees.add(employee);
                }
            }
        }

        if (pb_response.getActiveModulesCount() > 0)
        {
            modules = new ArrayList<>();
            for(HRUserModule.HRUserModuleData pb_module : pb_response.getActiveModulesList())
            {
                module = new ModuleItem();
                module.mobile_module_id = pb_module.getModule();
                // The message has only a licensed flag, so every module is either LicenseValid or
                // LicenseExpired.
                module.license_status = pb_module.getLicensed() ? CommonEnums.LicenseStatus.LicenseValid : CommonEnums.LicenseStatus.LicenseExpired;
                // The app target is read again for each module; any target other than 2 takes the
                // expiry from the message.
                if(ZPrefsContext.get().getAppWsTarget()!=2) // con target 2 la scadenza è impostata al 2099
                    module.expiration_date = ProtobufConverters.getHRDate(pb_module.getExpDate());
                else
                    module.expiration_date = new HRDate(2099, 12, 31);

                modules.add(module);
            }
        }
    }

}
