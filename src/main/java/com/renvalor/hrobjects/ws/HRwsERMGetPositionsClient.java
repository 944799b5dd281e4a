package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ERM stamping positions of the company (JSON "positions": [{id, title, latitude, longitude,
 * radius, nfc_tag}]), asked with the check code of the data the device holds (pCHECKCODE); an
 * answer "no_changes" means the device is up to date.
 */
public class HRwsERMGetPositionsClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmogetpositions";
	public static final String P_CHECKCODE = "pCHECKCODE";
	public static final String JSON_POSITIONS = "positions";

	/** parameters given by the caller before execute */
	private final List<IParameterInjector> callerParameters = new ArrayList<>();
	/**
	 * Whether execute began with no error. It is false until execute runs.
	 */
	private boolean executed;
	private boolean injecting;

	public HRwsERMGetPositionsClient()
	{
		super(Collections.singletonList(HRWebApplication.ERM), SERVLET_NAME);
	}

	@Override
	public void addParameterInjector(IParameterInjector injector)
	{
		// Outside injectSelfParameters, injectors are held back, so the caller's parameters are
		// added after the base's own ones.
		if (injecting)
			super.addParameterInjector(injector);
		else
			callerParameters.add(injector);
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		// While this is set, injectors added by the base's own injection go straight through
		// instead of into callerParameters.
		injecting = true;
		super.injectSelfParameters(error);
		for (IParameterInjector injector : callerParameters)
			super.addParameterInjector(injector);
		injecting = false;
	}

	@Override
	public void execute(errorInfo error)
	{
		// Records the state on entry only, so an error raised by the call itself leaves executed
		// true.
		executed = error.isAllOk();
		super.execute(error);
	}

	/** The call did not run (errors before it). */
	public boolean isExecutionSkipped()
	{
		return !executed;
	}

	/** An OK answer with data the device does not hold yet. */
	public boolean hasChanges()
	{
		IZWebServiceResponse response = getResponseObject();
		// False with no response, an error answer or a no-changes answer.
		return response != null && response.OK() && !response.hasNoChanges();
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}
}
