/*
 * Maps audit inspection types and element types between three forms: an integer app code, a short
 * HR code string and a localized label read from string resources. Each enum converts in both
 * directions with fromAppCode and fromHRcode, and any code without a case falls back to
 * Unspecified. InspType also plugs into selection lists through ISelectableItem and offers fixed
 * subsets for different contexts. The HR code strings are interface constants, shared by the enum
 * constructors and the switch case labels.
 */
package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.hrinterfaces.R;

//#################################
@SuppressWarnings("ALL")
public interface IHRAuditRule
{
    /**
     * Constants are built from the HR code strings declared at the end of the interface. This is
     * allowed because those strings are compile-time constants.
     */
    public enum InspType implements ISelectableItem
    {
        Unspecified (0, ""),
        Company    (1, HR_InspType_Company),
        Customer   (2, HR_InspType_Customer),
        Corporate  (3, HR_InspType_Corporate),
        Contractor (4, HR_InspType_Contractor),
        Other      (9, HR_InspType_Other);

        private final int app_code;
        private final String hr_code;

        private InspType(int app_code, String hr_code)
        {
            this.app_code = app_code;
            this.hr_code = hr_code;

        }

        public int getAppCode()
        {
            return app_code;
        }

        /**
         * Unmatched codes fall to Unspecified, so fromAppCode(5) and fromAppCode(0) both yield
         * Unspecified, while fromAppCode(9) yields Other. The cases must be kept in step with the
         * constructor arguments.
         */
        public static InspType fromAppCode(int app_code)
        {
            switch (app_code)
            {
                case 1: return Company;
                case 2: return Customer;
                case 3: return Corporate;
                case 4: return Contractor;
                case 9: return Other;
            }
            return Unspecified;
        }

        public String getHRcode()
        {
            return hr_code;
        }

        /**
         * Switching on a String throws NullPointerException for a null hr_code. Any other
         * unmatched value returns Unspecified: for example "P" gives Contractor and "X" gives
         * Unspecified.
         */
        public static InspType fromHRcode(String hr_code)
        {
            switch (hr_code)
            {
                case HR_InspType_Company:    return Company;
                case HR_InspType_Customer:   return Customer;
                case HR_InspType_Corporate:  return Corporate;
                case HR_InspType_Contractor: return Contractor;
                case HR_InspType_Other:      return Other;
            }
            return Unspecified;
        }

        //--------------------------------------------------------------------------------------

        public String toString(Context context)
        {
            // A null context yields an empty label instead of failing. Unspecified also yields an
            // empty label, through the default branch.
            if (context == null) return "";
            switch (this)
            {
                case Company:    return context.getString(R.string.audit_insp_type_state_company);
                case Customer:   return context.getString(R.string.audit_insp_type_state_customer);
                case Corporate:  return context.getString(R.string.audit_insp_type_state_corporate);
                case Contractor: return context.getString(R.string.audit_insp_type_state_contractor);
                case Other:      return context.getString(R.string.audit_insp_type_state_other);
                default :        return "";
            }
        }

        /**
         * Each call builds a new array, so a caller may change it without affecting other callers.
         */
        public static InspType[] valueAUISPE()
        {
            return new InspType[] {Company, Customer, Corporate, Contractor, Other};
        }

        /**
         * Narrower subset that leaves out Customer and Corporate.
         */
        public static InspType[] valueAUINF()
        {
            return new InspType[] {Company, Contractor, Other};
        }

        public static InspType[] valueAUINCI()
        {
            return new InspType[] {Company, Customer, Corporate, Contractor, Other};
        }

        /**
         * True only for Company and Contractor.
         */
        public boolean hasProdUnitAreaSector()
        {
            return ((this == Company) || (this == Contractor));
        }

        /**
         * Calls the no-argument toString, which InspType does not override. The title is therefore
         * the constant name, such as "Company", and not the localized text from toString(Context).
         */
        @Override public String getItemViewTitle(Context context)
        {
            return toString();
        }

        @Override public String getItemViewSubtitle(Context context)
        {
            return "";
        }

        @Override public boolean hasItemViewSubtitle()
        {
            return false;
        }

        @Override public String getItemViewDescription(Context context)
        {
            return "";
        }

        @Override public boolean hasItemViewDescription()
        {
            return false;
        }

        public static int getAppCodeTYPE() { return 0; }
        public static String getHRcodeTYPE() { return ""; }

    }

    //==============================================================================================

    public enum ElemType
    {
        /**
         * Element types follow the same three-form mapping as InspType, with two values beyond
         * Unspecified.
         */
        Unspecified (0, ""),
        Other       (1, HR_ElemType_Other),
        Equipment   (2, HR_ElemType_Equipment);

        private final int app_code;
        private final String hr_code;

        private ElemType(int app_code, String hr_code)
        {
            this.app_code = app_code;
            this.hr_code = hr_code;

        }

        public int getAppCode()
        {
            return app_code;
        }

        public static ElemType fromAppCode(int app_code)
        {
            switch (app_code)
            {
                case 1: return Other;
                case 2: return Equipment;
            }
            return Unspecified;
        }

        public String getHRcode()
        {
            return hr_code;
        }

        public static ElemType fromHRcode(String hr_code)
        {
            switch (hr_code)
            {
                case HR_ElemType_Other:     return Other;
                case HR_ElemType_Equipment: return Equipment;
            }
            return Unspecified;
        }

        /**
         * Unlike InspType.toString(Context), there is no null check here, so context must be
         * non-null for Other and Equipment. Unspecified returns an empty string without touching
         * context.
         */
        public String toString(Context context)
        {
            switch (this)
            {
                case Other:     return context.getString(R.string.audit_elem_type_state_other);
                case Equipment: return context.getString(R.string.audit_elem_type_state_equipment);
                default :       return "";
            }
        }

        public static int getAppCodeTYPE() { return 0; }
        public static String getHRcodeTYPE() { return ""; }

    }

    //==============================================================================================

    public static final String HR_InspType_Company    = "A";
    public static final String HR_InspType_Customer   = "C";
    public static final String HR_InspType_Corporate  = "O";
    public static final String HR_InspType_Contractor = "P";
    public static final String HR_InspType_Other      = "Z";

    public static final String HR_ElemType_Other       = "OTHR";
    public static final String HR_ElemType_Equipment   = "ATTR";
}
