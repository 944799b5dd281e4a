/*
 * Tests the expense flows against a local portal server whose logged-in user is set up by
 * HtrLoggedUser for EXPENSE. Drafts are built and saved locally, and each save queues a send.
 * runQueue() then runs every queued task through the sender that HRQueueableSendHelperFactory
 * picks by task type. The other tests add portal data (expense types, countries, currencies,
 * reports, cards and their transactions), log in and run the download units synchronously. They
 * then check what the listers and draft objects offer: mandatory notes, a fixed amount by date, a
 * currency by country, linking a card transaction to a report travel, and the approver's decision.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetCreditCardTransactions;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetRequestsExpense;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Expenses: the drafts saved by the employee are sent by HRwsHTRSendDataExpenseClient (the portal
 * refuses one: it keeps its error and stays to send); the expense reports come with the expense
 * data download (the approver's with HRduHTRGetRequestsExpense) and the approver's decision on one
 * goes with HRwsHTRAdvanceRequestsExpenseClient.
 */
@RunWith(AppRunner.class)
public class ExpenseDataTest {

    /**
     * Report 5 of 2024 of company C1; every report built by report() uses this key.
     */
    private static final HrHtrData.HTRReportIdent REPORT = HrHtrData.HTRReportIdent.newBuilder().setCompanyId("C1").setYear(2024).setReportNr(5).build();
    /**
     * All of 2024, the range for every download and filter here, so the April dates fall inside
     * it.
     */
    private static final HRDateRange YEAR = new HRDateRange(new HRDate(2024, 1, 1), new HRDate(2024, 12, 31));

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        // HtrLoggedUser.startPortal starts the server for the EXPENSE context.
        portal = HtrLoggedUser.startPortal("EXPENSE");
        htr = new HrPortalHtr().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Tests call this after they have added their portal data; draftOfType follows the same order.
     */
    private void login() throws Exception {
        HtrLoggedUser.login(portal, "EXPENSE");
    }

    /** Runs the queued tasks as HRQueueService does. */
    private static void runQueue(errorInfo ei) {
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        while (task.iterateTasks(tasks, ei)) {
            // The sender is chosen by the task's type, so one loop runs any mix of queued sends.
            // The method does not assert on ei and leaves that to the caller.
            IHRQueuableSendHelper sender = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
            sender.LoadWebserviceParameters(task, ei);
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
    }

    /**
     * Builds a report head with UID report-5 covering April 2024. The tests use E7 for the reports
     * of the expense download and E9 for one waiting for the approver.
     */
    private static HrWsHtrGetDataExpense.HTRReportHeadRecord report(String employeeId) {
        return HrWsHtrGetDataExpense.HTRReportHeadRecord.newBuilder().setRowUid("report-5").setCrc(ProtobufConverters.buildCrcHex(5))
                .setKey(REPORT).setEmployeeId(employeeId)
                .setStartDate(ProtobufConverters.parse(new HRDate(2024, 4, 1))).setEndDate(ProtobufConverters.parse(new HRDate(2024, 4, 30)))
                .build();
    }

    @Test
    public void savedDraftsAreSentAndARefusedOneKeepsItsError() throws Exception {
        login();
        errorInfo ei = new errorInfo();
        // Two new drafts; their invoice numbers T-1 and H-2 tell them apart in what the server
        // received.
        HTRDraftDocumentManager taxi = HTRDraftDocumentManager.factoryNew(ei);
        HTRDraftDocumentManager hotel = HTRDraftDocumentManager.factoryNew(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        taxi.getDocument().setInvoiceNumber("T-1");
        hotel.getDocument().setInvoiceNumber("H-2");
        // The hotel draft's row UID is known before it is saved, so its refusal can be set on the
        // server in advance.
        htr.refuseDraftDocument(((HTRDraftDocument) hotel.getDocument()).getRowUID());
        // Each save queues a send of its own.
        taxi.doUserSaveDraft(ei);
        hotel.doUserSaveDraft(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // Both drafts are pending before the queue runs.
        assertEquals(2, new HRwsHTRSendDataExpenseClient().countSendPendingObjects(ei));

        runQueue(ei);

        // each save queued a send: the first sends both drafts, the second the refused one again
        assertEquals(3, htr.getReceivedDrafts().size());
        assertEquals(((HTRDraftDocument) hotel.getDocument()).getRowUID(), htr.getReceivedDrafts().get(2).getRecord().getRowUid());
        // The first received record is the taxi draft, whose invoice number travels in the
        // document's invoice head.
        assertEquals("T-1", htr.getReceivedDrafts().get(0).getRecord().getData().getDocument().getInvoiceHead().getInvoiceNumber());
        HTRDraftDocument taken = new HTRDraftDocument(null);
        assertTrue(taken.getByRowUid(((HTRDraftDocument) taxi.getDocument()).getRowUID(), ei));
        // The taken draft is clean, while the refused one is still inserted and carries the error,
        // which leaves a count of 1 pending.
        assertEquals(DbBidirectionalDao.LOCAL_UNCHANGED, taken.getLocalModified());
        HTRDraftDocument refused = new HTRDraftDocument(null);
        assertTrue(refused.getByRowUid(((HTRDraftDocument) hotel.getDocument()).getRowUID(), ei));
        assertEquals(DbBidirectionalDao.LOCAL_INSERTED, refused.getLocalModified());
        assertTrue(refused.hasErrorStatus());
        assertEquals(1, new HRwsHTRSendDataExpenseClient().countSendPendingObjects(ei));
        // both drafts can take a card transaction
        List<IHTRDocumentManagerBO> attachable = HTRLister.doListAttachableDocumentManagerBO(null, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals(2, attachable.size());
    }

    /** The expense type on the portal, of company C1, as set; a new draft of it, loaded as the drafts list loads it. */
    private IHTRDocumentManagerBO draftOfType(HrHtrData.HTRExpenseTypeData.Builder type, HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount... fixed) throws Exception {
        // Expense type T1 of C1 can be added and carries the caller's flags and fixed amounts; a
        // document type and a payment type of C1 are added next to it.
        htr.addExpenseType(HrWsHtrGetDataExpense.HTRExpenseTypeRecord.newBuilder().setData(type.setId(HrHtrData.HTRExpenseTypeIdent.newBuilder()
                .setCompanyId("C1").setTypeId("T1")).setCanAdd(true)).addAllFixedAmounts(java.util.Arrays.asList(fixed)).build());
        htr.addDocumentType("C1", "RIC", "Receipt");
        htr.addPaymentType("C1", "CASH", "Cash");
        login();
        errorInfo ei = new errorInfo();
        // The download runs synchronously, so its data is stored by the time the call returns.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetDataExpense(YEAR), null, ei);
        // ExpenseRefundTest.newDraft makes a draft of type T1, and the first draft in the list is
        // returned.
        ExpenseRefundTest.newDraft("T1", ei);
        List<IHTRDocumentManagerBO> drafts = HTRLister.doListConcreteDocumentManagerBO(null, true, false, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return drafts.get(0);
    }

    @Test
    public void aDraftOfATypeWithMandatoryNotesIsRefusedWithoutNotes() throws Exception {
        IHTRDocumentManagerBO draft = draftOfType(HrHtrData.HTRExpenseTypeData.newBuilder().setHasMandatoryNotes(true));
        // An amount is set, yet without notes the save is still refused.
        draft.getDocument().AmountBlock().setAmountValue(20);
        errorInfo ei = new errorInfo();
        assertFalse(draft.canUserSaveDraft(RuntimeEnvironment.getApplication(), ei));
        // The first error carries tag 120, and the test checks that tag rather than any message
        // text.
        assertEquals(120, ei.getErrorsList().get(0).getTag());
        draft.getDocument().doSetNotes("To the airport", ei);
        // A new errorInfo is used here, so the error left in ei by the refused check does not
        // count.
        assertTrue(draft.canUserSaveDraft(RuntimeEnvironment.getApplication(), new errorInfo()));
    }

    @Test
    public void aFixedAmountTypeSetsTheAmountOfTheDate() throws Exception {
        // Two fixed amounts by date: 10 from 2000 to 2019, and 15 from 2020 to 2099.
        IHTRDocumentManagerBO draft = draftOfType(HrHtrData.HTRExpenseTypeData.newBuilder().setHasFixedAmount(true),
                HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount.newBuilder().setStartDate(ProtobufConverters.parse(new HRDate(2000, 1, 1)))
                        .setEndDate(ProtobufConverters.parse(new HRDate(2019, 12, 31))).setAmount(10).build(),
                HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount.newBuilder().setStartDate(ProtobufConverters.parse(new HRDate(2020, 1, 1)))
                        .setEndDate(ProtobufConverters.parse(new HRDate(2099, 12, 31))).setAmount(15).build());
        errorInfo ei = new errorInfo();
        // Setting today's date picks the period that contains it; any date from 2020 to 2099 is in
        // the second, so both the document amount and its expense become 15.
        draft.getDocument().doSetDate(HRDate.today(), ei);
        assertEquals(15, draft.getDocument().AmountBlock().getAmountValue(), 0.001);
        assertEquals(15, ((HTRDraftExpense) draft.getExpenses().get(0)).getAmount(), 0.001);
    }

    @Test
    public void aDownloadedCountryAndCurrencyAreOfferedAndUsed() throws Exception {
        // Country CH with ISO code CH and currency CHF, and the currency CHF with the symbol Fr.
        htr.addCountry("CH", "Switzerland", "CH", "CHF");
        htr.addCurrency("CHF", "Swiss franc", "Fr.", 2);
        login();
        errorInfo ei = new errorInfo();
        // the invoice supplier's country picker offers it; a QR invoice's country code finds it
        assertEquals("Switzerland", HRCountry.getAllCountries(ei).get(0).getDescription());
        assertEquals("CH", HRCountry.getCountryByIso2("CH", ei).getCountryId());
        // a document of the country is in its currency, written with its symbol
        IHTRDocumentManagerBO draft = HTRLister.factoryNewDraft(ei);
        // Setting the currency from country CH gives the document that country's currency, which
        // is shown by its symbol.
        draft.getDocument().doSetCurrencyByCountry("CH", ei);
        assertEquals("Fr.", draft.getDocument().AmountBlock().getAmountCurrency().getItemViewTitle(RuntimeEnvironment.getApplication()));
    }

    /** Downloads the expense data and the card transactions; the one card transaction, as listed. */
    private static IHTRCreditCardTrans downloadCardTransaction() {
        // Downloads the expense data first, then the card transactions, both for 2024, and lists
        // them through an EXPENSE filter on the same year.
        errorInfo ei = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetDataExpense(YEAR), null, ei);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetCreditCardTransactions(YEAR), null, ei);
        HTRFilter filter = new HTRFilter("EXPENSE", false);
        filter.setDates(YEAR);
        List<IHTRCreditCardTrans> list = HTRLister.doListCreditCardTransactions(filter, false, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return list.get(0);
    }

    @Test
    public void aCardTransactionLinkedToAReportTravelStaysLinkedAfterADownload() throws Exception {
        // Type PC of C1 is what lets card transactions go to travels, and report 5 with travel 1
        // gives a travel to attach to.
        htr.addFinancialTransactionType("C1", "PC", "Card payments of travels");
        htr.addReport(report("E7"), HrWsHtrGetDataExpense.HTRReportTravelRecord.newBuilder().setRowUid("report-5-1")
                .setCrc(ProtobufConverters.buildCrcHex(51)).setReport(REPORT).setReportTravelNr(1).build());
        HrHtrData.HTRCreditCardIdent card = HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId("VISA").setCardId("4000").build();
        // The card's payment type is C1/CC, and its one transaction is dated 12 April 2024, inside
        // report 5.
        htr.addCreditCard(HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord.newBuilder().setKey(card)
                .setPaymentType(HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId("C1").setTypeId("CC")).build());
        htr.addCreditCardTrans(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord.newBuilder().setRowUid("uid-1").setCrc(ProtobufConverters.buildCrcHex(1))
                .setKey(HrHtrData.HTRCreditCardTransIdent.newBuilder().setCreditCardId(card).setTransNr(1))
                .setData(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                        .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                        .setRefDate(ProtobufConverters.parse(new HRDate(2024, 4, 12)))).build());
        login();
        IHTRCreditCardTrans trans = downloadCardTransaction();
        // The transaction arrives unlinked and may go to a travel.
        assertTrue(trans.mayLinkedToTravel());
        errorInfo ei = new errorInfo();
        // The first attachable report travel takes the transaction, and doSaveLinkedObject stores
        // the link.
        IHTRReportTravel travel = HTRLister.doListAttachableReportTravels(trans, ei).get(0);
        travel.doAttachCreditCardTransaction(trans, ei);
        travel.doSaveLinkedObject(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // Downloading again keeps the link: the transaction comes back linked to report travel 1.
        trans = downloadCardTransaction();
        assertTrue(trans.isLinked());
        assertEquals(1, ((HTRReportTravel) trans.getLinkedObject()).getHead().getReportTravelNr());
    }

    /** The user's reports and their travels come with the expense data; a card transaction of a day of a travel may join it. */
    @Test
    public void downloadedReportsOfferTheirTravelsToACardTransaction() throws Exception {
        // Report 5 of E7 with one travel, row report-5-1, number 1.
        htr.addReport(report("E7"), HrWsHtrGetDataExpense.HTRReportTravelRecord.newBuilder().setRowUid("report-5-1")
                .setCrc(ProtobufConverters.buildCrcHex(51)).setReport(REPORT).setReportTravelNr(1).setNotes("Milan fair").build());
        login();
        errorInfo ei = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetDataExpense(YEAR), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());

        HTRFilter filter = new HTRFilter("EXPENSE", false);
        filter.setDates(YEAR);
        List<HTRReport> reports = HTRLister.doListReports(filter, ei);
        assertEquals(1, reports.size());
        // The listed report carries the downloaded report number.
        assertEquals(5, reports.get(0).getSummary().getReportNumber());
        // The transaction is built from data only and never stored: it is for E7, dated 12 April
        // 2024, inside report 5's April range, so travel 1 is offered.
        HTRCreditCardTrans trans = new HTRCreditCardTrans(null);
        trans.SetDataFromProto(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                .setRefDate(ProtobufConverters.parse(new HRDate(2024, 4, 12))).build());
        List<IHTRReportTravel> travels = HTRLister.doListAttachableReportTravels(trans, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals(1, travels.size());
        // Moved to 12 May, after the report ends on 30 April, the transaction is offered no
        // travel.
        trans.SetDataFromProto(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                .setRefDate(ProtobufConverters.parse(new HRDate(2024, 5, 12))).build());
        assertTrue(HTRLister.doListAttachableReportTravels(trans, ei).isEmpty());
    }

    /** The approver approves a report waiting for them: the decision is queued, sent and the row is clean again. */
    @Test
    public void approverDecisionOnAReportIsSent() throws Exception {
        // A report of E9 waiting for the approver, which comes with the requests download.
        htr.addReportRequest(report("E9"));
        login();
        errorInfo ei = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetRequestsExpense(YEAR, null), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // With true as the second argument, the filter finds the downloaded request here.
        HTRFilter filter = new HTRFilter("EXPENSE", true);
        filter.setDates(YEAR);
        List<HTRReport> requests = HTRLister.doListReports(filter, ei);
        assertEquals(1, requests.size());

        // Approving queues the decision, and runQueue sends it.
        requests.get(0).doApproverDecide(true, ei);
        runQueue(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        List<Map<String, String>> received = htr.getReceived(HrPortalHtr.SERVLET_ADVANCE_REQUESTS_EXPENSE);
        assertEquals(1, received.size());
        // The operation sent names report 5 and the approve action.
        JSONObject operation = new JSONArray(received.get(0).get("pOPERATIONS")).getJSONObject(0);
        assertEquals(5, operation.getInt("reportNr"));
        assertEquals(HRwsHTRAdvanceRequestsExpenseClient.ACTION_APPROVE, operation.getInt("action"));
        HTRReportHead head = new HTRReportHead();
        assertTrue(head.getByRowUid("report-5", ei));
        // After the answer the head is clean again and its status holds the approved code.
        assertEquals(DbBidirectionalDao.LOCAL_UNCHANGED, head.getLocalModified());
        assertEquals(IHRRequest.RequestStatus.Approved.getAppCode(), head.getStatus());
    }
}
