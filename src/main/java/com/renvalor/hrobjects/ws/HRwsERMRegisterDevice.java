package com.renvalor.hrobjects.ws;

import android.os.Build;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * ERM device registration: registers the device (pDEVICEID of every call, with its model in
 * pDEVICEMODEL) for the user; the answer tells whether the site has locked the device (JSON, see
 * HRdtoRegisterDevice).
 */
public class HRwsERMRegisterDevice extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmoregisterdevice";
	public static final String P_DEVICEMODEL = "pDEVICEMODEL";

	public HRwsERMRegisterDevice()
	{
		super(Collections.singletonList(HRWebApplication.ERM), SERVLET_NAME);
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// The model text is the manufacturer, one space, then the model. pDEVICEMODEL follows the
		// base parameters.
		addParameterInjector(new ParameterInjectorString(P_DEVICEMODEL, Build.MANUFACTURER + " " + Build.MODEL));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// The registration answer is plain JSON, decoded without credentials.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
