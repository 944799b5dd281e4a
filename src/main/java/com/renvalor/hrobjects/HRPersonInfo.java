/*
 * Bundles an employee's employment, company, subject and optional badge data into one value that
 * can be parcelled, shown in filterable lists and compared. Instances come from the constructors,
 * from a parcel via CREATOR and Builder, from chained primary-key lookups in createByEmployee, or
 * from a protobuf user block in buildFromProto. Identity rests on getCompareString, which both
 * equals and hashCode use. The two inner wrappers, SimplifiedPersonInfo and SelectedEmployeeItem,
 * delegate back to the owning person instead of holding their own copies of its fields. Caption
 * methods choose between company description, full description and friendly name according to
 * flags and module configuration.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHRCompanyInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Arrays;

public class HRPersonInfo implements IHRPersonInfo
{
    /**
     * Returns the owning person only for items produced by getSimplifiedFilterableItem; any other
     * item, null included, fails the instanceof test and yields null.
     */
    public static IHRPersonInfo resolvePersonInfoFromSimplifiedObject(IFilterableItem object)
    {
        if (object instanceof HRPersonInfo.SimplifiedPersonInfo)
        {
            return ((HRPersonInfo.SimplifiedPersonInfo)object).getPersonInfo();
        }
        return null;
    }

    /**
     * Non-static, so each wrapper is bound to the person that created it; it shows only the
     * friendly full name as title, has no subtitle or description, and reuses the outer filter
     * target.
     */
    private class SimplifiedPersonInfo implements IFilterableItem
    {
        final IHRPersonInfo personInfo = HRPersonInfo.this;

        public IHRPersonInfo getPersonInfo()
        {
            return personInfo;
        }

        @Override
        public boolean hasItemViewDescription()
        {
            return false;
        }

        @Override
        public boolean hasItemViewSubtitle()
        {
            return false;
        }

        @Override
        public String getItemViewTitle(Context context)
        {
            return HRPersonInfo.this.sbjInfo.getFriendlyFullName(context);
        }

        @Override
        public String getItemViewDescription(Context context)
        {
            return null;
        }

        @Override
        public String getItemViewSubtitle(Context context)
        {
            return null;
        }

        @Override
        public String getFilterTarget()
        {
            return HRPersonInfo.this.getFilterTarget();
        }
    }

    public static final Parcelable.Creator<HRPersonInfo> CREATOR = new Parcelable.Creator<HRPersonInfo>() 
    {
        @Override
        public HRPersonInfo createFromParcel(Parcel source) 
        {
            return HRPersonInfo.Builder.createFromParcel(source);
        }

        @Override
        public HRPersonInfo[] newArray(int size) 
        {
            return new HRPersonInfo[size];
        }
    };

    public static class Builder
    {
        /**
         * Reads the four parcelables and the flag in exactly the order writeToParcel writes them;
         * changing one side without the other would assign data to the wrong fields. A stored byte
         * of 0 means not temporary, any other value means temporary.
         */
        private static HRPersonInfo createFromParcel(Parcel source)
        {
            return new HRPersonInfo
            (
                    (IHREmpInfo)source.readParcelable(IHREmpInfo.class.getClassLoader()),
                    (IHRCompanyInfo)source.readParcelable(IHRCompanyInfo.class.getClassLoader()),
                    (IHRSbjInfo)source.readParcelable(IHRSbjInfo.class.getClassLoader()),
                    (IHRBadgeInfo)source.readParcelable(IHRBadgeInfo.class.getClassLoader()),
                    source.readByte() != 0
            );
        }
    }

    private IHREmpInfo empInfo;
    private IHRCompanyInfo companyInfo;
    private IHRSbjInfo sbjInfo; 
    private IHRBadgeInfo badgeInfo;
    /**
     * Set only through the five-argument constructor or a parcel; the four-argument constructor,
     * empty and both factory methods leave it false.
     */
    private boolean temporary;

    public HRPersonInfo(IHREmpInfo empInfo, IHRCompanyInfo companyInfo, IHRSbjInfo sbjInfo, IHRBadgeInfo badgeInfo, boolean temporary)
    {
        this.empInfo = empInfo;
        this.companyInfo = companyInfo;
        this.sbjInfo = sbjInfo;
        this.badgeInfo = badgeInfo;
        this.temporary = temporary;
    }

    public HRPersonInfo(IHREmpInfo empInfo, IHRCompanyInfo companyInfo, IHRSbjInfo sbjInfo, IHRBadgeInfo badgeInfo)
    {
        this(empInfo, companyInfo, sbjInfo, badgeInfo, false);
    }

    public static HRPersonInfo empty()
    {
        return new HRPersonInfo(HREmpInfo.empty(), HRCompanyInfo.empty(), HRSbjInfo.empty(), HRBadgeInfo.empty(), false);
    }

    public IHREmpInfo getEmpInfo()
    {
        return this.empInfo;
    }

    public IHRCompanyInfo getCompanyInfo()
    {
        return this.companyInfo;
    }

    public IHRSbjInfo getSbjInfo()
    {
        return this.sbjInfo;
    }

    public IHRBadgeInfo getBadgeInfo()
    {
        return this.badgeInfo;
    }

    public boolean isTemporary()
    {
        return temporary;
    }

    @Override
    public String toString()
    {
        // Joins, with single spaces, an opening bracket, employee ident, trimmed company
        // description, subject ident, trimmed surname and name, and a closing bracket; empInfo,
        // companyInfo and sbjInfo are dereferenced directly, so they must be set.
        final String SPACE = " ";

        String result = StringUtilities.join
        (
            SPACE,
            Arrays.asList
            (
                "[ ",
                this.empInfo.getEmpIdent().toString(),
                this.companyInfo.getDescription().trim(),
                this.sbjInfo.getSbjIdent().toString(),
                this.sbjInfo.getSurname().trim(),
                this.sbjInfo.getName().trim(),
                " ]"
            )
        );
        return result;
    }

    /**
     * Controlla se i dati all'interno del person info sono tutti
     * compilati, e compilati correttamente...
     */
    @Override
    public boolean isSbjEmpAllOk()
    {
        // Checks presence only: the badge is ignored here and the contents of the three parts are
        // not inspected.
        return 	this.empInfo != null
                &&
                this.companyInfo != null
                &&
                this.sbjInfo != null;
    }

    /**
     * Controlla se i dati all'interno del person info sono tutti
     * compilati, e compilati correttamente...
     * Consente di riferire anche la badgeInfo alla sentenza
     * @param withBadge Se true i dati di badge vengono considerati obbligatori
     */
    @Override
    public boolean isSbjEmpAllOk(boolean withBadge)
    {
        // With withBadge false this reduces to the three-part check; with true the badge must also
        // be non-null.
        return this.isSbjEmpAllOk()
                &&
                (!withBadge || this.badgeInfo != null);
    }

    /**
     * Controllo statico
     */
    public static boolean isSbjEmpAllOk(IHRPersonInfo personInfo)
    {
        // Null-tolerant form: a null person is reported as not complete instead of being
        // dereferenced.
        return personInfo != null && personInfo.isSbjEmpAllOk();
    }

    public static boolean isSbjEmpAllOk(IHRPersonInfo personInfo, boolean withBadge)
    {
        return personInfo != null && personInfo.isSbjEmpAllOk(withBadge);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel layout read back by Builder.createFromParcel; the flag goes
        // last as a single byte, 1 or 0.
        dest.writeParcelable(this.empInfo,flags);
        dest.writeParcelable(this.companyInfo,flags);
        dest.writeParcelable(this.sbjInfo,flags);
        dest.writeParcelable(this.badgeInfo, flags);
        dest.writeByte((byte) (this.temporary ? 1 : 0));
    }

    @Override
    public String getFilterTarget()
    {
        return this.sbjInfo.getFilterFullName();
    }

    @Override
    public boolean hasItemViewDescription()
    {
        return false;
    }

    @Override
    public boolean hasItemViewSubtitle()
    {
        // Pairs with getItemViewSubtitle: a subtitle is offered only when the company has a full
        // description.
        return this.companyInfo.hasFullDescription();
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        // Friendly name plus the employee id in brackets when the id is non-empty, e.g. name N and
        // id "42" give "N [42]"; an empty id leaves just the name.
        return this.sbjInfo.getFriendlyFullName(context)
                +
                (
                 StringUtilities.isEmpty(this.empInfo.getEmpIdent().getEmpId()) ?
                         ""
                         :
                         String.format(" [%s]", this.empInfo.getEmpIdent().getEmpId())
                );
    }

    @Override
    public String getItemViewDescription(Context context)
    {
        return null;
    }

    @Override
    public String getItemViewSubtitle(Context context)
    {
        return this.companyInfo.getFullDescription();
    }

    @Override
    public String getCompareString()
    {
        // Subject ident and employee ident joined by a slash, as "<sbjIdent>/<empIdent>"; since
        // equality rests on this, two persons with the same printed idents are equal whatever
        // their company description, badge or temporary flag.
        return this.getSbjInfo().getSbjIdent().toString() + "/" + this.getEmpInfo().getEmpIdent().toString();
    }

    @Override
    public IFilterableItem getSimplifiedFilterableItem()
    {
        return new HRPersonInfo.SimplifiedPersonInfo();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same string equals compares, so equal persons always share a hash code.
        return this.getCompareString().hashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        boolean result;

        // Only another HRPersonInfo can be equal; other IHRPersonInfo implementations, a
        // SelectedEmployeeItem wrapper or null give false.
        if (other instanceof HRPersonInfo)
        {
            HRPersonInfo otherHRPersonInfo = (HRPersonInfo) other;
            result = StringUtilities.Equal(this.getCompareString(), otherHRPersonInfo.getCompareString());
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Static wrapper holding an explicit reference; its caption methods forward to the person's
     * protected caption methods, and its hash and equality use the person's compare string.
     */
    private static class SelectedEmployeeItem implements ISelectedEmployeeItem
    {
        final HRPersonInfo personInfo;

        public SelectedEmployeeItem(HRPersonInfo personInfo)
        {
            this.personInfo = personInfo;
        }

        @Override
        public IHRPersonInfo getPersonInfo()
        {
            return this.personInfo;
        }

        @Override
        public IHREmpIdent getEmpIdent()
        {
            return this.personInfo.getEmpInfo().getEmpIdent();
        }

        @Override
        public String getSelectedEmployeeItemUserCaption(Context context)
        {
            return this.personInfo.getSelectedEmployeeItemUserCaption(context);
        }

        @Override
        public String getSelectedEmployeeItemApproverCompanyCaption(Context context)
        {
            return this.personInfo.getSelectedEmployeeItemApproverCompanyCaption(context);

        }

        @Override
        public String getSelectedEmployeeItemApproverEmployeeCaption(Context context)
        {
            return this.personInfo.getSelectedEmployeeItemApproverEmployeeCaption(context);
        }

        @Override
        public String getSelectedEmployeeItemSelectionTitle(Context context)
        {
            return this.personInfo.getSelectedEmployeeItemSelectionTitle(context);
        }

        @Override
        public String getSelectedEmployeeItemSelectionSubtitle(Context context)
        {
            return this.personInfo.getSelectedEmployeeItemSelectionSubtitle(context);
        }

        @Override
        public String getFilterTarget()
        {
            // Filter text is built from company description, surname, name, company id and
            // employee id, so each of these fields contributes to what the filter matches.
            return StringUtilities.join4filter
            (
                    Arrays.asList
                    (
                            this.personInfo.getCompanyInfo().getDescription(),
                            this.personInfo.getSbjInfo().getSurname(),
                            this.personInfo.getSbjInfo().getName(),
                            this.personInfo.getEmpInfo().getEmpIdent().getCompanyId(),
                            this.personInfo.getEmpInfo().getEmpIdent().getEmpId()
                    )
            );
        }

        @Override
        public int hashCode()
        {
            return this.personInfo.getCompareString().hashCode();
        }

        @Override
        public boolean equals(Object other)
        {
            boolean result;

            // Accepts any ISelectedEmployeeItem and compares the compare strings of the wrapped
            // persons, so a different implementation wrapping an equal person is also equal.
            if (other instanceof ISelectedEmployeeItem)
            {
                ISelectedEmployeeItem otherSelectedEmployeeItem = (ISelectedEmployeeItem) other;
                result = StringUtilities.Equal(this.getPersonInfo().getCompareString(), otherSelectedEmployeeItem.getPersonInfo().getCompareString());
            }
            else
            {
                result = false;
            }

            return result;
        }
    }

    protected String getSelectedEmployeeItemApproverCompanyCaption(Context context)
    {
        // Passing false gives the short company description even when a full one exists.
        return this.getFormattedCompany(context, false);
    }

    protected String getSelectedEmployeeItemApproverEmployeeCaption(Context context)
    {
        // Passing true gives the friendly name with the bracketed employee id when the id is
        // non-empty.
        return this.getFormattedEmployee(context, true);
    }

    protected String getSelectedEmployeeItemUserCaption(Context context)
    {
        // Company description and employee id, e.g. description "D" and id "42" give "D [42]";
        // unlike getFormattedEmployee, the brackets appear even when the id is empty.
        return String.format
        		(
        				"%s [%s]", this.companyInfo.getDescription(), this.empInfo.getEmpIdent().getEmpId()
        		);
    }

    protected String getSelectedEmployeeItemSelectionTitle(Context context)
    {
        return this.companyInfo.getDescription();
    }

    protected String getSelectedEmployeeItemSelectionSubtitle(Context context)
    {
        return this.empInfo.getEmpIdent().getEmpId();
    }

    public boolean isSelectedEmployeeItemFilled()
    {
        // Needs the three parts present and a company description that is not blank after
        // trimming; the short-circuit && guarantees companyInfo is non-null before it is trimmed.
        return this.isSbjEmpAllOk() && !StringUtilities.isEmpty(this.companyInfo.getDescription().trim());
    }

    /**
     * @param forApprover per breadcrumb del workflow
     */
    @Override
    public String getWorkflowTimelineItemCaption1(Context context, boolean forApprover)
    {
        // The first timeline caption is shown only to approvers; other users get an empty string.
        return forApprover ? getSelectedEmployeeItemApproverCompanyCaption(context) : "";
    }

    /**
     * @param forApprover per breadcrumb del workflow
     */
    @Override
    public String getWorkflowTimelineItemCaption2(Context context, boolean forApprover)
    {
        HRModuleConfigHRW configHRW;

        if (forApprover)
        {
            // The module config is looked up by a fixed key, one for approvers and one for other
            // users, and cast to HRModuleConfigHRW; a null config makes the method return an empty
            // string.
            configHRW = (HRModuleConfigHRW)AppConfiguration.getModel().getModule("AP110").getModuleConfig();
        }
        else
        {
            configHRW = (HRModuleConfigHRW)AppConfiguration.getModel().getModule("AP100").getModuleConfig();
        }

        if (configHRW != null)
        {
            // For approvers, any non-null config is enough to return the name-and-id caption.
            if (forApprover)
            {
                return getSelectedEmployeeItemApproverEmployeeCaption(context);
            }

            // For other users the company-and-id caption appears only when the config reports
            // multi-employee handling over the navigation range obtained with false; otherwise the
            // caption stays empty.
            if (!configHRW.hasMultiEmployeeHandling(configHRW.getNavigationInfoRange(false)))
            {
                return "";
            }
            else
            {
                return getSelectedEmployeeItemUserCaption(context);
            }

        }

        return "";
    }

    @Override
    public String getFormattedCompany(Context context, boolean fullDescription)
    {
        // The full description is used only when both requested and available; otherwise the short
        // description is the fallback.
        if (fullDescription && this.companyInfo.hasFullDescription())
        {
            return this.companyInfo.getFullDescription();
        }
        else
        {
            return this.companyInfo.getDescription();
        }
    }

    @Override
    public String getFormattedEmployee(Context context, boolean formattedIdent)
    {
        // An empty employee id falls back to the plain friendly name even when formattedIdent is
        // true.
        if (formattedIdent && !StringUtilities.isEmpty(this.empInfo.getEmpIdent().getEmpId()))
        {
            return String.format("%s [%s]", this.sbjInfo.getFriendlyFullName(context) , this.empInfo.getEmpIdent().getEmpId());
        }
        else
        {
            return this.sbjInfo.getFriendlyFullName(context);
        }
    }

    @Override
    public ISelectedEmployeeItem getSelectedEmployeeItem()
    {
        // Returns a new wrapper on each call; separate wrappers for the same person are still
        // equal through the compare string.
        return new HRPersonInfo.SelectedEmployeeItem(this);
    }

    /**
     * Loads the employee, then its company, then its subject by primary key, each step running
     * only if the previous one left error all ok and found its row. Returns null when any lookup
     * misses or fails, with error describing a failure; the result has a null badge and temporary
     * false.
     */
    public static HRPersonInfo createByEmployee(IHREmpIdent empIdent, errorInfo error)
    {
        HRPersonInfo result = null;

        HREmployee employee = new HREmployee();
        employee.emptyValues();
        employee.setCompanyId(empIdent.getCompanyId());
        employee.setEmpId(empIdent.getEmpId());

        boolean found = employee.getByPrimaryKey(error);

        if (error.isAllOk() && found)
        {
            HRCompany company = new HRCompany();
            company.emptyValues();
            // The company key comes from the loaded employee record, not from the empIdent
            // argument.
            company.setCompany_id(employee.getCompanyId());

            found = company.getByPrimaryKey(error);

            if (error.isAllOk() && found)
            {
                HRSubject subject = new HRSubject();
                subject.emptyValues();
                // The subject is keyed by the employee's own subject company id and subject id,
                // not by the employment company id.
                subject.setCompanyId(employee.getCompanySbjId());
                subject.setSubjectId(employee.getSubjectId());

                found = subject.getByPrimaryKey(error);

                if (error.isAllOk() && found)
                {
                    result = new HRPersonInfo(employee.getHREmpInfo(), company.getCompanyInfo(), subject.getSbjInfo(), null);
                }
            }
        }

        return result;
    }

    /**
     * Maps a protobuf user block to a person, with names optionally capitalised; employee ident
     * and company both use the employee's company id, the subject uses its own id pair, the badge
     * is null and temporary is false.
     */
    public static HRPersonInfo buildFromProto(UserBlocks.UserBlock userBlock, boolean capitalizeName)
    {
        String lastName = userBlock.getSubject().getLastName();
        String firstName = userBlock.getSubject().getFirstName();

        if (capitalizeName)
        {
            lastName = StringUtilities.capitalize(lastName);
            firstName = StringUtilities.capitalize(firstName);
        }

        HREmpIdent empIdent = new HREmpIdent
        (
                userBlock.getEmployee().getId().getCompanyId(),
                userBlock.getEmployee().getId().getEmployeeId()
        );

        HREmpInfo empInfo = new HREmpInfo
        (
                empIdent,
                ProtobufConverters.parse(userBlock.getEmployee().getHireDate()),
                ProtobufConverters.parse(userBlock.getEmployee().getResignDate())
        );

        HRCompanyInfo companyInfo = new HRCompanyInfo
        (
                userBlock.getEmployee().getId().getCompanyId(),
                userBlock.getEmployee().getCompanyDesc()
        );

        HRSbjIdent sbjIdent = new HRSbjIdent
        (
                userBlock.getSubject().getId().getCompanyId(),
                userBlock.getSubject().getId().getSubjectId()
        );

        // The constructor takes the first name before the last name, the reverse of the order they
        // were read.
        HRSbjInfo sbjInfo = new HRSbjInfo
        (
                sbjIdent,
                firstName,
                lastName
        );

        HRPersonInfo result = new HRPersonInfo
        (
                empInfo,
                companyInfo,
                sbjInfo,
                null
        );

        return result;
    }
}
