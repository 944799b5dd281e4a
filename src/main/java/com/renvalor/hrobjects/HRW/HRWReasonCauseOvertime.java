/*
 * Reads the overtime causes of a reason from hrw_reason_cause_overtime and presents each row as an
 * IHREmployeeReasonCause for the pick lists of the screens. The rows use the inherited reason_id,
 * item_id, description columns; list reads them, and each instance shows only its description as
 * the title.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonCause;

import java.util.ArrayList;
import java.util.List;

/**
 * Table <b>(hrw_reason_cause_overtime)</b>: overtime causes of a reason, the listed notes of a
 * request justifying an overtime with it.
 */
public class HRWReasonCauseOvertime extends HRWReasonItemTable implements IHREmployeeReasonCause
{
	public static String getTableNameSTATIC() { return "hrw_reason_cause_overtime"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonCauseOvertime(); }

	/** The causes of the reason, by description. */
	public static List<IHREmployeeReasonCause> list(String reasonId, errorInfo info)
	{
		// One query per call, ordered by description, so the pick list appears alphabetical by
		// what the user reads.
		List<IHREmployeeReasonCause> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		qry.setSqlString(new HRWReasonCauseOvertime().getSelectString() + " where reason_id = ? order by description");
		qry.setParameter(reasonId, 0);
		if (qry.open(info))
		{
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HRWReasonCauseOvertime cause = new HRWReasonCauseOvertime();
				cause.getDbValues(qry);
				list.add(cause);
			}
			qry.close(info);
		}
		// The list is returned even when info holds an error, so a failed read gives the rows read
		// up to that point, possibly none.
		return list;
	}

	/**
	 * Position 1 is item_id in the inherited column order; String.valueOf turns a null value into
	 * the text "null".
	 */
	public String getItemId() { return String.valueOf(values[1]); }

	public String getDescription() { return String.valueOf(values[2]); }

	/**
	 * Lets a search match the code or the words, for example item "07" with description "Late
	 * train" gives "07 Late train".
	 */
	@Override
	public String getFilterTarget() { return getItemId() + " " + getDescription(); }

	/**
	 * The context is not used, which is what lets HRWRequestByOvertimeHelperSingle pass null here.
	 */
	@Override
	public String getItemViewTitle(Context context) { return getDescription(); }

	/**
	 * Items show only a title: no subtitle and no description.
	 */
	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle(Context context) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription(Context context) { return null; }
}
