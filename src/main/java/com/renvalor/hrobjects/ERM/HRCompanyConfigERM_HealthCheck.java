package com.renvalor.hrobjects.ERM;

import com.renvalor.hrprotobuf.erm.CheckFormData;

/**
 * The health check settings the company gives its users (AP030): the check form.
 */
public class HRCompanyConfigERM_HealthCheck
{
	/**
	 * Fixed at construction; another form needs a new instance.
	 */
	private final CheckFormData.CheckForm health_check_form;

	public HRCompanyConfigERM_HealthCheck(CheckFormData.CheckForm healthCheckForm)
	{
		health_check_form = healthCheckForm;
	}

	public CheckFormData.CheckForm getHealthCheckFormProto()
	{
		return health_check_form;
	}
}
