package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * A synchronized totalizer of the workflow (see HRTotalizerFilter).
 * Table <b>(hrw_totalizers)</b>: a totalizer of a company (key company_id, totalizer_id), its
 * description and the kind of its values: "H" minutes shown as hours, "G" days.
 */
public class HRWorkFlowTotalizer extends HRWSyncTable
{
	public static final String VALUE_TYPE_HOURS = "H";
	public static final String VALUE_TYPE_DAYS = "G";

	public static String getTableNameSTATIC() { return "hrw_totalizers"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "totalizer_id", "description", "value_type" }; }

	/**
	 * Company and totalizer id form the key; description and value type are plain columns.
	 */
	@Override
	protected int getKeyCount() { return 2; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowTotalizer(); }

	public String getDescription() { return values[2].toString(); }

	/**
	 * Compared with VALUE_TYPE_HOURS and VALUE_TYPE_DAYS; any other value is shown as the bare
	 * number.
	 */
	public String getValueType() { return values[3].toString(); }
}
