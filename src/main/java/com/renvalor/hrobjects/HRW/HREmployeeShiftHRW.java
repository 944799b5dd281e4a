/*
 * Holds one employee shift row in HRWSyncTable's values array. The slots follow the getColumns
 * order, and the setters and the description getter address them by index.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeShiftHRW;

/**
 * Table <b>(hrw_employee_shifts)</b>: a shift an employee may be moved to by a change-shift
 * request (key company_id, employee_id, shift_id), with its description.
 */
public class HREmployeeShiftHRW extends HRWSyncTable implements IHREmployeeShiftHRW
{
	public static String getTableNameSTATIC() { return "hrw_employee_shifts"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "shift_id", "description" }; }

	/**
	 * The first three columns are the key, which leaves description as the only other column.
	 */
	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeShiftHRW(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Four empty strings, one for each column in getColumns, so every index used by the
		// setters exists.
		values = new Object[] { "", "", "", "" };
	}

	public void setCompanyId(String companyId) { values[0] = companyId; }

	public void setEmpId(String empId) { values[1] = empId; }

	public void setShiftId(String shiftId) { values[2] = shiftId; }

	/**
	 * Reads slot 3, the description column, cast to String.
	 */
	public String getDescription() { return (String) values[3]; }

	public void setDescription(String description) { values[3] = description; }
}
