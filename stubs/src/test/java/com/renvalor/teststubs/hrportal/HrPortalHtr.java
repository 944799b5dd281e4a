/*
 * STAND-IN for the HR portal's HTR servlet that receives the two-way send of the card
 * transactions changed on the device (hftr_fwsmosendcredcardtrans, parameter pOPERATIONS: base64
 * of SendCreditCardTransactionParameter), which can't be had here. It keeps the operations
 * received and answers, in the "payload" of the envelope, a SendCreditCardTransactionResponse:
 * one RecordErrorResponse for each record (refused, with an error, for the transactions the test
 * refused) and, as the server now holds them, the records it took that are not deleted. Served
 * through HrPortalQueue (install).
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HrPortalHtr
{
	public static final String SERVLET_SEND_CREDIT_CARD_TRANS = "hftr_fwsmosendcredcardtrans";

	private final List<SendCreditCardTransactionParameter.Operation> received = Collections.synchronizedList(new ArrayList<>());
	/** card type/card id/transaction number of the transactions the server refuses */
	private final Set<String> refused = new HashSet<>();

	public HrPortalHtr install(HrPortalStandIn portal)
	{
		portal.queue.accept(SERVLET_SEND_CREDIT_CARD_TRANS, this::answerCreditCardTrans);
		return this;
	}

	public void refuseCreditCardTrans(String cardTypeId, String cardId, int transNr)
	{
		refused.add(cardTypeId + "/" + cardId + "/" + transNr);
	}

	/** The operations received, in order. */
	public List<SendCreditCardTransactionParameter.Operation> getReceivedCreditCardTrans()
	{
		return new ArrayList<>(received);
	}

	private void answerCreditCardTrans(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		SendCreditCardTransactionParameter parameter = SendCreditCardTransactionParameter.parseFrom(Base64.getDecoder().decode(p.get("pOPERATIONS")));
		SendCreditCardTransactionResponse.Builder answer = SendCreditCardTransactionResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL));
		for (SendCreditCardTransactionParameter.Operation operation : parameter.getOperationsList())
		{
			received.add(operation);
			String key = operation.getRecord().getKey().getCreditCardId().getCardTypeId() + "/"
					+ operation.getRecord().getKey().getCreditCardId().getCardId() + "/" + operation.getRecord().getKey().getTransNr();
			boolean taken = !refused.contains(key);
			answer.addErrors(WebServiceResponses.RecordErrorResponse.newBuilder()
					.setRowUid(operation.getRecord().getRowUid())
					.setAccepted(taken)
					.setErrorDescription(taken ? "" : "Transaction " + key + " is already in an expense report")
					.setErrorLevel(taken ? CommonEnums.ErrorLevel.SeverityNone : CommonEnums.ErrorLevel.SeverityError));
			if (taken && operation.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addCreditCardsTransactions(operation.getRecord());
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}
}
