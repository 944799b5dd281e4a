package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRWorkflowGroupsMgr;

import org.json.JSONException;

/**
 * Stores the workflow groups of a configuration download: a group the user manages
 * (user_managed_wf_groups) or a group an employee belongs to (employee_wf_groups), each from
 * {process_id, group_id, start_date, end_date} (dates ISO 8601) with the sync level of the
 * download.
 */
public class HRWorkflowGroupParser
{
	/**
	 * Does nothing once info holds an error, so a run of statements stops at the first failure.
	 */
	private static void execute(String sql, errorInfo info, Object... params)
	{
		if (!info.isAllOk())
			return;
		DbStatement stmt = DbSelector.get().createStatement();
		stmt.setSqlString(sql);
		// Bind positions are 1-based: params[0] goes to the first "?".
		for (int i = 0; i < params.length; i++)
		{
			// Integers are bound as numbers; any other value is bound as its String.valueOf text.
			if (params[i] instanceof Integer)
				stmt.bind((Integer) params[i], i + 1, info);
			else
				stmt.bind(String.valueOf(params[i]), i + 1, info);
		}
		stmt.executeUpdateDelete(info);
	}

	/** A group the user manages ({company_id, approv_level} too). */
	public void updateTablesFromWebServiceValues(JSONObjectExt json, HRWebApplication webApplication, IHRRequest.WorkflowModule module, int userId, DbSyncContext sync, errorInfo info) throws JSONException
	{
		// A missing process_id, group_id or date throws JSONException. company_id and approv_level
		// are optional. sync_stamp takes the download's sync level. "replace into" overwrites a
		// row that clashes on a unique key instead of adding a second one.
		execute("replace into " + HRWorkflowGroupsMgr.TABLE_USER_MANAGED_GROUPS + "(user_id, wf_module_id, company_id, process_id, group_id, approv_level, start_date, end_date, sync_stamp)"
						+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?)", info, userId, module.getHRcode(), json.optString("company_id"), json.getString("process_id"),
				json.getString("group_id"), json.optInt("approv_level"), json.getHRDate("start_date").toDbField(), json.getHRDate("end_date").toDbField(), sync.getSyncLevel());
	}

	/** A group an employee belongs to. */
	public void updateTablesFromWebServiceValues(JSONObjectExt json, HRWebApplication webApplication, IHRRequest.WorkflowModule module, IHREmpIdent emp, DbSyncContext sync, errorInfo info) throws JSONException
	{
		// The company and employee come from emp, not from the JSON. Missing process_id, group_id
		// or dates throw JSONException.
		execute("replace into " + HRWorkflowGroupsMgr.TABLE_EMPLOYEE_GROUPS + "(company_id, emp_id, wf_module_id, process_id, group_id, start_date, end_date, sync_stamp)"
						+ " values(?, ?, ?, ?, ?, ?, ?, ?)", info, emp.getCompanyId(), emp.getEmpId(), module.getHRcode(), json.getString("process_id"),
				json.getString("group_id"), json.getHRDate("start_date").toDbField(), json.getHRDate("end_date").toDbField(), sync.getSyncLevel());
	}
}
