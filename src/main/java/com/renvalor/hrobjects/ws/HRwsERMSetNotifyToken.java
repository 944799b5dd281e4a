/*
 * Sends the device's notification token and messaging service id to a named ERM remote method. The
 * values are packed into a protobuf message passed as one parameter, and the reply is read as a
 * plain string.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrprotobuf.erm.HrWsErmSendNotifyToken;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;
import com.renvalor.zobjects.webservices.ZWebServiceResponseString;

import java.util.Collections;

public class HRwsERMSetNotifyToken extends HRWebServiceMobileClient {

	int messaging_service_id;
	String notify_token;

	/**
	 * The constructor only stores the two values. They are used when injectSelfParameters builds
	 * the message.
	 */
	public HRwsERMSetNotifyToken(int messaging_service_id, String notifyToken) {

		super(Collections.singletonList(HRWebApplication.ERM), "usws_fwbmosetnotifytoken2");
		this.messaging_service_id = messaging_service_id;
		this.notify_token = notifyToken;
	}

	@Override
    public void injectSelfParameters(errorInfo error) {
		// Base parameters are added first, then the protobuf payload under the name pOPERATIONS.
		super.injectSelfParameters(error);
		//parametro pOPERATIONS da codificare con protobuf
		final HrWsErmSendNotifyToken.SendNotifyTokenParameter parameter= HrWsErmSendNotifyToken.SendNotifyTokenParameter.newBuilder()
				.setApiLevel(0)
				.setNotifyToken(this.notify_token)
				.setMessagingServiceId(this.messaging_service_id)
				.setAppBuildType(CurrentBuildContext.get().getAppBuildType())
				.setDeviceTimezone(ZPrefsContext.get().getTimeZoneOffsetString())
				.build();

		this.addParameterInjector(new ParameterInjectorProtobuf("pOPERATIONS",parameter));
	}

	@Override
	protected IZWebServiceResponse deserialize(String soap_deserialized) throws Exception {
		// The reply is decoded as a plain string response and not parsed further.
		return new ZWebServiceResponseString().decode(soap_deserialized);
	}
}
