package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrprotobuf.erm.CheckFormData;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of the health check module (AP030): the company's check form, read from the
 * user's configuration values (HEALTH_CHECK_FORM_KEY, base64 of the CheckForm protobuf), and the
 * days the user filled the check in this session.
 */
public class HRModuleConfigERM_HealthCheck extends HRModuleConfig
{
	public static final String HEALTH_CHECK_FORM_KEY = "health_check_form";

	private HRCompanyConfigERM_HealthCheck company_config;
	/**
	 * Keys rely on IHRDate equality; kept in memory only and cleared by invalidate.
	 */
	private final Map<IHRDate, Boolean> filled_dates = new HashMap<>();

	public HRCompanyConfigERM_HealthCheck getCompanyConfig()
	{
		return company_config;
	}

	public void markFilledForDate(IHRDate date, boolean filled)
	{
		filled_dates.put(date, filled);
	}

	@Override
	public void invalidate()
	{
		company_config = null;
		filled_dates.clear();
	}

	@Override
	protected void loadConfig(errorInfo error)
	{
		try
		{
			// Bad base64 or protobuf is reported in error and leaves company_config unset, so
			// callers of getCompanyConfig can get null.
			byte[] form = Base64.getDecoder().decode(getUserValueString(HEALTH_CHECK_FORM_KEY, ""));
			company_config = new HRCompanyConfigERM_HealthCheck(CheckFormData.CheckForm.parseFrom(form));
		}
		catch (Exception e)
		{
			error.addError(new errorItem(e));
		}
	}
}
