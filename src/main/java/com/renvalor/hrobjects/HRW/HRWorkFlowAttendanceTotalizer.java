package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table <b>(hrw_attendance_totalizers)</b>: the value of a totalizer (HRWorkFlowTotalizer) of an
 * employee over a period (key company_id, emp_id, totalizer_id, start_date, end_date, ISO dates),
 * as the portal computed it; listed by HRTotalizerLister with its employee and totalizer.
 */
public class HRWorkFlowAttendanceTotalizer extends HRWSyncTable implements IHRTotalizer
{
	private ISelectedEmployeeItem selectedEmployee;
	private HRWorkFlowTotalizer employeeTotalizer;

	public static String getTableNameSTATIC() { return "hrw_attendance_totalizers"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "emp_id", "totalizer_id", "start_date", "end_date", "value" }; }

	/**
	 * All columns but value form the key, so one value is held per employee, totalizer and period.
	 */
	@Override
	protected int getKeyCount() { return 5; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowAttendanceTotalizer(); }

	public String getCompanyId() { return values[0].toString(); }

	public String getEmpId() { return values[1].toString(); }

	public String getTotalizerId() { return values[2].toString(); }

	/**
	 * The value is kept as the text of a double (see processWebServiceResponse) and parsed back
	 * here.
	 */
	public double getValue() { return Double.parseDouble(values[5].toString()); }

	public ISelectedEmployeeItem getSelectedEmployee() { return selectedEmployee; }

	void setSelectedEmployee(ISelectedEmployeeItem selectedEmployee) { this.selectedEmployee = selectedEmployee; }

	public HRWorkFlowTotalizer getEmployeeTotalizer() { return employeeTotalizer; }

	void setEmployeeTotalizer(HRWorkFlowTotalizer employeeTotalizer) { this.employeeTotalizer = employeeTotalizer; }

	/**
	 * employeeTotalizer must be set through setEmployeeTotalizer before this and
	 * getFormattedValueLong are called.
	 */
	@Override
	public String getDescription() { return employeeTotalizer.getDescription(); }

	/**
	 * The value in the unit of its totalizer: hours and minutes ("-1 h 05 min") for minutes, days
	 * ("2.5 days") for days, the bare number otherwise.
	 */
	@Override
	public String getFormattedValueLong(Context context)
	{
		double value = getValue();
		if (HRWorkFlowTotalizer.VALUE_TYPE_HOURS.equals(employeeTotalizer.getValueType()))
		{
			// The sign is shown once and the rounded absolute value is split: -65.4 gives "-" with
			// 65 minutes, shown as 1 h 05.
			long minutes = Math.round(Math.abs(value));
			return context.getString(R.string.hrw_totalizer_value_hours, value < 0 ? "-" : "", minutes / 60, minutes % 60);
		}
		// Whole numbers lose their decimals: 2.0 gives "2", while 2.5 stays "2.5".
		String number = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
		return HRWorkFlowTotalizer.VALUE_TYPE_DAYS.equals(employeeTotalizer.getValueType())
				? context.getString(R.string.hrw_totalizer_value_days, number)
				: number;
	}

	/**
	 * Stores the portal's answer for a period: "totalizers" [{company_id, totalizer_id,
	 * description, value_type}] and "values" [{company_id, employee_id, totalizer_id, value}]; the
	 * values of the period replace all those held for it (a value not sent again is deleted).
	 */
	public static void processWebServiceResponse(JSONObjectExt payload, IHRDateRange dates, DbSyncContext sync, errorInfo info) throws JSONException
	{
		// The totalizers are stored before the values that refer to them.
		JSONArray totalizers = payload.getJSONArray("totalizers");
		for (int i = 0; i < totalizers.length() && info.isAllOk(); i++)
		{
			JSONObject t = totalizers.getJSONObject(i);
			new HRWorkFlowTotalizer().store(sync, info, t.getString("company_id"), t.getString("totalizer_id"), t.getString("description"),
					t.getString("value_type"));
		}
		String start = dates.getStartDate().toISO8601();
		String end = dates.getEndDate().toISO8601();
		// Only rows with exactly these start and end dates are removed, so values of other or
		// overlapping periods stay.
		execute("delete from " + getTableNameSTATIC() + " where start_date = ? and end_date = ?", info, start, end);
		JSONArray values = payload.getJSONArray("values");
		for (int i = 0; i < values.length() && info.isAllOk(); i++)
		{
			JSONObject v = values.getJSONObject(i);
			// The value is stored as the text of the double, which getValue parses back.
			new HRWorkFlowAttendanceTotalizer().store(sync, info, v.getString("company_id"), v.getString("employee_id"),
					v.getString("totalizer_id"), start, end, String.valueOf(v.getDouble("value")));
		}
	}
}
