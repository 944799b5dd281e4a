package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the totalizer values held for a period (HRWorkFlowAttendanceTotalizer), employee by
 * employee, each with its totalizer and its selectable employee of the module (AP110 for the
 * approver, AP100 for the user).
 */
public class HRTotalizerLister
{
	/**
	 * The values of exactly the period, of the employees the filter selects (all when it selects
	 * none); values of an employee not selectable in the period, or of a totalizer not held, are
	 * left out. Null on error.
	 */
	public static List<HRWorkFlowAttendanceTotalizer> list(HRTotalizerFilter filter, IHRDateRange range, boolean isApprover, errorInfo info)
	{
		// The cast throws ClassCastException if the module's config is not an HRModuleConfigHRW.
		HRModuleConfigHRW config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule(isApprover ? "AP110" : "AP100").getModuleConfig();
		List<ISelectedEmployeeItem> employees = config.listSelectableEmployees(range);

		StringBuilder sql = new StringBuilder("select t.");
		// Columns are prefixed with t. in getColumns order, followed by sync_stamp, matching what
		// getDbValues reads.
		sql.append(String.join(", t.", new HRWorkFlowAttendanceTotalizer().getColumns())).append(", t.sync_stamp from ")
				.append(HRWorkFlowAttendanceTotalizer.getTableNameSTATIC()).append(" t where t.start_date = ? and t.end_date = ?");
		// The filter is added only when it selects employees. Otherwise every employee's values
		// for the period are read.
		if (filter.hasSelectedEmployeeItems())
			sql.append(" and ( ").append(filter.getSelectedEmployeeItems().getEnabledQueryFilter("t")).append(" )");
		sql.append(" order by t.company_id, t.emp_id, t.totalizer_id");

		List<HRWorkFlowAttendanceTotalizer> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString(sql.toString());
		qry.setParameter(range.getStartDate().toISO8601(), 0);
		qry.setParameter(range.getEndDate().toISO8601(), 1);
		if (qry.open(info))
		{
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HRWorkFlowAttendanceTotalizer value = new HRWorkFlowAttendanceTotalizer();
				value.getDbValues(qry);
				HRWorkFlowTotalizer totalizer = new HRWorkFlowTotalizer();
				// The totalizer is looked up by the value's company and totalizer id.
				totalizer.values = new Object[] { value.getCompanyId(), value.getTotalizerId(), "", "" };
				ISelectedEmployeeItem employee = findEmployee(employees, value);
				// A row is skipped if its employee is not selectable in the range or its totalizer
				// is not held.
				if (employee == null || !totalizer.getByPrimaryKey(info))
					continue;
				value.setSelectedEmployee(employee);
				value.setEmployeeTotalizer(totalizer);
				list.add(value);
			}
			qry.close(info);
		}
		// Null on error, even if rows were read.
		return info.isAllOk() ? list : null;
	}

	private static ISelectedEmployeeItem findEmployee(List<ISelectedEmployeeItem> employees, HRWorkFlowAttendanceTotalizer value)
	{
		// This is a linear search, so the cost is the number of rows times the number of
		// selectable employees.
		for (ISelectedEmployeeItem employee : employees)
			if (employee.getEmpIdent().getCompanyId().equals(value.getCompanyId()) && employee.getEmpIdent().getEmpId().equals(value.getEmpId()))
				return employee;
		return null;
	}
}
