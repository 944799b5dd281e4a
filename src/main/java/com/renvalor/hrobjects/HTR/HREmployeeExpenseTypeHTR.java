/*
 * Links an employee to an expense type, with a factory and a filler for the key fields.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.dao.HREmployeeExpenseTypeHTRDAO;
import com.renvalor.hrprotobuf.HrEmployee;

/**
 * An expense type an employee may use (HRExpenseTypeHTR.isAllowed).
 */
public class HREmployeeExpenseTypeHTR extends HREmployeeExpenseTypeHTRDAO
{
    @Override
    protected DbDao factoryNew() { return new HREmployeeExpenseTypeHTR(); }

    /**
     * Trims the employee ids taken from the protobuf; the expense type ids are copied as the
     * type's getters return them.
     */
    public void fromProto(HrEmployee.HREmployeeIdent employee, HRExpenseTypeHTR type)
    {
        company_id = employee.getCompanyId().trim();
        emp_id = employee.getEmployeeId().trim();
        expense_type_company_id = type.getCompanyId();
        expense_type_id = type.getTypeId();
    }
}
