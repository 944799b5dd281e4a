package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * HTR: the travel and expense configuration of the logged user. The answer is JSON "user":
 * {user_id, sbj_company_id, subject_id, is_approver_travel, is_approver_expense}, "employees":
 * [{user_id, sbj_company_id, subject_id, name, surname, company_id, employee_id, hire_date,
 * resign_date, default, modules: [module codes], history: [{start_date, end_date (ISO 8601, empty:
 * open), can_new_expense, can_new_travel, selection_tag_expense, selection_tag_travel,
 * allow_repeated_expense_report_per_month, domestic_currency_id, default_reason_id}]}], "companies": [{company_id,
 * the columns of companies_config_htr}] and "suppliers": [{company_id, supplier_id, description,
 * location, vat_number, country_id}], "countries": [{country_id, description, iso2, currency_id}],
 * "currencies": [{currency_id, description, symbol, decimals}], "fin_trans_types": [{company_id,
 * type_id, description}], "reasons": [{company_id, reason_id, description}] and
 * "contractual_treatments": [{company_id, treatment_id, description}], stored by
 * ConfigTablesProcessorHTR.
 */
public class HRwsHTRGetConfigClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hftr_fwsmogetconfig";

	public HRwsHTRGetConfigClient()
	{
		// There are no own parameters: the answer is for the logged user. ConfigTablesProcessorHTR
		// stores its tables, not this client.
		super(Collections.singletonList(HRWebApplication.HTR), SERVLET_NAME);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// Decoding only. No key is checked here, so a missing table shows up only when it is
		// stored.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
