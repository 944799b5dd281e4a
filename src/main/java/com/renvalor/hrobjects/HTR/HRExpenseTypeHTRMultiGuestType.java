package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;

/**
 * A kind of guest an expense type takes.
 */
public class HRExpenseTypeHTRMultiGuestType extends HRExpenseTypeHTRMultiGuestTypeDAO
{
    @Override
    protected DbDao factoryNew() { return new HRExpenseTypeHTRMultiGuestType(); }

    /**
     * Takes the key of the expense type (the guest types are iterated by it).
     */
    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // Any parent other than HRExpenseTypeHTR fails this cast with a ClassCastException.
        HRExpenseTypeHTR type = (HRExpenseTypeHTR) parent;
        company_id = type.getCompanyId();
        type_id = type.getTypeId();
        return true;
    }

    public void fromProto(HRExpenseTypeHTR parent, HrWsHtrGetDataExpense.HTRExpenseTypeMultiGuestType proto)
    {
        SetKeyForParent(parent);
        // These are trimmed like the values getDbValues reads, so that keys from either source
        // compare equal.
        guest_type_id = proto.getGuestTypeId().trim();
        description = proto.getDescription().trim();
    }
}
