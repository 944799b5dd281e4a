/*
 * Sends saved health check answers through the HR queue and handles the outcome per record.
 * addSendParameters turns the task user's rows into CheckAnswerRecords and keeps their row uids.
 * deserialize reads the protobuf answer into HRwsERMSendCheckAnswerResponse, and processResponse
 * matches the refused row uids of that answer against sent. processResponse casts the response, so
 * it relies on deserialize having built that type.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrremotedatalib.ws.HRwsERMSendCheckAnswerResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory): when the queue runs it, the health
 * checks the task's user saved on the device (ERMCheckAnswer.iterateWebService) are sent as
 * pOPERATIONS (SendCheckAnswersParameter); the records the answer accepts become unchanged rows
 * again, the refused ones are the web-service errors of the task.
 */
public class HRwsERMSendCheckAnswerClient extends HRWebServiceMobileClientQueueable
{
	public static final String SERVLET_NAME = "usws_fwbmosendcheckanswers";
	public static final String PAYLOAD_PARAMETER = "pOPERATIONS";

	private int ws_user_id;
	private String ws_username = "";
	/**
	 * Row uids of the last payload; the answer's record errors name records by the same uid.
	 */
	private final List<String> sent = new ArrayList<>();

	public HRwsERMSendCheckAnswerClient()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		super.LoadWebserviceParameters(task, ei);
		ws_username = task.getUserName();
		HRUser user = HRUser.getUserByName(ws_username, new errorInfo());
		// An unknown user name gives id 0, and the lookup's errors stay out of ei.
		ws_user_id = user == null ? 0 : user.getUserId();
	}

	@Override
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		sent.clear();
		CheckFormData.SendCheckAnswersParameter.Builder records = CheckFormData.SendCheckAnswersParameter.newBuilder();
		ERMCheckAnswer row = new ERMCheckAnswer();
		row.setWebServiceUser(ws_user_id, ws_username);
		DbIteratorContainer iterator = new DbIteratorContainer();
		while (ei.isAllOk() && row.iterateWebService(iterator, ei))
		{
			// The result of toProto is cast to CheckAnswerRecord, the type the payload's record
			// list takes.
			records.addRecords((CheckFormData.CheckAnswerRecord) row.toProto());
			sent.add(row.getRowUID());
		}
		iterator.getStmtIterate().close(ei);
		if (!ei.isAllOk() || sent.isEmpty())
			return false;
		ParameterInjectorProtobuf payload = new ParameterInjectorProtobuf(PAYLOAD_PARAMETER, records.build());
		parameters.put(payload.getName(), payload.getValue());
		return true;
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsERMSendCheckAnswerResponse response = new HRwsERMSendCheckAnswerResponse();
		response.setRawResponse(body);
		// The raw body is kept first, then decoded to bytes and parsed as a
		// SendCheckAnswersResponse, which becomes the payload.
		response.writePayload(CheckFormData.SendCheckAnswersResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}

	@Override
	protected void processResponse(IZWebServiceResponse response, errorInfo ei)
	{
		List<String> refused = new ArrayList<>();
		// Only errors with accepted false count; an accepted record that carries a description
		// adds no error.
		for (com.renvalor.commonprotobuf.WebServiceResponses.RecordErrorResponse error : ((HRwsERMSendCheckAnswerResponse) response).getErrors())
			if (!error.getAccepted())
			{
				refused.add(error.getRowUid());
				webServiceErrorInfo.addError(new errorItem(error.getErrorDescription()));
			}
		for (String rowUid : sent)
		{
			ERMCheckAnswer row = new ERMCheckAnswer();
			// Example: sent holds A, B and C, and the answer refuses B. A and C get local_modified
			// 0, while B keeps its local change and its description becomes an error of the task.
			if (!refused.contains(rowUid) && row.getByRowUid(rowUid, ei))
			{
				row.setLocalModified(0);
				row.doReplace(ei);
			}
		}
	}
}
