/*
 * An immutable pair of reporting type id and description, built from query rows by
 * HRAuditReporting.zoomReportingTypes. Filterable pickers show it and filter it by description
 * alone, with no subtitle and no description line.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A type of reporting the user may open for a company (table <b>hau_reporting_types</b>, listed by
 * HRAuditReporting.zoomReportingTypes).
 */
public class HRAuditReportingType implements IFilterableItem
{
	/**
	 * The key is never shown in a list; only getReportingTypeId exposes it.
	 */
	private final String reporting_type_id;
	private final String description;

	public HRAuditReportingType( String reporting_type_id, String description )
	{
		this.reporting_type_id = reporting_type_id;
		this.description = description;
	}

	public String getReportingTypeId() { return reporting_type_id; }

	public static String getTableNameSTATIC() { return "hau_reporting_types"; }

	/**
	 * Text filtering matches the description, not the id.
	 */
	@Override
	public String getFilterTarget() { return description; }

	@Override
	public String getItemViewTitle( Context context ) { return description; }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle( Context context ) { return ""; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription( Context context ) { return ""; }
}
