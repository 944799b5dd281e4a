/*
 * Stores an employee's configuration JSON through HRWSyncTable's generic values array. Its slots
 * follow the getColumns order, and the first getKeyCount() slots form the key.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_employee_config)</b>: the HRW configuration of an employee (key company_id,
 * employee_id) as the configuration download sent it (JSON).
 */
public class HREmployeeConfigHRW extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_employee_config"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "config" }; }

	@Override
	protected int getKeyCount() { return 2; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeConfigHRW(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// One empty string for each of the three columns, so the setters can write slots 0 to 2 by
		// index.
		values = new Object[] { "", "", "" };
	}

	public void setCompanyId(String companyId) { values[0] = companyId; }

	public void setEmpId(String empId) { values[1] = empId; }

	public void fromWebServiceValues(JSONObjectExt json)
	{
		// The whole JSON object is kept as text in slot 2, the config column.
		values[2] = json.toString();
	}
}
