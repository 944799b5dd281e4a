/*
 * Models an expense type and loads it from three sources: a protobuf message (fromProto), a
 * web-service JSON object (fromWebServiceValues), or the database through doList. doList lists
 * every type of one company and adds four computed flags: whether the given employee has the type
 * assigned, and whether contractual treatments, reasons or geo groups are linked to it. For each
 * row, doList also fills the fixed-amount and multi-guest-type child lists, which getFixedAmount
 * and getMultiGuestTypes later read. Identity is the company and type id pair, and equals,
 * hashCode, getItemIdentityValue and isItemTheSame all derive from it. The list-view methods show
 * the description as title and pick a subtitle from the discriminating flags.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseTypeIdentWrapper;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dao.HTRExpenseTypeDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HRExpenseTypeHTR extends HTRExpenseTypeDAO
        implements IHRExpenseTypeHTR
{
    @Override
    public DbDao factoryNew() { return new HRExpenseTypeHTR(); }

    /**
     * Keys of the web-service JSON object read by fromWebServiceValues.
     */
    public static final String JSON_expense_type_id            = "expense_type_id";
    public static final String JSON_description                = "description";
    public static final String JSON_icon_id                    = "icon_id";
    public static final String JSON_payment_type_id            = "payment_type_id";
    public static final String JSON_has_mandatory_attachment   = "has_mandatory_attachment";
    public static final String JSON_dates_handling             = "dates_handling";
    public static final String JSON_has_detection              = "has_detection";
    public static final String JSON_has_place                  = "has_place";
    public static final String JSON_has_mandatory_place        = "has_mandatory_place";
    public static final String JSON_has_mandatory_notes        = "has_mandatory_notes";
    public static final String JSON_has_fixed_amount           = "has_fixed_amount";
    public static final String JSON_amount                     = "amount";
    public static final String JSON_currency_id                = "currency_id";
    /**
     * The view order is read from the JSON key "nr_order", not from a key named after the field.
     */
    public static final String JSON_view_order                 = "nr_order";
    public static final String JSON_default_document_type      = "default_document_type";
    public static final String JSON_disable_mandatory_attach_efa   = "disable_mandatory_attach_efa";
    public static final String JSON_has_in_out_place_expense   = "has_in_out_place_expense";
    public static final String JSON_has_editable_type_doc      = "has_editable_type_doc";
    public static final String JSON_invoice_handling           = "invoice_handling";

    /**
     * Fixed amounts with their validity ranges; null unless doList loaded an item whose
     * fixed-amount flag is set, a case getFixedAmount checks for.
     */
    List<HRExpenseTypeHTRFixedAmount> fixed_amounts;
    /**
     * Set by doList to a list, possibly empty, for every row it reads, and left null by the other
     * loaders in this code.
     */
    List<HRExpenseTypeHTRMultiGuestType> multi_guest_types;

    /**
     * Filled from the _is_allowed column, which is true when the employee passed to doList has
     * this type assigned; in this code only doList sets it, so types built from proto or JSON
     * report isAllowed as false.
     */
    private boolean is_allowed;

    /**
     * True when at least one contractual treatment row is linked to this type; this flag and the
     * next two drive hasItemViewSubtitle and getItemViewSubtitle.
     */
    private boolean has_discriminating_contractual_treatment;

    private boolean has_discriminating_reason;

    private boolean has_discriminating_geogroup;

    /**
     * Both conditions must hold: for example, a JSON-loaded type has can_add true but is_allowed
     * still false, so it reports not allowed.
     */
    public boolean isAllowed()
    {
        return (can_add && is_allowed); // Deve anche essere consentita
    }

    /**
     * Packs the three guest flags into a message; setGuestMode performs the exact inverse.
     */
    public HrHtrData.HTRExpenseGuestsHandling getGuestMode()
    {
        return HrHtrData.HTRExpenseGuestsHandling.newBuilder().setAllowExternal(guest_mode_allow_external)
                .setAllowInternal(guest_mode_allow_internal)
                .setHasExternalMandatoryFields(guest_mode_has_external_mandatory_fields).build();
    }

    public void setGuestMode(HrHtrData.HTRExpenseGuestsHandling htrExpenseGuestsHandling)
    {
        guest_mode_allow_internal = htrExpenseGuestsHandling.getAllowInternal();
        guest_mode_allow_external = htrExpenseGuestsHandling.getAllowExternal();
        guest_mode_has_external_mandatory_fields = htrExpenseGuestsHandling.getHasExternalMandatoryFields();
    }

    /**
     * Both ids are trimmed, so surrounding spaces in the message do not end up in the stored key.
     */
    public void SetKeyFromProto(HrHtrData.HTRExpenseTypeIdent htrExpenseTypeIdent)
    {
        company_id = htrExpenseTypeIdent.getCompanyId().trim();
        type_id = htrExpenseTypeIdent.getTypeId().trim();
    }

    /**
     * A new key message is built on each call; getIdent, getItemIdentityValue and hashCode all
     * depend on it, so changing company_id or type_id changes the object's identity.
     */
    public HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent()
    {
        return HrHtrData.HTRExpenseTypeIdent.newBuilder()
                .setCompanyId(company_id)
                .setTypeId(type_id).build();
    }

    @Override public IHTRExpenseTypeIdentWrapper getIdent()
    {
        return new HTRExpenseTypeIdentWrapper(getExpenseTypeIdent());
    }

    public HrHtrData.HTRPaymentTypeIdent getPaymentTypeIdent()
    {
        return HrHtrData.HTRPaymentTypeIdent.newBuilder()
                .setCompanyId(payment_type_company_id)
                .setTypeId(payment_type_id).build();
    }

    public void SetPaymentTypeFromProto(HrHtrData.HTRPaymentTypeIdent htrPaymentTypeIdent)
    {
        payment_type_company_id = htrPaymentTypeIdent.getCompanyId().trim();
        payment_type_id = htrPaymentTypeIdent.getTypeId().trim();
    }


    /**
     * Only the company id is trimmed; the vat rate id is stored as received.
     */
    private void SetDefaultVatRateFromProto(HrHtrData.HTRVatRateIdent vatIdent)
    {
        default_vat_rate_company_id = vatIdent.getCompanyId().trim();
        default_vat_rate_id = vatIdent.getVatRateId();
    }

    public HrHtrData.HTRVatRateIdent getDefaultVatRateIdent()
    {
        return HrHtrData.HTRVatRateIdent.newBuilder()
                .setCompanyId(default_vat_rate_company_id)
                .setVatRateId(default_vat_rate_id).build();
    }

    private void SetDefaultSupplierFromProto(HrHtrData.HTRSupplierIdent supplier)
    {
        default_supplier_company_id = supplier.getCompanyId().trim();
        default_supplier_id = supplier.getSupplierId().trim();
    }

    public HrHtrData.HTRSupplierIdent getDefaultSupplierIdent()
    {
        return HrHtrData.HTRSupplierIdent.newBuilder()
                .setCompanyId(default_supplier_company_id)
                .setSupplierId(default_supplier_id).build();
    }

    /**
     * Overwrites every field mapped here, can_add included, so a proto-loaded type is addable only
     * when the message says so; is_allowed, the discriminating flags and the child lists are left
     * untouched.
     */
    public void fromProto(HrHtrData.HTRExpenseTypeData htrCostCenterData)
    {
        SetKeyFromProto(htrCostCenterData.getId());
        description = htrCostCenterData.getDescription().trim();
        // The icon id is kept as bare hex digits: an HTML entity form such as "&#xe001;" becomes
        // "e001", matching what fromWebServiceValues produces.
        icon_id = htrCostCenterData.getIconId().trim().replace("&#x", "").replace(";", "");
        SetPaymentTypeFromProto(htrCostCenterData.getPaymentType());
        has_mandatory_attachment = htrCostCenterData.getHasMandatoryAttachment();
        has_dates = htrCostCenterData.getHasDates();
        has_mandatory_dates = htrCostCenterData.getHasMandatoryDates();
        allow_repeated_expense_per_day = htrCostCenterData.getAllowRepeatedExpensePerDay();
        has_detection = htrCostCenterData.getHasDetection();
        has_place = htrCostCenterData.getHasPlace();
        has_mandatory_place = htrCostCenterData.getHasMandatoryPlace();
        has_mandatory_notes = htrCostCenterData.getHasMandatoryNotes();
        has_fixed_amount = htrCostCenterData.getHasFixedAmount();
        view_order = htrCostCenterData.getViewOrder();
        default_document_type = htrCostCenterData.getDefaultDocumentType().trim();
        SetDefaultVatRateFromProto(htrCostCenterData.getDefaultVatRate());
        SetDefaultSupplierFromProto(htrCostCenterData.getDefaultSupplier());
        disable_mandatory_attach_efa = htrCostCenterData.getHasDisableMandatoryAttachEfa();
        has_in_out_place_expense = htrCostCenterData.getHasInOutPlaceExpense();
        has_editable_type_doc = htrCostCenterData.getHasEditableTypeDoc();
        has_job_order = htrCostCenterData.getHasJobOrder();
        has_mandatory_job_order = htrCostCenterData.getHasMandatoryJobOrder();
        has_cost_center = htrCostCenterData.getHasCostCenter();
        has_guest = htrCostCenterData.getHasGuest();
        has_mandatory_guest = htrCostCenterData.getHasMandatoryGuests();
        setGuestMode(htrCostCenterData.getGuestMode());
        // Here can_add comes from the message, while fromWebServiceValues always sets it to true;
        // isAllowed needs it together with is_allowed.
        can_add = htrCostCenterData.getCanAdd();
        has_distance = htrCostCenterData.getHasDistance();
        has_mandatory_distance = htrCostCenterData.getHasMandatoryDistance();
        has_license_plate = htrCostCenterData.getHasLicensePlate();
        has_mandatory_license_plate = htrCostCenterData.getHasMandatoryLicensePlate();
        has_assigned_car_data = htrCostCenterData.getHasAssignedCarData();
        has_mandatory_assigned_car_data = htrCostCenterData.getHasMandatoryAssignedCarData();
        has_pool_car_data = htrCostCenterData.getHasPoolCarData();
        has_mandatory_pool_car_data = htrCostCenterData.getHasMandatoryPoolCarData();
        has_acc_ref = htrCostCenterData.getHasAccRef();
        has_htr_entity_4 = htrCostCenterData.getHasHtrEntity4();
        allow_htr_entity_and_cost_center_together = htrCostCenterData.getAllowHtrEntityAndCostCenterTogether();
        has_job_order_invoice = htrCostCenterData.getHasJobOrderInvoice();
        allow_place_autofill_from_route = htrCostCenterData.getAllowPlaceAutofillFromRoute();
    }

    /**
     * Fields with no JSON counterpart, such as the job order, cost center, guest and car flags,
     * keep whatever values they already had.
     */
    public void fromWebServiceValues(JSONObjectExt obj, int jsonObjectFormatFromServerVersion, String requesterCompanyId)
            throws JSONException
    {
        //  I valori dei quali non rileva non vengono toccati
        company_id = requesterCompanyId;
        type_id = obj.getString(JSON_expense_type_id);
        description = obj.getString(JSON_description);
        // A single-character icon becomes its code point as at least four lowercase hex digits;
        // for example, code point 0x41 gives "0041". An icon string of any other length leaves
        // icon_id empty.
        icon_id =  "";
        String iconCode = obj.getString(JSON_icon_id);
        if (iconCode.length() == 1)
            icon_id = String.format("%04x", (int)iconCode.codePointAt(0));
        payment_type_id = obj.getString(JSON_payment_type_id);
        // The payment type key also takes requesterCompanyId as its company.
        payment_type_company_id = company_id;
        has_mandatory_attachment = obj.getBoolean(JSON_has_mandatory_attachment);
        // The string maps to two flags: "F" gives dates present but optional, "S" gives dates
        // present and mandatory, and "N" or any other value gives no dates.
        String datesHandling = obj.getString(JSON_dates_handling);
        switch(datesHandling) {
            case "F":
                has_dates = true;
                has_mandatory_dates = false;
                break;
            case "S":
                has_dates = true;
                has_mandatory_dates = true;
                break;
            case "N":
            default:
                has_dates = false;
                has_mandatory_dates = false;
                break;
        }
        has_detection = obj.getBoolean(JSON_has_detection);
        has_place = obj.getBoolean(JSON_has_place);
        has_mandatory_place = obj.getBoolean(JSON_has_mandatory_place);
        has_mandatory_notes = obj.getBoolean(JSON_has_mandatory_notes);
        has_fixed_amount = obj.getBoolean(JSON_has_fixed_amount);
        // When the key is absent, the order falls back to 0 instead of being read.
        view_order = obj.has(JSON_view_order) ? obj.getInt(JSON_view_order) : 0;
        // These four keys are read only for format versions 3 and above; for versions 2 or lower,
        // the four fields keep their current values.
        if(jsonObjectFormatFromServerVersion > 2)
        {
            default_document_type = obj.getString(JSON_default_document_type);
            disable_mandatory_attach_efa = obj.getBoolean(JSON_disable_mandatory_attach_efa);
            has_in_out_place_expense = obj.getBoolean(JSON_has_in_out_place_expense);
            has_editable_type_doc = obj.getBoolean(JSON_has_editable_type_doc);
        }
        // Every JSON-loaded type is marked as addable.
        can_add = true;
    }

    @Override
    public String getItemIdentityValue()
    {
        // Equal keys always give the same string because the key message's hash depends on its
        // values; distinct keys can still collide.
        return String.valueOf(getExpenseTypeIdent().hashCode());
    }

    /**
     * The title, the short title and the filter target all return the description.
     */
    @Override
    public String getItemViewShortTitle(Context context)
    {
        return description;
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return description;
    }

    /**
     * A subtitle exists when any of the three flags that doList fills is set.
     */
    @Override
    public boolean hasItemViewSubtitle() {
        return has_discriminating_reason || has_discriminating_contractual_treatment
                || has_discriminating_geogroup;
    }

    @Override
    public String getItemViewSubtitle(Context context)
    {
        // Counts the set flags: two or more select the generic text and exactly one selects its
        // own text. For example, reason plus geo group gives a count of 2 and the generic string.
        int upper_cnt = 0;
        if (has_discriminating_reason)
            upper_cnt++;
        if (has_discriminating_contractual_treatment)
            upper_cnt++;
        if (has_discriminating_geogroup)
            upper_cnt++;

        // The final branch returns an empty string when no flag is set, the same case in which
        // hasItemViewSubtitle returns false.
        if (upper_cnt > 1)
            return context.getString(R.string.htr_expense_type_discriminating);
        else if (has_discriminating_reason)
            return context.getString(R.string.htr_expense_type_discriminating_reason);
        else if (has_discriminating_contractual_treatment)
            return context.getString(R.string.htr_expense_type_discriminating_contractual_treatment);
        else if (has_discriminating_geogroup)
            return context.getString(R.string.htr_expense_type_discriminating_geogroup);
        else
            return "";
    }

    @Override
    public String getItemViewDescription(Context context)
    {
        return null;
    }

    @Override
    public boolean hasItemViewDescription()
    {
        return false;
    }

    @Override
    public String getFilterTarget()
    {
        return description;
    }

    /**
     * Lookup without a fallback: returns null when no range contains the date.
     */
    public HRExpenseTypeHTRFixedAmount getFixedAmount(IHRDate expenseDate)
    {
        return getFixedAmount(expenseDate, false);
    }
    /**
     * Returns the first fixed amount whose range contains expenseDate. When none matches and
     * canCreateNew is true, it returns a new entry built from the first entry with the amount set
     * to 0. With the flag off or the list null or empty, it returns null whatever canCreateNew is.
     */
    public HRExpenseTypeHTRFixedAmount getFixedAmount(IHRDate expenseDate, boolean canCreateNew)
    {
        HRExpenseTypeHTRFixedAmount out = null;
        // CHiamare solo se ha fixed_amounts
        if (has_fixed_amount && fixed_amounts != null && fixed_amounts.size() > 0)
        {
            boolean found = false;
            // Entries are checked in list order and the first match wins, so when ranges overlap
            // the earlier entry is returned.
            for(HRExpenseTypeHTRFixedAmount fixedAmount : fixed_amounts)
            {
                if (fixedAmount.getValidRange().containsDate(expenseDate))
                {
                    out = fixedAmount;
                    found = true;
                    break;
                }
            }

            if (!found && canCreateNew)
            {
                out = new HRExpenseTypeHTRFixedAmount();
                // The new entry takes its other values from the first entry, and only its amount
                // is forced to 0.0.
                out.cloneValues(fixed_amounts.get(0));
                out.amount = 0.0d;
            }
        }

        return out;
    }

    public List<HRExpenseTypeHTRMultiGuestType> getMultiGuestTypes()
    {
        return multi_guest_types;
    }

    /**
     * Lists all expense types of the employee's company with their computed flags and child lists.
     * On any error the returned list is emptied, so a caller never receives partial results.
     */
    public static List<HRExpenseTypeHTR> doList(IHREmpIdent empIdent, errorInfo err)
    {
        List<HRExpenseTypeHTR> out = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        DbQuery qry = iterator.getStmtIterate();
        // The six parameters follow the order of the ? placeholders in SQL_LIST_BY_EMPLOYEE: the
        // company and employee for the assignment check, the company for each of the three
        // discriminating checks, then the company for the main filter.
        qry.setSqlString(SQL_LIST_BY_EMPLOYEE);
        qry.setParameter(empIdent.getCompanyId(), 0).setParameter(empIdent.getEmpId(), 1)
                .setParameter(empIdent.getCompanyId(), 2).setParameter(empIdent.getCompanyId(), 3)
                .setParameter(empIdent.getCompanyId(), 4).setParameter(empIdent.getCompanyId(), 5);

        qry.open(err);
        // iterateOnNew returns a new object for each row and null after the last row; the loop
        // also stops as soon as err reports a failure.
        HRExpenseTypeHTR item = new HRExpenseTypeHTR();
        while((null != (item = (HRExpenseTypeHTR) item.iterateOnNew(iterator, err))) && err.isAllOk() && err.isAllOk())
        {
            // Imposto i fields aggiuntivi
            item.is_allowed = qry.getValue(HRExpenseTypeHTR.getFieldCountSTATIC(), false);
            // The computed columns sit right after the table's own columns, at offsets matching
            // the SQL order: +0 assignment, +1 contractual treatment, +2 reason, +3 geo group.
            // Reordering the exists clauses would require changing these offsets.
            item.has_discriminating_contractual_treatment =  qry.getValue(HRExpenseTypeHTR.getFieldCountSTATIC() + 1, false);
            item.has_discriminating_reason =  qry.getValue(HRExpenseTypeHTR.getFieldCountSTATIC() + 2, false);
            item.has_discriminating_geogroup =  qry.getValue(HRExpenseTypeHTR.getFieldCountSTATIC() + 3, false);

            // Fixed amounts are read only for types with the flag set, otherwise fixed_amounts
            // stays null; the child rows are read while the outer query is still open.
            if (item.getHasFixedAmount())
            {
                item.fixed_amounts = new ArrayList<>();
                HRExpenseTypeHTRFixedAmount fixedAmount = new HRExpenseTypeHTRFixedAmount();
                fixedAmount.SetKeyForParent(item);
                while ((null != (fixedAmount = (HRExpenseTypeHTRFixedAmount) fixedAmount.iterateOnNew(err)))
                        && err.isAllOk() && err.isAllOk())
                {
                    item.fixed_amounts.add(fixedAmount);
                }
            }
            // Multi-guest types are loaded for every row, so each item returned by doList has a
            // non-null list, possibly empty.
            item.multi_guest_types = new ArrayList<>();
            HRExpenseTypeHTRMultiGuestType guestType = new HRExpenseTypeHTRMultiGuestType();
            guestType.SetKeyForParent(item);
            while ((null != (guestType = (HRExpenseTypeHTRMultiGuestType) guestType.iterateOnNew(err)))
                    && err.isAllOk() && err.isAllOk())
            {
                item.multi_guest_types.add(guestType);
            }

            out.add(item);
        }
        // The query is closed before the error check, so it is released on failure as well.
        qry.close(err);

        if (!err.isAllOk())
            out.clear();

        return out;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality depends only on the key, which keeps it consistent with hashCode below, also
        // derived from getIdent.
        return (obj instanceof HRExpenseTypeHTR ) && isItemTheSame((HRExpenseTypeHTR) obj);
    }

    @Override
    public boolean isItemTheSame(IHRExpenseTypeHTR expenseTypeHTR)
    {
        // The result relies on the equals of the ident wrappers built from the two keys.
        return this.getIdent().equals(expenseTypeHTR.getIdent());
    }

    @Override
    public boolean isContentTheSame(IHRExpenseTypeHTR expenseTypeHTR)
    {
        // Returns true for any pair, so only isItemTheSame tells items apart.
        return true;
    }

    @Override
    public int hashCode()
    {
        return getIdent().hashCode();
    }

    /**
     * For each type row, four exists subqueries yield booleans: employee assignment, then
     * contractual treatment, reason and geo group links. doList reads them by position, not by
     * their underscore-prefixed names, and each subquery also filters on the bound company, which
     * must equal a.company_id.
     */
    public static final String SQL_LIST_BY_EMPLOYEE = ""
            + "select a.*\n"
            + ",exists ( select 1 from " + HREmployeeExpenseTypeHTR.getTableNameSTATIC() + " b\n"
            + "  where b.company_id = ? and b.emp_id = ?\n"
            + "  and b.expense_type_company_id = a.company_id"
            + " and b.expense_type_id = a.type_id"
            + "\n"
            + ") as _is_allowed\n"
            + ",exists ( select 1 from " + HRExpenseTypeHTRContractualTreatment.getTableNameSTATIC() + " c\n"
            + "  where c.company_id = ?\n"
            + "  and c.company_id = a.company_id"
            + " and c.type_id = a.type_id"
            + "\n"
            + ") as _has_discriminating_contractual_treatment\n"
            + ",exists ( select 1 from " + HRExpenseTypeHTRReason.getTableNameSTATIC() + " d\n"
            + "  where d.company_id = ?\n"
            + "  and d.company_id = a.company_id"
            + " and d.type_id = a.type_id"
            + "\n"
            + ") as _has_discriminating_reason\n"
            + ",exists ( select 1 from " + HRExpenseTypeHTRGeoGroup.getTableNameSTATIC() + " e\n"
            + "  where e.company_id = ?\n"
            + "  and e.company_id = a.company_id"
            + " and e.type_id = a.type_id"
            + "\n"
            + ") as _has_discriminating_geogroup\n"
            + "from " + getTableNameSTATIC() + " a\n"
            + "where a.company_id = ?";

}
