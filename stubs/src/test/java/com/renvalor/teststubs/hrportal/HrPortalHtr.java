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
 *  - hftr_fwsmogetdataexpense / hftr_fwsmogetrequestsexpense: the expense data download of the
 *    user / of the approver (pPARAMETERS: base64 of GetDataExpenseParameter); answers the expense
 *    types the test added, the geographic groups with their places, and the expense reports (of the
 *    user / waiting for the approver) that meet the asked range, with their travels, in one chunk;
 *  - hftr_fwsmoadvancerequestsexpense: the approver's decisions on expense reports (pOPERATIONS, a
 *    JSON array); kept and answered OK;
 *  - hftr_fwsmosenddatatravel: the two-way send of the travels (pOPERATIONS: base64 of
 *    SendDataTravelParameter). It keeps the heads, route points and services received and answers a
 *    SendDataTravelResponse: the outcome of each (route points of the rows the test refused are
 *    refused), the records it took, and the tickets the test booked on those travels;
 *  - hftr_fwsmosenddataexpense: the two-way send of the expense drafts changed on the device
 *    (pOPERATIONS: base64 of SendDataExpenseParameter). It keeps the drafts received (with their
 *    attached files) and answers a SendDataExpenseResponse: the outcome of each (the drafts the
 *    test refused are refused, with an error) and the drafts it took that are not deleted;
 *  - hftr_fwsmogetdatatravel: the user's travels download (pPARAMETERS: base64 of
 *    GetDataTravelParameter); answers the travels the test added (heads, routes and the tickets
 *    the test booked on them) whose start date is in the asked range, in one chunk;
 *  - hftr_fwsmogetrequeststravel: the approver's travel requests download (pPARAMETERS: base64 of
 *    GetDataTravelParameter); answers the travel requests the test added (their heads and the
 *    approver's rights) whose start date is in the asked range, in one chunk;
 *  - hftr_fwsmoadvancerequeststravel: the approver's decisions on travel requests (pOPERATIONS, a
 *    JSON array); kept and answered OK;
 *  - hftr_fwsmosendcopytravel: the copy of a travel (pTRAVEL: base64 of HTRTravelIdent); answers the
 *    SendCopyTravelResponse with the new travel head the test prepared for that travel;
 *  - hftr_fwsmogetconfig: the HTR configuration of the calling user, in JSON: "user" (its ids and the
 *    approver flags the test set), "employees" (the user's employees, each an employee of the HTR
 *    modules -- TRAVEL, EXPENSE, PAYIMP -- the user holds, with one row of HTR settings), and the
 *    "companies" settings, "suppliers", "countries", "currencies", financial transaction types
 *    ("fin_trans_types"), travel "reasons" (with the employees' default one) and
 *    "contractual_treatments" the test added;
 *  - hftr_fwsmoreceiptstextrecognition (invented): the receipts recognition of the text read from a
 *    receipt (pTEXT); answers in "receipt" (date ISO 8601, amount, currency_id, vat) what the test
 *    gave for that text (addRecognizedReceipt), error 4 for a text it does not know.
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
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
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
	public static final String SERVLET_GET_DATA_TRAVEL = "hftr_fwsmogetdatatravel";
	public static final String SERVLET_SEND_DATA_EXPENSE = "hftr_fwsmosenddataexpense";
	public static final String SERVLET_GET_REQUESTS_EXPENSE = "hftr_fwsmogetrequestsexpense";
	public static final String SERVLET_ADVANCE_REQUESTS_EXPENSE = "hftr_fwsmoadvancerequestsexpense";
	public static final String SERVLET_GET_REQUESTS_TRAVEL = "hftr_fwsmogetrequeststravel";
	public static final String SERVLET_ADVANCE_REQUESTS_TRAVEL = "hftr_fwsmoadvancerequeststravel";
	public static final String SERVLET_SEND_COPY_TRAVEL = "hftr_fwsmosendcopytravel";
	public static final String SERVLET_GET_CONFIG = "hftr_fwsmogetconfig";

	private final Map<HrHtrData.HTRTravelIdent, HrHtrDataTravel.HTRTravelHeadRecord> travelCopies = Collections.synchronizedMap(new java.util.HashMap<>());

	private final List<HrHtrDataTravel.HTRWorkflowTravelRecord> travelRequests = Collections.synchronizedList(new ArrayList<>());

	private final List<HrWsHtrSendDataTravel.SendDataTravelParameter> receivedTravels = Collections.synchronizedList(new ArrayList<>());
	private final List<HrHtrDataTravel.HTRTravelTicketRecord> tickets = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation> receivedDrafts = Collections.synchronizedList(new ArrayList<>());
	private final Set<String> refusedDrafts = new HashSet<>();
	private final List<HrWsHtrGetDataExpense.HTRReportHeadRecord> reports = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRReportHeadRecord> reportRequests = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRReportTravelRecord> reportTravels = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRReportDocumentRecord> reportDocuments = Collections.synchronizedList(new ArrayList<>());
	private final List<HrHtrDataTravel.HTRTravelHeadRecord> travels = Collections.synchronizedList(new ArrayList<>());
	private final List<HrHtrDataTravel.HTRTravelRouteRecord> routes = Collections.synchronizedList(new ArrayList<>());
	private final Set<Integer> refusedRoutes = new HashSet<>();

	private final List<HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord> transactions = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord> creditCards = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRExpenseTypeRecord> expenseTypes = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRRefundItemRecord> refundItems = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRDocumentTypeRecord> documentTypes = Collections.synchronizedList(new ArrayList<>());
	private final List<HrWsHtrGetDataExpense.HTRPaymentTypeRecord> paymentTypes = Collections.synchronizedList(new ArrayList<>());

	private final List<SendCreditCardTransactionParameter.Operation> received = Collections.synchronizedList(new ArrayList<>());
	/** card type/card id/transaction number of the transactions the server refuses */
	private final Set<String> refused = new HashSet<>();

	private HrPortalStandIn portal;

	private final org.json.JSONArray companyConfigs = new org.json.JSONArray();
	private final org.json.JSONArray suppliers = new org.json.JSONArray();
	private final org.json.JSONArray countries = new org.json.JSONArray();
	private final org.json.JSONArray currencies = new org.json.JSONArray();
	private final org.json.JSONArray finTransTypes = new org.json.JSONArray();
	private final org.json.JSONArray reasons = new org.json.JSONArray();
	private final org.json.JSONArray contractualTreatments = new org.json.JSONArray();
	private String defaultReasonId = "";
	private final List<HrHtrData.HTRGeoGroupRecord> geoGroups = Collections.synchronizedList(new ArrayList<>());
	private final List<HrHtrData.HTRGeoGroupAssocRecord> geoGroupAssocs = Collections.synchronizedList(new ArrayList<>());
	private boolean approverTravel;
	private boolean approverExpense;

	public HrPortalHtr install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_SEND_CREDIT_CARD_TRANS, this::answerCreditCardTrans);
		portal.queue.accept(SERVLET_GET_CREDIT_CARD_TRANS, this::answerGetCreditCardTrans);
		portal.queue.accept(SERVLET_GET_DATA_EXPENSE, this::answerGetDataExpense);
		portal.queue.accept(SERVLET_SEND_DATA_TRAVEL, this::answerSendDataTravel);
		portal.queue.accept(SERVLET_GET_REQUESTS_TRAVEL, this::answerGetRequestsTravel);
		portal.queue.accept(SERVLET_GET_DATA_TRAVEL, this::answerGetDataTravel);
		portal.queue.accept(SERVLET_SEND_DATA_EXPENSE, this::answerSendDataExpense);
		portal.queue.accept(SERVLET_GET_REQUESTS_EXPENSE, (p, okEnvelope) -> answerExpenseData(p, okEnvelope, reportRequests));
		portal.queue.accept(SERVLET_ADVANCE_REQUESTS_EXPENSE);
		portal.queue.accept(SERVLET_ADVANCE_REQUESTS_TRAVEL);
		portal.queue.accept(SERVLET_SEND_COPY_TRAVEL, this::answerSendCopyTravel);
		portal.queue.accept(SERVLET_GET_CONFIG, this::answerGetConfig);
		portal.queue.accept("hftr_fwsmoreceiptstextrecognition", (p, envelope) -> {
			JSONObject receipt = recognizedReceipts.get(p.get("pTEXT"));
			if (receipt == null)
				envelope.put("error_code", 4).put("error_desc", "receipt not recognised");
			else
				envelope.put("receipt", receipt);
		});
		return this;
	}

	/** A card transaction the server holds. */
	public void addCreditCardTrans(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord record)
	{
		transactions.add(record);
	}

	/** A company credit card the server holds (sent with the card transactions). */
	public void addCreditCard(HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord card)
	{
		creditCards.add(card);
	}

	/** An expense type the server holds. */
	public void addExpenseType(HrWsHtrGetDataExpense.HTRExpenseTypeRecord record)
	{
		expenseTypes.add(record);
	}

	/** A document type of a company's expense documents the server holds (sent with the expense data). */
	public void addDocumentType(String companyId, String typeId, String description)
	{
		documentTypes.add(HrWsHtrGetDataExpense.HTRDocumentTypeRecord.newBuilder()
				.setKey(HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(companyId).setTypeId(typeId)).setDescription(description).build());
	}

	/** A payment type of a company's expense documents the server holds (sent with the expense data). */
	public void addPaymentType(String companyId, String typeId, String description)
	{
		paymentTypes.add(HrWsHtrGetDataExpense.HTRPaymentTypeRecord.newBuilder()
				.setKey(HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(companyId).setTypeId(typeId)).setDescription(description).build());
	}

	private final Map<String, JSONObject> recognizedReceipts = new java.util.concurrent.ConcurrentHashMap<>();

	/** What the recognition finds in a receipt with this text. */
	public void addRecognizedReceipt(String text, JSONObject receipt)
	{
		recognizedReceipts.put(text, receipt);
	}

	/** An item of the mileage refund lists (refund type, car type, car model, expense type route) the server holds. */
	public void addRefundItem(HrWsHtrGetDataExpense.HTRRefundItemRecord record)
	{
		refundItems.add(record);
	}

	/** A ticket the server booked for a travel. */
	public void addTravelTicket(HrHtrDataTravel.HTRTravelTicketRecord record)
	{
		tickets.add(record);
	}

	/** An expense report of the user the server holds, with its travels. */
	public void addReport(HrWsHtrGetDataExpense.HTRReportHeadRecord head, HrWsHtrGetDataExpense.HTRReportTravelRecord... travels)
	{
		reports.add(head);
		reportTravels.addAll(java.util.Arrays.asList(travels));
	}

	/** A document of a travel of an expense report the server holds (sent with its report). */
	public void addReportDocument(HrWsHtrGetDataExpense.HTRReportDocumentRecord document)
	{
		reportDocuments.add(document);
	}

	/** An expense report waiting for the approver, with its travels. */
	public void addReportRequest(HrWsHtrGetDataExpense.HTRReportHeadRecord head, HrWsHtrGetDataExpense.HTRReportTravelRecord... travels)
	{
		reportRequests.add(head);
		reportTravels.addAll(java.util.Arrays.asList(travels));
	}

	/** The expense draft with this row uid is refused. */
	public void refuseDraftDocument(String rowUid)
	{
		refusedDrafts.add(rowUid);
	}

	/** The expense drafts received, in order. */
	public List<HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation> getReceivedDrafts()
	{
		return new ArrayList<>(receivedDrafts);
	}

	/** A travel of the user the server holds, with its route. */
	public void addTravel(HrHtrDataTravel.HTRTravelHeadRecord head, HrHtrDataTravel.HTRTravelRouteRecord... route)
	{
		travels.add(head);
		routes.addAll(java.util.Arrays.asList(route));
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
				.setEndOfData(true)
				.addAllCreditCards(new ArrayList<>(creditCards));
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
		answerExpenseData(p, okEnvelope, reports);
	}

	private void answerExpenseData(Map<String, String> p, JSONObject okEnvelope, List<HrWsHtrGetDataExpense.HTRReportHeadRecord> reports) throws Exception
	{
		HrWsHtrGetDataExpense.GetDataExpenseParameter parameter = HrWsHtrGetDataExpense.GetDataExpenseParameter.parseFrom(Base64.getDecoder().decode(p.get("pPARAMETERS")));
		HrWsHtrGetDataExpense.GetDataExpenseResponse.Builder answer = HrWsHtrGetDataExpense.GetDataExpenseResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL))
				.addAllExpenseTypes(new ArrayList<>(expenseTypes))
				.addAllRefundItems(new ArrayList<>(refundItems))
				.addAllDocumentTypes(new ArrayList<>(documentTypes))
				.addAllPaymentTypes(new ArrayList<>(paymentTypes))
				.addAllGeoGroups(new ArrayList<>(geoGroups))
				.addAllGeoGroupAssocs(new ArrayList<>(geoGroupAssocs))
				.setEndOfData(true);
		for (HrWsHtrGetDataExpense.HTRReportHeadRecord report : new ArrayList<>(reports))
		{
			if (report.getEndDate().getJulianDays() < parameter.getStartDate().getJulianDays() || report.getStartDate().getJulianDays() > parameter.getEndDate().getJulianDays())
				continue;
			answer.addReportHeads(report);
			for (HrWsHtrGetDataExpense.HTRReportTravelRecord travel : new ArrayList<>(reportTravels))
				if (travel.getReport().equals(report.getKey()))
					answer.addReportTravels(travel);
			for (HrWsHtrGetDataExpense.HTRReportDocumentRecord document : new ArrayList<>(reportDocuments))
				if (document.getReport().equals(report.getKey()))
					answer.addReportDocuments(document);
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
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
		for (HrWsHtrSendDataTravel.SendDataTravelParameter.TicketOperation ticket : parameter.getTicketsList())
		{
			answer.addErrorsTickets(outcome(ticket.getRecord().getRowUid(), true, ""));
			if (ticket.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addTravelTickets(ticket.getRecord());
		}
		for (HrWsHtrSendDataTravel.SendDataTravelParameter.HotelOperation hotel : parameter.getHotelsList())
		{
			answer.addErrorsHotels(outcome(hotel.getRecord().getRowUid(), true, ""));
			if (hotel.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addTravelHotels(hotel.getRecord());
		}
		for (HrWsHtrSendDataTravel.SendDataTravelParameter.CarRentalOperation car : parameter.getCarRentalsList())
		{
			answer.addErrorsCarRentals(outcome(car.getRecord().getRowUid(), true, ""));
			if (car.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addTravelCarRentals(car.getRecord());
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}

	private void answerSendDataExpense(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrSendDataExpense.SendDataExpenseParameter parameter = HrWsHtrSendDataExpense.SendDataExpenseParameter.parseFrom(Base64.getDecoder().decode(p.get("pOPERATIONS")));
		HrWsHtrSendDataExpense.SendDataExpenseResponse.Builder answer = HrWsHtrSendDataExpense.SendDataExpenseResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL));
		for (HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation document : parameter.getDocumentsList())
		{
			receivedDrafts.add(document);
			boolean taken = !refusedDrafts.contains(document.getRecord().getRowUid());
			answer.addErrors(outcome(document.getRecord().getRowUid(), taken, "Draft " + document.getRecord().getData().getNickname() + " has no amount"));
			if (taken && document.getStatus() != WebServiceResponses.RecordStatus.RecordStatusDeleted)
				answer.addDraftDocuments(document.getRecord());
		}
		okEnvelope.put("payload", Base64.getEncoder().encodeToString(answer.build().toByteArray()));
	}

	private void answerGetDataTravel(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrWsHtrGetDataTravel.GetDataTravelParameter parameter = HrWsHtrGetDataTravel.GetDataTravelParameter.parseFrom(Base64.getDecoder().decode(p.get("pPARAMETERS")));
		HrWsHtrGetDataTravel.GetDataTravelResponse.Builder answer = HrWsHtrGetDataTravel.GetDataTravelResponse.newBuilder()
				.setResponse(WebServiceResponses.WebServiceResponse.newBuilder().setErrorCode(0).setApiLevel(HrPortalStandIn.API_LEVEL))
				.setEndOfData(true);
		for (HrHtrDataTravel.HTRTravelHeadRecord head : new ArrayList<>(travels))
		{
			int start = head.getData().getStartDate().getJulianDays();
			if (start < parameter.getStartDate().getJulianDays() || start > parameter.getEndDate().getJulianDays())
				continue;
			answer.addTravelHeaders(head);
			for (HrHtrDataTravel.HTRTravelRouteRecord route : new ArrayList<>(routes))
				if (route.getKey().getTravel().equals(head.getKey()))
					answer.addTravelRoutes(route);
			for (HrHtrDataTravel.HTRTravelTicketRecord ticket : new ArrayList<>(tickets))
				if (ticket.getKey().getTravel().equals(head.getKey()))
					answer.addTravelTickets(ticket);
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

	/** The HTR settings of a company the configuration download answers (keys named as the columns). */
	public void addCompanyConfig(JSONObject companyConfig)
	{
		companyConfigs.put(companyConfig);
	}

	public void addSupplier(String companyId, String supplierId, String description, String vatNumber, String countryId) throws Exception
	{
		suppliers.put(new JSONObject().put("company_id", companyId).put("supplier_id", supplierId).put("description", description)
				.put("vat_number", vatNumber).put("country_id", countryId));
	}

	/** A country and its currency (sent with the configuration). */
	public void addCountry(String countryId, String description, String iso2, String currencyId) throws Exception
	{
		countries.put(new JSONObject().put("country_id", countryId).put("description", description).put("iso2", iso2).put("currency_id", currencyId));
	}

	/** A currency (sent with the configuration). */
	public void addCurrency(String currencyId, String description, String symbol, int decimals) throws Exception
	{
		currencies.put(new JSONObject().put("currency_id", currencyId).put("description", description).put("symbol", symbol).put("decimals", decimals));
	}

	/** A financial transaction type of a company (sent with the configuration). */
	public void addFinancialTransactionType(String companyId, String typeId, String description) throws Exception
	{
		finTransTypes.put(new JSONObject().put("company_id", companyId).put("type_id", typeId).put("description", description));
	}

	/** A travel reason of a company; the default reason of the user's employees when isDefault. */
	public void addReason(String companyId, String reasonId, String description, boolean isDefault) throws Exception
	{
		reasons.put(new JSONObject().put("company_id", companyId).put("reason_id", reasonId).put("description", description));
		if (isDefault)
			defaultReasonId = reasonId;
	}

	public void addContractualTreatment(String companyId, String treatmentId, String description) throws Exception
	{
		contractualTreatments.put(new JSONObject().put("company_id", companyId).put("treatment_id", treatmentId).put("description", description));
	}

	/** A geographic group of a company with a place in it, a country or a city of it (sent with the expense data). */
	public void addGeoGroup(String companyId, String geoGroupId, String description, String countryId, String cityId)
	{
		HrHtrData.HTRGeoGroupIdent group = HrHtrData.HTRGeoGroupIdent.newBuilder().setCompanyId(companyId).setGeoGroupId(geoGroupId).build();
		geoGroups.add(HrHtrData.HTRGeoGroupRecord.newBuilder().setKey(group).setData(HrHtrData.HTRGeoGroupData.newBuilder().setDescription(description)).build());
		geoGroupAssocs.add(HrHtrData.HTRGeoGroupAssocRecord.newBuilder()
				.setKey(HrHtrData.HTRGeoGroupAssocIdent.newBuilder().setCompanyId(companyId).setCountryId(countryId).setCityId(cityId))
				.setData(HrHtrData.HTRGeoGroupAssocData.newBuilder().setGeoGroupId(group)).build());
	}

	/** The user approves travels / expenses. */
	public void setApprover(boolean travel, boolean expense)
	{
		approverTravel = travel;
		approverExpense = expense;
	}

	private void answerGetConfig(Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		HrPortalStandIn.User user = portal.findUser(p.get("pUSERNAME"));
		JSONObject ids = new JSONObject().put("user_id", user.userId).put("sbj_company_id", user.subjectCompanyId).put("subject_id", user.subjectId);
		okEnvelope.put("user", new JSONObject(ids.toString()).put("is_approver_travel", approverTravel).put("is_approver_expense", approverExpense));
		org.json.JSONArray modules = new org.json.JSONArray();
		for (String module : new String[] { "TRAVEL", "EXPENSE", "PAYIMP" })
			if (user.modules.containsKey(module))
				modules.put(module);
		JSONObject history = new JSONObject().put("start_date", "").put("end_date", "").put("can_new_expense", true)
				.put("can_new_travel", true).put("domestic_currency_id", "EUR").put("default_reason_id", defaultReasonId);
		org.json.JSONArray employees = new org.json.JSONArray();
		for (String[] e : user.employees) // company, employee, hire yyyymmdd, default
			employees.put(new JSONObject(ids.toString()).put("name", user.firstName).put("surname", user.lastName)
					.put("company_id", e[0]).put("employee_id", e[1])
					.put("hire_date", e[2].substring(0, 4) + "-" + e[2].substring(4, 6) + "-" + e[2].substring(6, 8))
					.put("default", Boolean.parseBoolean(e[3])).put("modules", modules).put("history", new org.json.JSONArray().put(history)));
		okEnvelope.put("employees", employees).put("companies", companyConfigs).put("suppliers", suppliers)
				.put("countries", countries).put("currencies", currencies).put("fin_trans_types", finTransTypes)
				.put("reasons", reasons).put("contractual_treatments", contractualTreatments);
	}
}
