/*
 * Takes one person's data from a web application and writes it into the user, subject,
 * subject-address, employee, company and module-employee tables. The data arrives either as JSON,
 * whose key names depend on the calling application, or as a protobuf user block. Each update
 * entry point resets the flat fields with empty_values, fills them from the input, then calls
 * updateTables. That method walks the tables in a fixed order and stops at the first step that
 * leaves the shared errorInfo not all-ok. The six table objects are created once per instance and
 * are refilled by every call, and the subject photo is written to a document store through ZDms.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.enums.HRAddressType;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleEmployee;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRSubjectAddress;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.dms.ZDms;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class HRWebAppUserInfoParser {
    // --------------------------------------------------------------------
    // fields
    // --------------------------------------------------------------------

    private HRUser d_usr;
    /**
     * Table objects, with d_usr above, are built once and reused by every update; each table step
     * begins with emptyValues and a key before its lookup, so values from an earlier record are
     * not carried into the next read.
     */
    private HRSubject d_sbj;
    private HREmployee d_emp;
    private HRModuleEmployee d_mod_emp;
    private HRSubjectAddress d_sbj_address;
    private HRCompany d_company;

    /**
     * Zero means no user; updateTables reads and replaces the user row and links the subject only
     * when this is greater than zero.
     */
    private int user_id;
    private String subj_company_id;
    private String subject_id;
    private String name;
    private String surname;
    private String national_identifier;
    /**
     * A value above zero means the photo already has a document id; zero sends updateTables down
     * the draft-entry branch when photo bytes are present.
     */
    private int photoDmsId;
    private String photoTag;
    /**
     * Saved only when non-null, longer than zero bytes and paired with a non-empty
     * photo_extension; empty_values sets a zero-length array so the save is skipped by default.
     */
    private byte[] photo;
    private String photo_extension;
    /**
     * Together with emp_id this forms the employee key; both must be non-empty for hasEmployee and
     * so for any employee, company or module write.
     */
    private String company_id;
    /**
     * Filled only by the proto path; after empty_values it is empty, and an empty value leaves the
     * stored company description as it is.
     */
    private String company_description;
    private String emp_id;
    /**
     * Defaults to the minimum date and resign_date to the maximum, so an input with no dates
     * writes an open-ended employment range.
     */
    private IHRDate hire_date;
    private IHRDate resign_date;
    /**
     * For each contact field, an empty string means the matching address row is left untouched
     * rather than cleared.
     */
    private String WorkEmail;
    private String WorkMobilePhone;
    /**
     * Has no setter; it is filled only from JSON, when the application's tag set names a domicile
     * key.
     */
    private String DomicileAddress;
    private String ResidencyMobilePhone;

    // --------------------------------------------------------------------
    // constructors
    // --------------------------------------------------------------------

    public HRWebAppUserInfoParser() {
        // inizializza i table-object
        d_usr = new HRUser();
        // The data fields stay at Java defaults (null strings, zero ints) until empty_values runs,
        // which every update entry point except updateEmployeeFromProto calls first.
        d_sbj = new HRSubject();
        d_emp = new HREmployee();
        d_mod_emp = new HRModuleEmployee();
        d_sbj_address = new HRSubjectAddress();
        d_company = new HRCompany();
    }

    // --------------------------------------------------------------------
    // data properties
    // --------------------------------------------------------------------

    public int getUserId() {
        return user_id;
    }

    public String getSubjCompanyId() {
        return subj_company_id;
    }

    public void setSubjCompanyId(String s) {
        subj_company_id = s;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(String pSbjId) {
        subject_id = pSbjId;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String pSurname) {
        surname = pSurname;
    }

    public String getNationalIdentifier() {
        return national_identifier;
    }

    public void setNationalIdentifier(String s) {
        national_identifier = s;
    }

    public int getPhotoDmsId() {
        return photoDmsId;
    }

    public void setPhotoDmsId(int i) {
        photoDmsId = i;
    }

    public String getPhotoTag() {
        return photoTag;
    }

    public void setPhotoTag(String s) {
        photoTag = s;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] pPhoto) {
        photo = pPhoto;
    }

    public String getPhotoExtension() {
        return photo_extension;
    }

    public void setPhotoExtension(String s) {
        photo_extension = s;
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String s) {
        company_id = s;
    }

    public String getEmpId() {
        return emp_id;
    }

    public void setEmpId(String s) {
        emp_id = s;
    }

    public IHRDate getHireDate() {
        return hire_date;
    }

    public void setHireDate(IHRDate d) {
        hire_date = d;
    }

    public IHRDate getResignDate() {
        return resign_date;
    }

    public void setResignDate(IHRDate d) {
        resign_date = d;
    }

    /**
     * The mail address is the WorkEmail field, written by updateTables under the WorkEmail address
     * type.
     */
    public String getMailAddress() {
        return WorkEmail;
    }

    public void setMailAddress(String s) {
        WorkEmail = s;
    }

    /**
     * Maps to WorkMobilePhone, stored under the WorkMobilePhone address type.
     */
    public String getWorkPhoneNumber() {
        return WorkMobilePhone;
    }

    public void setWorkPhoneNumber(String s) {
        WorkMobilePhone = s;
    }

    /**
     * Maps to ResidencyMobilePhone, stored under the ResidencyMobilePhone address type.
     */
    public String getResidencyPhoneNumber() {
        return ResidencyMobilePhone;
    }

    public void setResidencyPhoneNumber(String s) {
        ResidencyMobilePhone = s;
    }

    public boolean hasSubject() {
        // Both key parts must be non-empty; this gates the subject, address, employee, company and
        // module steps, because all of them are nested under it in updateTables.
        return !StringUtilities.isEmpty(subj_company_id) && !StringUtilities.isEmpty(subject_id);
    }

    public IHRSbjIdent getSubjectIdent() {
        // Builds a new ident from the current fields on each call, with no check; use hasSubject
        // first to avoid an ident with empty parts.
        return new HRSbjIdent(subj_company_id, subject_id);
    }

    // --------------------------------------------------------------------
    // worker
    // --------------------------------------------------------------------

    public boolean hasEmployee() {
        // Checked only inside the subject block, so an employee is never written for input that
        // lacks a subject key.
        return (!StringUtilities.isEmpty(company_id)) && (!StringUtilities.isEmpty(emp_id));
    }

    public IHREmpIdent getEmpIdent() {
        return new HREmpIdent(company_id, emp_id);
    }

    /**
     * Puts every data field into the state the update logic reads as not supplied: zero ids, empty
     * strings, an empty photo, and a minimum-to-maximum date range. The parse methods call it
     * before reading input, so a key missing from one record cannot reuse a value from the
     * previous one.
     */
    public void empty_values() {
        // inizializza i campi allo stato vuoto
        user_id = 0;
        subj_company_id = "";
        subject_id = "";
        name = "";
        surname = "";
        national_identifier = "";
        photoDmsId = 0;
        photoTag = "";
        photo = new byte[0];
        photo_extension = "";
        WorkEmail = "";
        WorkMobilePhone = "";
        DomicileAddress = "";
        ResidencyMobilePhone = "";

        company_id = "";
        company_description = "";
        emp_id = "";
        hire_date = HRvalues.DateTime.getMinDate();
        resign_date = HRvalues.DateTime.getMaxDate();
    }
    // --------------------------------------------------------------------
    // updating tables
    // --------------------------------------------------------------------
	//Module Employee handling values
	@Retention(RetentionPolicy.SOURCE) @interface ModuleEmployeeMode {}
	/**
	 * Values for the source-only ModuleEmployeeMode marker: NO skips module rows; YES writes them
	 * with isDefault false; DEFAULT writes them with isDefault true. For example, 1 passes the !=
	 * NO test and 1 == 2 gives false.
	 */
	public static final int MODULE_EMPLOYEE_NO = 0;
	public static final int MODULE_EMPLOYEE_YES = 1;
	public static final int MODULE_EMPLOYEE_DEFAULT = 2;

    /**
     * Writes the parsed fields in order: user, subject with photo and national id, contact
     * addresses, employee, company, module rows. perr carries the outcome across every step, and
     * any non-ok check returns at once, leaving earlier writes in place. If perr is already not ok
     * on entry and user_id is zero, nothing is written.
     */
    public void updateTables(
    		@ModuleEmployeeMode int pIsModuleEmployee, 
    		List<String> pModulesCodes, 
    		errorInfo perr) {
        // activate user
        if (user_id > 0) {
            d_usr.emptyValues();
            d_usr.setUserId(user_id);
            d_usr.getByPrimaryKey(perr);
            if (perr.isAllOk()) {
                // No user field is changed between the read and the replace, so this step only
                // rewrites the row as loaded, and only when the read succeeded.
                d_usr.doReplace(perr);
            }
        }

        // aggiorna i dati del soggetto
        if (!perr.isAllOk()) {
            return; // exit point!
        }
        // Subject data is read, patched and replaced only if the row loads; a failed load skips
        // the replace and leads to the return further down.
        if (hasSubject()) {
            d_sbj.emptyValues();
            d_sbj.setCompanyId(subj_company_id);
            d_sbj.setSubjectId(subject_id);
            d_sbj.getByPrimaryKey(perr);
            if (perr.isAllOk()) {
                // Names go through the capitalizing setters, so stored case may differ from the
                // input.
                d_sbj.setSurnameCapitalized(surname);
                d_sbj.setNameCapitalized(name);
                if (user_id > 0) {
                    d_sbj.setUserId(user_id);
                }

                // With a known id, the entry is created if absent under the key subj_company_id +
                // subject_id, e.g. "01" and "123" give "01123". DMS errors stay in the local err
                // and never reach perr, so a photo failure does not stop the subject update.
                if (this.photoDmsId > 0) {
                    // we already have the id
                    errorInfo err = new errorInfo();
                    ZDms dms = new ZDms();

                    // Create the entry if not present
                    dms.createKnownDmsEntry(
                            photoDmsId,
                            subj_company_id + subject_id,
                            ZPrefsContext.get().getCredentials().getUsername(), // utente corrente
                            photoTag, // assegna una tag specifica
                            err);
                    // The subject keeps its old photo id unless the entry call succeeded.
                    if (err.isAllOk()) {
                        // save the value
                        d_sbj.setPhotoDmsId(photoDmsId);
                        // if the photo is not empty, save the content
                        if (this.photo != null && this.photo.length > 0 && !StringUtilities.isEmpty(this.photo_extension)) {
                            // The payload is saved only when the entry exists and bytes plus an
                            // extension were supplied; a known id with no bytes just links the
                            // entry.
                            dms.saveDmsPayload(d_sbj.getPhotoDmsId(), this.photo, this.photo_extension, err);
                        }
                    }
                } else if (this.photo != null && this.photo.length > 0 && !StringUtilities.isEmpty(this.photo_extension)) {
                    // we do not have the id but the photo is not empty
                    errorInfo err = new errorInfo();
                    // No id but bytes are present: a draft entry is created, and its id is read
                    // back from dms.getId() and stored on the subject before the payload is
                    // written.
                    ZDms dms = new ZDms();

                    // creo l'entry
                    dms.createDraftDmsEntry(
                            subj_company_id + subject_id,
                            ZPrefsContext.get().getCredentials().getUsername(),
                            err);
                    if (err.isAllOk()) {
                        // salvo l'id
                        d_sbj.setPhotoDmsId(dms.getId());
                        // salvo il payload
                        dms.saveDmsPayload(d_sbj.getPhotoDmsId(), this.photo, this.photo_extension, err);
                    }
                }

                // A blank identifier keeps the stored one instead of clearing it.
                if (!StringUtilities.isEmpty(national_identifier)) {
                    d_sbj.setNationalIdentifier(national_identifier);
                }

                d_sbj.doReplace(perr);
            }
            // Reached after a failed load or replace of the subject; addresses and employee data
            // are then skipped.
            if (!perr.isAllOk()) {
                return;
            }

            // Email
            d_sbj_address.emptyValues();
            // The address object is emptied and keyed once; each contact block below changes only
            // the address type before its lookup, so all four rows share this company and subject
            // key.
            d_sbj_address.setCompanyId(subj_company_id);
            d_sbj_address.setSubjectId(subject_id);
            // Each address type is written only when its field is non-empty, which depends on the
            // application's tags; existing addresses are never removed here.
            if (!StringUtilities.isEmpty(WorkEmail)) {
                d_sbj_address.setAddrType(HRAddressType.WorkEmail);
                d_sbj_address.getByPrimaryKey(perr);
                if (perr.isAllOk()) {
                    d_sbj_address.setAddress(WorkEmail);
                    d_sbj_address.doReplace(perr);
                }
            }

            // WorkMobilePhone
            if (!StringUtilities.isEmpty(WorkMobilePhone)) {
                d_sbj_address.setAddrType(HRAddressType.WorkMobilePhone);
                d_sbj_address.getByPrimaryKey(perr);
                if (perr.isAllOk()) {
                    d_sbj_address.setAddress(WorkMobilePhone);
                    d_sbj_address.doReplace(perr);
                }
            }

            // domicile address
            if (!StringUtilities.isEmpty(DomicileAddress)) {
                d_sbj_address.setAddrType(HRAddressType.DomicileAddress);
                d_sbj_address.getByPrimaryKey(perr);
                if (perr.isAllOk()) {
                    d_sbj_address.setAddress(DomicileAddress);
                    d_sbj_address.doReplace(perr);
                }
            }

            // ResidencyMobilePhone
            if (!StringUtilities.isEmpty(ResidencyMobilePhone)) {
                d_sbj_address.setAddrType(HRAddressType.ResidencyMobilePhone);
                d_sbj_address.getByPrimaryKey(perr);
                if (perr.isAllOk()) {
                    d_sbj_address.setAddress(ResidencyMobilePhone);
                    d_sbj_address.doReplace(perr);
                }
            }

            // aggiorna i dati di servizio
            if (!perr.isAllOk()) {
                // Any address failure stops the update before employee data.
                return;
            }
            // Hire and resign dates are always written, so a record with no date tags stores the
            // minimum and maximum dates. setCompanySbjId and setSubjectId link the employee row to
            // the subject just saved.
            if (hasEmployee()) {
                d_emp.emptyValues();
                d_emp.setCompanyId(company_id);
                d_emp.setEmpId(emp_id);
                d_emp.getByPrimaryKey(perr);
                if (perr.isAllOk()) {
                    d_emp.setCompanySbjId(subj_company_id);
                    d_emp.setSubjectId(subject_id);
                    d_emp.setHireDate(hire_date);
                    d_emp.setResignDate(resign_date);
                    d_emp.doReplace(perr);
                }
                if (!perr.isAllOk()) {
                    return;
                }

                // The company row must load; a missing company ends the update before the
                // description and module steps.
                d_company.emptyValues();
                d_company.setCompany_id(company_id);
                d_company.getByPrimaryKey(perr);
                if (!perr.isAllOk()) {
                    return;
                }
                // The description is replaced only when supplied, which on the shown paths means
                // the proto path.
                if (!StringUtilities.isEmpty(company_description)) {
                    d_company.setDescription(company_description);
                }
                d_company.doReplace(perr);
                if (!perr.isAllOk()) {
                    return;
                }

                // registra le abilitazioni ai moduli
                if (pModulesCodes != null) {
                    if(pIsModuleEmployee != MODULE_EMPLOYEE_NO){
	                    boolean isDefaultModule = pIsModuleEmployee == MODULE_EMPLOYEE_DEFAULT; 
	                    for (String module_code : pModulesCodes) {
	                        d_mod_emp.emptyValues();
	                        // Must follow the employee replace: each module row takes its employee
	                        // key from d_emp, then adds the module code and the default flag.
	                        d_mod_emp.fromHREmployee(d_emp);
	                        d_mod_emp.setModuleCode(module_code);
	                        d_mod_emp.getByPrimaryKey(perr);
	                        d_mod_emp.setIsDefault(isDefaultModule);
	                        d_mod_emp.doReplace(perr);
	                    }
                    }
                }
            }
        }
    }

    /**
     * JSON entry point: the tag set for enumWebApp decides which keys are read, and the other
     * fields keep their empty_values defaults.
     */
    public void updateTablesFromWebServiceValues(
            JSONObjectExt jsonData,
            HRWebApplication enumWebApp,// web application branding
    		@ModuleEmployeeMode int pIsModuleEmployee,
            List<String> pModulesCodes,
            errorInfo perr
    ) throws JSONException {
        // empty values
        empty_values();

        // Picks the key names for the given application; for an unlisted application the default
        // tag set is used.
        WebAppJsonTag jsonWebAppTag = WebAppJsonTag.get(enumWebApp);//Json tag used for this web app

        // dati utente
        this.user_id = jsonData.getInt(jsonWebAppTag.JSON_user_id);

        // dati personali
        this.subj_company_id = jsonData.getString(jsonWebAppTag.JSON_company_sbj_id);
        // The id and name reads have no isValidTag guard, unlike the optional fields below, so
        // these keys are expected in every payload.
        this.subject_id = jsonData.getString(jsonWebAppTag.JSON_subject_id);
        this.name = jsonData.getString(jsonWebAppTag.JSON_name);
        this.surname = jsonData.getString(jsonWebAppTag.JSON_surname);

        // dati aziendali
        if (isValidTag(jsonData, jsonWebAppTag.JSON_company_id)) {
            // Each optional field is read only when its tag is non-empty and present in the JSON;
            // GTL, for instance, has empty contact tags, so its contact fields stay empty.
            company_id = jsonData.getString(jsonWebAppTag.JSON_company_id);
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_employee_id)) {
            emp_id = jsonData.getString(jsonWebAppTag.JSON_employee_id);
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_hire_date)) {
            // Parsed dates pass through filterStartDate and filterEndDate before being stored.
            hire_date = HRvalues.DateTime.filterStartDate(jsonData.getHRDate(jsonWebAppTag.JSON_hire_date));
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_resign_date)) {
            resign_date = HRvalues.DateTime.filterEndDate(jsonData.getHRDate(jsonWebAppTag.JSON_resign_date));
        }

        // Contact info
        if (isValidTag(jsonData, jsonWebAppTag.JSON_WorkEmail)) {
            // For HUT this reads "mail", for HCF "ref_email".
            WorkEmail = jsonData.getString(jsonWebAppTag.JSON_WorkEmail);
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_WorkMobilePhone)) {
            WorkMobilePhone = jsonData.getString(jsonWebAppTag.JSON_WorkMobilePhone);
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_DomicileAddress)) {
            DomicileAddress = jsonData.getString(jsonWebAppTag.JSON_DomicileAddress);
        }
        if (isValidTag(jsonData, jsonWebAppTag.JSON_ResidencyMobilePhone)) {
            ResidencyMobilePhone = jsonData.getString(jsonWebAppTag.JSON_ResidencyMobilePhone);
        }

        // aggiorna le tabelle
        this.updateTables(pIsModuleEmployee, pModulesCodes, perr);
    }


    /**
     * The boolean form maps true to MODULE_EMPLOYEE_DEFAULT and false to MODULE_EMPLOYEE_NO;
     * MODULE_EMPLOYEE_YES cannot be chosen from here.
     */
    @Deprecated
    public void updateTablesFromWebServiceValues(
            JSONObjectExt jsonData,
            HRWebApplication enumWebApp,// web application branding
            boolean pIsModuleEmployee,
            List<String> pModulesCodes,
            errorInfo perr
    ) throws JSONException {
        updateTablesFromWebServiceValues(jsonData,enumWebApp,
                pIsModuleEmployee? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT:HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,
                pModulesCodes,perr
        );
    }


    public void updateTablesFromWebServiceValues(
            JSONObjectExt jsonData,
            HRWebApplication enumWebApp,// web application branding
    		@ModuleEmployeeMode int pIsModuleEmployee,
            String pModuleCode,
            errorInfo perr
    ) throws JSONException {
        // A null code becomes a null list, so the module step is skipped; otherwise a one-element
        // list writes a single module row.
        List<String> pModulesCodes = (pModuleCode!=null)? Collections.singletonList(pModuleCode): null;
        this.updateTablesFromWebServiceValues(jsonData,enumWebApp,pIsModuleEmployee,pModulesCodes,perr);
    }

    @Deprecated
    public void updateTablesFromWebServiceValues(
            JSONObjectExt jsonData,
            HRWebApplication enumWebApp,// web application branding
            boolean pIsModuleEmployee,
            String pModuleCode,
            errorInfo perr
    ) throws JSONException {
        // Same boolean-to-mode mapping as the list variant: true gives DEFAULT, false gives NO.
        updateTablesFromWebServiceValues(jsonData,enumWebApp,
                pIsModuleEmployee? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT:HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,
                pModuleCode,
                perr
        );
    }


    // i valori Module Default e Module Code sono inseriti
    // di default a vuoto
    public void updateTablesFromWebServiceValues(
            JSONObjectExt jsonData,
            HRWebApplication enumWebApp,
            errorInfo perr
    ) throws JSONException {
        // No module rows: mode NO with a null code, cast to String to select the single-code
        // overload.
        this.updateTablesFromWebServiceValues(jsonData,enumWebApp,HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,(String)null,perr);
    }

    /**
     * Proto entry point: every string is trimmed, photoDmsId and company_description come from the
     * proto, domicile and residency fields stay empty, and photo bytes stay empty, so only the
     * known-id photo branch can run.
     */
    public void updateTablesFromProto(
            UserBlocks.UserBlock proto,
    		@ModuleEmployeeMode int pIsModuleEmployee,
            List<String> pModulesCodes,
            errorInfo perr
    ) {
        // empty values
        empty_values();
        // dati utente
        this.user_id = proto.getUser().getId().getUserId();
        // dati personali
        HrSubject.HRSubjectData protoSbj = proto.getSubject();
        this.subj_company_id = protoSbj.getId().getCompanyId().trim();
        this.subject_id = protoSbj.getId().getSubjectId().trim();
        this.surname = protoSbj.getLastName().trim();
        this.name = protoSbj.getFirstName().trim();
        this.photoDmsId = protoSbj.getPhotoDmsId();
        this.WorkEmail = protoSbj.getWorkEmail().trim();
        this.WorkMobilePhone = protoSbj.getWorkMobilePhone().trim();

        // dati aziendali
        HrEmployee.HREmployeeData protoEmp = proto.getEmployee();
        this.company_id = protoEmp.getId().getCompanyId().trim();
        this.emp_id = protoEmp.getId().getEmployeeId().trim();
        this.company_description = protoEmp.getCompanyDesc().trim();
        // Dates are converted with ProtobufConverters.parse, then filtered the same way as on the
        // JSON path.
        this.hire_date = HRvalues.DateTime.filterStartDate(ProtobufConverters.parse(protoEmp.getHireDate()));
        this.resign_date = HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(protoEmp.getResignDate()));
        // aggiorna le tabelle
        this.updateTables(pIsModuleEmployee, pModulesCodes, perr);
    }

    @Deprecated
    public void updateTablesFromProto(
            UserBlocks.UserBlock proto,
            boolean pIsModuleEmployee,
            List<String> pModulesCodes,
            errorInfo perr
    ) {
        // true selects DEFAULT and false selects NO before delegating to the int-mode overload.
        updateTablesFromProto(proto,pIsModuleEmployee? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT: HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,pModulesCodes,perr);
    }

    public void updateTablesFromProto(
            UserBlocks.UserBlock proto,
    		@ModuleEmployeeMode int pIsModuleEmployee,
            String pModuleCode,
            errorInfo perr
    ) {
        // Same null-to-null-list rule as the JSON single-code overload.
        List<String> pModulesCodes = (pModuleCode!=null)? Collections.singletonList(pModuleCode): null;
        updateTablesFromProto(proto,pIsModuleEmployee,pModulesCodes,perr);
    }

    @Deprecated
    public void updateTablesFromProto(
            UserBlocks.UserBlock proto,
            boolean pIsModuleEmployee,
            String pModuleCode,
            errorInfo perr
    ) {
        // Maps the boolean to DEFAULT or NO and keeps the single code.
        updateTablesFromProto(proto,pIsModuleEmployee? HRWebAppUserInfoParser.MODULE_EMPLOYEE_DEFAULT: HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,pModuleCode, perr);
    }


    public void updateTablesFromProto(
            UserBlocks.UserBlock proto,
            errorInfo perr
    ) {
        // No module rows: mode NO with a null code.
        this.updateTablesFromProto(proto,HRWebAppUserInfoParser.MODULE_EMPLOYEE_NO,(String)null,perr);
    }

    public void updateEmployeeFromProto(
            HrEmployee.HREmployeeData protoEmp,
            IHRSbjIdent sbj_id,
            errorInfo perr){
        // Delegates with date updating turned on.
        this.updateEmployeeFromProto(protoEmp,sbj_id,true,perr);
    }

    /**
     * Updates only the employee row and, when a description is given, the company row, straight
     * from the proto. It does not read or reset the parsed fields. It reuses d_emp and d_company,
     * so it must not interleave with updateTables on the same instance.
     */
    public void updateEmployeeFromProto(
            HrEmployee.HREmployeeData protoEmp,
            IHRSbjIdent sbj_id,
            boolean pUpdateDates,
            errorInfo perr
    ) {
        d_emp.emptyValues();
        d_emp.SetKeyFromProto(protoEmp.getId());
        d_emp.getByPrimaryKey(perr);
        if(perr.isAllOk()){
            // When false, the stored hire and resign dates are kept and only the subject link
            // changes.
            if(pUpdateDates){
                d_emp.setHireDate(HRvalues.DateTime.filterStartDate(ProtobufConverters.parse(protoEmp.getHireDate())));
                d_emp.setResignDate(HRvalues.DateTime.filterEndDate(ProtobufConverters.parse(protoEmp.getResignDate())));
            }
            // The subject link comes from sbj_id with whitespace trimmed, not from the parsed
            // subject fields.
            d_emp.setCompanySbjId(sbj_id.getCompanyId().trim());
            d_emp.setSubjectId(sbj_id.getSubjectId().trim());
            d_emp.doReplace(perr);

            if(perr.isAllOk()){
                String description = protoEmp.getCompanyDesc().trim();
                // A blank description after trim skips the company step entirely.
                if(!StringUtilities.isEmpty(description)){
                    d_company.emptyValues();
                    d_company.setCompanyId(protoEmp.getId().getCompanyId());
                    d_company.getByPrimaryKey(perr);
                    if(perr.isAllOk()){
                        d_company.setDescription(description);
                        d_company.doReplace(perr);
                    }
                }
            }
        }
    }


    /**
     * Holds the JSON key names for one application; an empty key means that application does not
     * send the field, and isValidTag treats it as absent.
     */
    private static class WebAppJsonTag {

        // json tag defaults...
        private final static String DEFAULT_JSON_USER_ID = "user_id";
        private final static String DEFAULT_JSON_SBJ_COMPANY_ID = "sbj_company_id";
        private final static String DEFAULT_JSON_SUBJECT_ID = "subject_id";
        private final static String DEFAULT_JSON_NAME = "name";
        private final static String DEFAULT_JSON_SURNAME = "surname";
        private final static String DEFAULT_JSON_COMPANY_ID = "company_id";
        private final static String DEFAULT_JSON_EMPLOYEE_ID = "employee_id";
        private final static String DEFAULT_JSON_HIRE_DATE = "hire_date";
        private final static String DEFAULT_JSON_RESIGN_DATE = "resign_date";

        private String JSON_user_id;
        private String JSON_company_sbj_id;
        private String JSON_subject_id;
        private String JSON_company_id;
        private String JSON_employee_id;
        private String JSON_surname;
        private String JSON_name;
        private String JSON_hire_date;
        private String JSON_resign_date;
        private String JSON_WorkEmail;
        private String JSON_WorkMobilePhone;
        private String JSON_DomicileAddress;
        private String JSON_HomeCoordinates;
        private String JSON_ResidencyMobilePhone;

        /**
         * Default identity keys with every contact key empty, so only ids, names and dates are
         * read.
         */
        WebAppJsonTag() {
            this("", "", "", "", "");
        }

        // default identity tags, custom contact tags
        WebAppJsonTag(String json_WorkEmail,
                      String json_WorkMobilePhone,
                      String json_DomicileAddress,
                      String json_HomeCoordinates,
                      String json_ResidencyMobilePhone) {
            // Default identity keys with application-specific contact keys.
            this(
                    DEFAULT_JSON_USER_ID,
                    DEFAULT_JSON_SBJ_COMPANY_ID,
                    DEFAULT_JSON_SUBJECT_ID,
                    DEFAULT_JSON_COMPANY_ID,
                    DEFAULT_JSON_EMPLOYEE_ID,
                    DEFAULT_JSON_NAME,
                    DEFAULT_JSON_SURNAME,
                    DEFAULT_JSON_HIRE_DATE,
                    DEFAULT_JSON_RESIGN_DATE,
                    json_WorkEmail,
                    json_WorkMobilePhone,
                    json_DomicileAddress,
                    json_HomeCoordinates,
                    json_ResidencyMobilePhone
            );
        }

        WebAppJsonTag(
                String jsonuser_id,
                String jsonsbj_company_id,
                String jsonsbj_subject_id,
                String json_company_id,
                String json_employee_id,
                String json_name,
                String json_surname,
                String jsonhire_date,
                String jsonresign_date,
                String json_WorkEmail,
                String json_WorkMobilePhone,
                String json_DomicileAddress,
                String json_HomeCoordinates,
                String json_ResidencyMobilePhone) {
            // Fields are assigned by name, so constructor arguments must follow the parameter
            // order: user, subject company, subject, company, employee, name, surname, hire,
            // resign, then the contact keys.
            JSON_user_id = jsonuser_id;
            JSON_company_sbj_id = jsonsbj_company_id;
            JSON_subject_id = jsonsbj_subject_id;
            JSON_company_id = json_company_id;
            JSON_employee_id = json_employee_id;
            JSON_surname = json_surname;
            JSON_name = json_name;
            JSON_hire_date = jsonhire_date;
            JSON_resign_date = jsonresign_date;
            JSON_WorkEmail = json_WorkEmail;
            JSON_WorkMobilePhone = json_WorkMobilePhone;
            JSON_DomicileAddress = json_DomicileAddress;
            JSON_HomeCoordinates = json_HomeCoordinates;
            JSON_ResidencyMobilePhone = json_ResidencyMobilePhone;
        }

        private static WebAppJsonTag get(HRWebApplication enuWebApplication) {

            // A switch on a null enum throws NullPointerException, so callers must pass an
            // application value.
            switch (enuWebApplication) {
                // GTL renames every identity key and sends no contact data.
                case GTL:
                    return new WebAppJsonTag(
                            "userid",
                            "idsubcomp",
                            "idsubject",
                            "idcompany",
                            "idemploy",
                            "anname",
                            "ansurnam",
                            "dtassumpt",
                            "dtlayoff",
                            "", // no work email
                            "", // no work mobile
                            "", // no domicile address
                            "", // no home coordinates
                            "" // no residency mobile
                    );
                // HUT keeps the default identity keys and supplies only work email and work mobile
                // keys.
                case HUT:
                    return new WebAppJsonTag(
                            "mail", // work email
                            "tel", // work mobile
                            "", // domicile address
                            "", // home coordinates
                            ""); // residency mobile
                // HCF adds a residency mobile key on top of work email and work mobile.
                case HCF:
                    return new WebAppJsonTag(
                            "ref_email",
                            "ref_phone",
                            "",
                            "",
                            "ref_phone_pers");
                default:
                    return new WebAppJsonTag();
            }
        }

    }

    private boolean isValidTag(JSONObjectExt jData, String pTag) {
        // The empty check runs first, so has() is never asked about an empty key; both conditions
        // must hold for an optional field to be read.
        return !StringUtilities.isEmpty(pTag) && jData.has(pTag);
    }

}
