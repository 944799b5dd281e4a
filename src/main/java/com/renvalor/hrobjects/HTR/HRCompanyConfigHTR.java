/*
 * Extends the HTR company settings DAO with loading one company's settings from a web service JSON
 * object, and with typed reads of them. fromWebServiceValues fills the fields. The distance unit,
 * the date auto-fill mode (with a fallback) and the mandatory invoice field checks then read those
 * fields, parsing the comma lists again on each call.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.dao.HTRCompanyConfigDAO;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.json.JSONException;

import java.util.Arrays;
import java.util.List;

/**
 * The HTR settings of a company.
 */
public class HRCompanyConfigHTR extends HTRCompanyConfigDAO
{
    /** Document type of invoices; its mandatory fields are in mandatory_fields_fat_value. */
    public static final String DOCUMENT_TYPE_INVOICE = "FAT";
    /** Document type of electronic invoices; its mandatory fields are in mandatory_fields_efa_value. */
    public static final String DOCUMENT_TYPE_ELECTRONIC_INVOICE = "EFA";

    @Override
    protected DbDao factoryNew()
    {
        return new HRCompanyConfigHTR();
    }

    /**
     * The settings of a company of the HTR configuration download (keys named as the columns; the
     * ones missing keep their empty values).
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // company_id is the only required key. getString throws JSONException when it is missing,
        // before any field is set, and the exception goes to the caller.
        setCompanyId(json.getString("company_id"));
        // The opt reads turn a missing key into false, 0 or an empty string, so a partial answer
        // still loads.
        setHasOcr(json.optBoolean("has_ocr"));
        setHasAdditionalInvoiceFields(json.optBoolean("has_additional_invoice_fields"));
        setHasGroupGeoFilterForExpenseType(json.optBoolean("has_group_geo_filter_for_expense_type"));
        // An absent date leaves its field as it was instead of clearing it.
        if (json.has("new_expense_report_start_date"))
            setNewExpenseReportStartDate(json.getHRDate("new_expense_report_start_date"));
        if (json.has("new_expense_report_end_date"))
            setNewExpenseReportEndDate(json.getHRDate("new_expense_report_end_date"));
        setNewExpenseReportDateAutoFillModeValue(json.optInt("new_expense_report_date_auto_fill_mode_value"));
        setNewExpenseReportDateMonthDayLimit(json.optInt("new_expense_report_date_month_day_limit"));
        setMileageMeasurementUnitValue(json.optInt("mileage_measurement_unit_value"));
        setMandatoryFieldsFatValue(json.optString("mandatory_fields_fat_value", ""));
        setMandatoryFieldsEfaValue(json.optString("mandatory_fields_efa_value", ""));
        setCustomDescriptionTravelWithRangeAutoFill(json.optString("custom_description_travel_with_range_auto_fill", ""));
    }

    public HrHtrEnums.HTRDistanceUnit getMileageMeasurementUnit()
    {
        // Maps the stored integer to the protobuf distance unit through ProtobufConverters.parse.
        return ProtobufConverters.parse(mileage_measurement_unit_value);
    }

    public HrHtrEnums.HTRExpenseReportDateAutoFillMode getNewExpenseReportDateAutoFillMode()
    {
        // forNumber returns null for a number the enum does not define, so an unknown stored value
        // falls back to ExpenseReportDateAutoFillNone.
        HrHtrEnums.HTRExpenseReportDateAutoFillMode mode = HrHtrEnums.HTRExpenseReportDateAutoFillMode.forNumber(new_expense_report_date_auto_fill_mode_value);
        return mode != null ? mode : HrHtrEnums.HTRExpenseReportDateAutoFillMode.ExpenseReportDateAutoFillNone;
    }

    /**
     * The mandatory invoice fields of a document type, a comma separated list of field codes
     * (SUPPLIER_DESCRIPTION, SUPPLIER_LOCATION, SUPPLIER_VAT_NUMBER, SUPPLIER_COUNTRY, INVOICE_NUMBER).
     */
    private boolean isMandatoryInvoiceField(String document_type_id, String field)
    {
        String fields;
        // Only FAT and EFA have a list of mandatory fields. Any other document type has none.
        if (StringUtilities.Equal(document_type_id, DOCUMENT_TYPE_INVOICE))
            fields = mandatory_fields_fat_value;
        else if (StringUtilities.Equal(document_type_id, DOCUMENT_TYPE_ELECTRONIC_INVOICE))
            fields = mandatory_fields_efa_value;
        else
            return false;
        if (StringUtilities.isEmpty(fields))
            return false;
        // Spaces are removed before splitting, so "SUPPLIER_COUNTRY, INVOICE_NUMBER" gives
        // SUPPLIER_COUNTRY and INVOICE_NUMBER. Matching is exact and case-sensitive, and the empty
        // piece from ",," never matches a field code.
        List<String> list = Arrays.asList(fields.replace(" ", "").split(","));
        return list.contains(field);
    }

    /**
     * Each check passes its fixed code to isMandatoryInvoiceField. SUPPLIER_COUNTRY backs the
     * country id check and INVOICE_NUMBER backs the head invoice number check.
     */
    public boolean hasMandatoryInvoiceFieldSupplierDescription(String document_type_id) { return isMandatoryInvoiceField(document_type_id, "SUPPLIER_DESCRIPTION"); }

    public boolean hasMandatoryInvoiceFieldSupplierLocation(String document_type_id) { return isMandatoryInvoiceField(document_type_id, "SUPPLIER_LOCATION"); }

    public boolean hasMandatoryInvoiceFieldSupplierVatNumber(String document_type_id) { return isMandatoryInvoiceField(document_type_id, "SUPPLIER_VAT_NUMBER"); }

    public boolean hasMandatoryInvoiceFieldSupplierCountryId(String document_type_id) { return isMandatoryInvoiceField(document_type_id, "SUPPLIER_COUNTRY"); }

    public boolean hasMandatoryInvoiceFieldHeadInvoiceNumber(String document_type_id) { return isMandatoryInvoiceField(document_type_id, "INVOICE_NUMBER"); }
}
