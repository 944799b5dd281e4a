/*
 * Maps rows of the employee reasons table as an HRWSyncTable: values holds the five columns in
 * getColumns order, the first three (company, employee, reason) forming the key, and the fromProto
 * methods fill the description from HRW request data.
 */
package com.renvalor.hrobjects;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRW.HRWSyncTable;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

/**
 * Table <b>(hr_employee_reasons)</b>: a reason of an employee (key company_id, employee_id,
 * reason_id) with its description and its workflow usage.
 */
public class HREmployeeReason extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hr_employee_reasons"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "reason_id", "description", "workflow_usage" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeReason(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Every slot starts as an empty string, so the String casts in the getters work before any
		// value is set.
		values = new Object[] { "", "", "", "", "" };
	}

	public void setHREmpIdent(IHREmpIdent ident)
	{
		// Indexes 0 and 1 are the first two key columns; setHrReasonId fills index 2 to complete
		// the key.
		values[0] = ident.getCompanyId();
		values[1] = ident.getEmpId();
	}

	public String getHrReasonId() { return (String) values[2]; }

	public void setHrReasonId(String reasonId) { values[2] = reasonId; }

	public String getDescription() { return (String) values[3]; }

	/** The description; a null long description leaves nothing else to store. */
	public void setDescriptions(String description, String longDescription)
	{
		// The long description is not stored anywhere; only index 3 changes.
		values[3] = description;
	}

	public void fromProto__HRW_GetRequests(HrHrwData.JustificationRequestData data)
	{
		// The description is trimmed before storing, and null is passed as the long description.
		setDescriptions(data.getReasonDescription().trim(), null);
	}

	public void fromProto__HRW_GetRequests(HrHrwData.ChangeShiftRequestData data)
	{
		setDescriptions(data.getReasonDescription().trim(), null);
	}
}
