/*
 * STAND-IN for the HR portal's HTR servlets, which can't be had here. Served through HrPortalQueue
 * (install), so every call is authenticated and kept:
 *  - hftr_fwsmosendcredcardtrans: the two-way send of the card transactions changed on the device
 *    (parameter pOPERATIONS: base64 of SendCreditCardTransactionParameter). It keeps the operations
 *    received and answers, in the "payload" of the envelope, a SendCreditCardTransactionResponse:
 *    one RecordErrorResponse for each record (refused, with an error, for the transactions the test
 *    refused) and, as the server now holds them, the records it took that are not deleted;
 *  - hftr_fwsmogetcredcardtrans: the card transactions download (pPARAMETERS: base64 of
 *    GetCreditCardTransactionsParameter); answers the transactions the test added whose reference
 *    date is in the asked range, in one chunk;
 *  - hftr_fwsmogetdataexpense: the expense data download (pPARAMETERS: base64 of
 *    GetDataExpenseParameter); answers the expense types the test added, in one chunk;
 *  - hftr_fwsmosenddatatravel: the two-way send of the travels (pOPERATIONS: base64 of
 *    SendDataTravelParameter). It keeps the heads and route points received and answers a
 *    SendDataTravelResponse: the outcome of each (route points of the rows the test refused are
 *    refused), the heads and route points it took, and the tickets the test booked on those travels;
 *  - hftr_fwsmogetrequeststravel: the approver's travel requests download (pPARAMETERS: base64 of
 *    GetDataTravelParameter); answers the travel requests the test added (their heads and the
 *    approver's rights) whose start date is in the asked range, in one chunk;
 *  - hftr_fwsmoadvancerequeststravel: the approver's decisions on travel requests (pOPERATIONS, a
 *    JSON array); kept and answered OK;
 *  - hftr_fwsmosendcopytravel: the copy of a travel (pTRAVEL: base64 of HTRTravelIdent); answers the
 *    SendCopyTravelResponse with the new travel head the test prepared for that travel.
 */
package com.renvalor.teststubs.hrportal;

import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCopyDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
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
	public static final String SERVLET_GET_CREDIT_CARD_TRANS = "hftr_fwsmogetcredcardtrans";
	public static final String SERVLET_GET_DATA_EXPENSE = "hftr_fwsmogetdataexpense";
	public static final String SERVLET_SEND_DATA_TRAVEL = "hftr_fwsmosenddatatravel";
	public static final String SERVLET_GET_REQUESTS_TRAVEL = "hftr_fwsmogetrequeststravel";
	public static final String SERVLET_ADVANCE_REQUESTS_TRAVEL = "hftr_fwsmoadvancerequeststravel";
	public static final String SERVLET_SEND_COPY_TRAVEL = "hftr_fwsmosendcopytravel";

	private final Map<HrHtrData.HTRTravelIdent, HrHtrDataTravel.HTRTravelHeadRecord> travelCopies = Collections.synchronizedMap(new java.util.HashMap<>());

	private final List<HrHtrDataTravel.HTRWorkflowTravelRecord> travelRequests = Collections.synchronizedList(new ArrayList<>());

	private final List<HrWsHtrSendDataTravel.SendDataTravelParameter> receivedTravels = Collections.synchronizedList(new ArrayList<>());
	private final List<HrHtrDataTravel.HTRTravelTicketRecord> tickets = Collections.synchronizedList(new ArrayList<>());
	private final Set<Integer> refusedRoutes = new HashSet<>();

	private final List<HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord> transactions = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRExpenseTypeRecord> expenseTypes = Collections.synchronizedList(new ArrayList<>());

	private final List<SendCreditCardTransactionParameter.Operation> received = Collections.synchronizedList(new ArrayList<>());
	/** card type/card id/transaction number of the transactions the server refuses */
	private final Set<String> refused = new HashSet<>();

	private HrPortalStandIn portal;

	public HrPortalHtr install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_SEND_CREDIT_CARD_TRANS, this::answerCreditCardTrans);
		portal.queue.accept(SERVLET_GET_CREDIT_CARD_TRANS, this::answerGetCreditCardTrans);
		portal.queue.accept(SERVLET_GET_DATA_EXPENSE, this::answerGetDataExpense);
		portal.queue.accept(SERVLET_SEND_DATA_TRAVEL, this::answerSendDataTravel);
		portal.queue.accept(SERVLET_GET_REQUESTS_TRAVEL, this::answerGetRequestsTravel);
		portal.queue.accept(SERVLET_ADVANCE_REQUESTS_TRAVEL);
		portal.queue.accept(SERVLET_SEND_COPY_TRAVEL, this::answerSendCopyTravel);
		return this;
	}

	/** A card transaction the server holds. */
	public void addCreditCardTrans(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord record)
	{
		transactions.add(record);
	}

	/** An expense type the server holds. */
	public void addExpenseType(HrWsHtrGetDataExpense.HTRExpenseTypeRecord record)
	{
		expenseTypes.add(record);
	}

	/** A ticket the server booked for a travel. */
	public void addTravelTicket(HrHtrDataTravel.HTRTravelTicketRecord record)
	{
		tickets.add(record);
	}

	/** A travel waiting for the approver, with the approver's rights on it. */
	public void addTravelRequest(HrHtrDataTravel.HTRWorkflowTravelRecord record)
	{
		travelRequests.add(record);
	}

	/** The new travel the server makes when asked to copy the travel. */
	public void setTravelCopy(HrHtrData.HTRTravelIdent travel, HrHtrDataTravel.HTRTravelHeadRecord copy)
	{
		travelCopies.put(travel, copy);
	}

	/** The route points with this row number are refused. */
	public void refuseTravelRoute(int rowNr)
	{
		refusedRoutes.add(rowNr);
	}

	/** The travel sends received, in order. */
	public List<HrWsHtrSendDataTravel.SendDataTravelParameter> getReceivedTravels()
	{
		return new ArrayList<>(receivedTravels);
	}

	public void clearExpenseTypes()
	{
		expenseTypes.clear();
	}

	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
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

	private void answerGetCreditCardTrans(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsParameter parameter = HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsParameter
				.parseFrom(Base64.getDecoder().decode(p.get("pPARAMETERS")));
		HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse.Builder answer = HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL))
				.setEndOfData(true);
		for (HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord record : new ArrayList<>(transactions))
		{
			int day = record.getData().getRefDate().getJulianDays();
			if (day >= parameter.getStartDate().getJulianDays() && day <= parameter.getEndDate().getJulianDays())
				answer.addCreditCardsTransactions(record);
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}

	private void answerGetDataExpense(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrGetDataExpense.GetDataExpenseResponse answer = HrWsHtrGetDataExpense.GetDataExpenseResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL))
				.addAllExpenseTypes(new ArrayList<>(expenseTypes))
				.setEndOfData(true)
				.build();
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.toByteArray()));
	}

	private static WebServiceResponses.RecordErrorResponse outcome(String rowUid, boolean taken, String error)
	{
		return WebServiceResponses.RecordErrorResponse.newBuilder().setRowUid(rowUid).setAccepted(taken)
				.setErrorDescription(taken ? "" : error)
				.setErrorLevel(taken ? CommonEnums.ErrorLevel.SeverityNone : CommonEnums.ErrorLevel.SeverityError).build();
	}

	private void answerSendDataTravel(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrSendDataTravel.SendDataTravelParameter parameter = HrWsHtrSendDataTravel.SendDataTravelParameter.parseFrom(Base64.getDecoder().decode(p.get("pOPERATIONS")));
		receivedTravels.add(parameter);
		HrWsHtrSendDataTravel.SendDataTravelResponse.Builder answer = HrWsHtrSendDataTravel.SendDataTravelResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL));
		for (HrWsHtrSendDataTravel.SendDataTravelParameter.HeadOperation head : parameter.getHeadsList())
		{
			answer.addErrors(outcome(head.getRecord().getRowUid(), true, ""));
			if (head.getStatus() == WebServiceResponses.RecordStatus.RecordStatusDeleted)
				continue;
			answer.addTravelHeaders(head.getRecord());
			for (HrHtrDataTravel.HTRTravelTicketRecord ticket : new ArrayList<>(tickets))
				if (ticket.getKey().getTravel().equals(head.getRecord().getKey()))
					answer.addTravelTickets(ticket);
		}
		for (HrWsHtrSendDataTravel.SendDataTravelParameter.RouteOperation route : parameter.getRoutesList())
		{
			boolean taken = !refusedRoutes.contains(route.getRecord().getKey().getRowNr());
			answer.addErrorsRoutes(outcome(route.getRecord().getRowUid(), taken, "Route point " + route.getRecord().getKey().getRowNr() + " is outside the travel's dates"));
			if (taken && route.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addTravelRoutes(route.getRecord());
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}

	private void answerGetRequestsTravel(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrGetDataTravel.GetDataTravelParameter parameter = HrWsHtrGetDataTravel.GetDataTravelParameter.parseFrom(Base64.getDecoder().decode(p.get("pPARAMETERS")));
		HrWsHtrGetDataTravel.GetDataTravelResponse.Builder answer = HrWsHtrGetDataTravel.GetDataTravelResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL))
				.setEndOfData(true);
		for (HrHtrDataTravel.HTRWorkflowTravelRecord request : new ArrayList<>(travelRequests))
		{
			int start = request.getData().getHead().getData().getStartDate().getJulianDays();
			if (start < parameter.getStartDate().getJulianDays() || start > parameter.getEndDate().getJulianDays())
				continue;
			answer.addTravelWorkflows(request);
			answer.addTravelHeaders(request.getData().getHead());
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}

	private void answerSendCopyTravel(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrHtrData.HTRTravelIdent travel = HrHtrData.HTRTravelIdent.parseFrom(Base64.getDecoder().decode(p.get("pTRAVEL")));
		HrWsHtrSendCopyDataTravel.SendCopyTravelResponse.Builder answer = HrWsHtrSendCopyDataTravel.SendCopyTravelResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL));
		if (travelCopies.containsKey(travel))
			answer.addTravelHeaders(travelCopies.get(travel));
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}
}
