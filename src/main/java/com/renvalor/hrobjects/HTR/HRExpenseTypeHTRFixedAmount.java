/*
 * Holds one fixed amount of an expense type over a date range, adding behaviour to the table
 * mapping it inherits. Its key comes from a parent expense type, either directly or while it loads
 * from a protobuf message. Values can be copied from another instance, and the start and end dates
 * can be read back as a date range.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * The fixed amount of an expense type in a date range.
 */
public class HRExpenseTypeHTRFixedAmount extends HRExpenseTypeHTRFixedAmountDAO
{
    @Override
    protected DbDao factoryNew() { return new HRExpenseTypeHTRFixedAmount(); }

    /**
     * Takes the key of the expense type (the fixed amounts are iterated by it).
     */
    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // The cast throws ClassCastException for any other kind of DAO. The parent's company and
        // type become the first two key columns.
        HRExpenseTypeHTR type = (HRExpenseTypeHTR) parent;
        company_id = type.getCompanyId();
        type_id = type.getTypeId();
        return true;
    }

    public IHRDateRange getValidRange()
    {
        return new HRDateRange(start_date, end_date);
    }

    public void cloneValues(HRExpenseTypeHTRFixedAmount source)
    {
        company_id = source.company_id;
        type_id = source.type_id;
        start_date = source.start_date;
        end_date = source.end_date;
        // Copies every column except sync_stamp.
        amount = source.amount;
    }

    public void fromProto(HRExpenseTypeHTR parent, HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount proto)
    {
        SetKeyForParent(parent);
        start_date = ProtobufConverters.parse(proto.getStartDate());
        end_date = ProtobufConverters.parse(proto.getEndDate());
        amount = proto.getAmount();
    }
}
