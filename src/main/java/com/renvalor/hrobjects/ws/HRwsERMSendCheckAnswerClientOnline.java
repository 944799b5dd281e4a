/*
 * Sends one ERM check answer as an immediate call, reusing the servlet name and payload parameter
 * constants of HRwsERMSendCheckAnswerClient. At injection the answer is wrapped alone in a
 * SendCheckAnswersParameter message. The reply body is decoded into an
 * HRwsERMSendCheckAnswerResponse that carries the parsed SendCheckAnswersResponse.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrremotedatalib.ws.HRwsERMSendCheckAnswerResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.Collections;

/**
 * Sends one health check right away (not through the queue), to the servlet of
 * HRwsERMSendCheckAnswerClient; the answer (HRwsERMSendCheckAnswerResponse) tells whether the
 * record was accepted.
 */
public class HRwsERMSendCheckAnswerClientOnline extends HRWebServiceMobileClient
{
	private final ERMCheckAnswer answer;

	public HRwsERMSendCheckAnswerClientOnline(ERMCheckAnswer answer)
	{
		super(Collections.singletonList(HRWebApplication.ERM), HRwsERMSendCheckAnswerClient.SERVLET_NAME);
		this.answer = answer;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// The result of toProto is cast to CheckAnswerRecord, so it must be that message type or a
		// ClassCastException is thrown. The request always holds exactly one record.
		CheckFormData.SendCheckAnswersParameter parameter = CheckFormData.SendCheckAnswersParameter.newBuilder()
				.addRecords((CheckFormData.CheckAnswerRecord) answer.toProto())
				.build();
		addParameterInjector(new ParameterInjectorProtobuf(HRwsERMSendCheckAnswerClient.PAYLOAD_PARAMETER, parameter));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsERMSendCheckAnswerResponse response = new HRwsERMSendCheckAnswerResponse();
		// Stored first because decodeAsProtobufByteArray takes no argument and works on this body.
		// A body that does not parse makes parseFrom throw out of deserialize.
		response.setRawResponse(body);
		response.writePayload(CheckFormData.SendCheckAnswersResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
