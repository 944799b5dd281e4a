/*
 * Checks the card-transaction flow against a local portal server. Records built by record() are
 * stored the way a download stores them, listed for one employee and month, and deleted by the
 * user. The deletions are then counted as pending, queued, and sent by running the task queue, and
 * each record is checked against the portal's per-record answer. Each test first calls storeCard()
 * to store the card rows that the transactions name by card type and id. @Before points the app's
 * site URL and credentials at a new server and @After closes it. The last two tests check when a
 * transaction may be linked to an expense or a travel, and how a link is found again by key.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.ws.HRwsHTRSendCredCardTransClient;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Electronic payments: the card transactions of an employee are listed, the user deletes two of
 * them, and the queued two-way sender (HRwsHTRSendCredCardTransClient) sends the deletions; the
 * portal takes one and refuses the other, and its answer is applied record by record.
 */
@RunWith(AppRunner.class)
public class SendCreditCardTransTest {

    private HrPortalStandIn portal;
    /**
     * Card-transaction part of the server, installed on portal; the test uses it to set a refusal
     * before sending and to read what was received.
     */
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // The user name and password given here are the same ones written into the site
        // preferences below.
        portal.addUser("mrossi", "secret", 42);
        htr = new HrPortalHtr().install(portal);
        // Site URL, user and password are app-wide preferences, so they are set again for every
        // test to point at this server.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        // Closing the server here means the next test's @Before starts a new one.
        portal.close();
    }

    /** The card of the company, its type and payment type, as the download stores them. */
    private static void storeCard() {
        // One errorInfo collects the results of all three replaces and is checked once at the end.
        errorInfo ei = new errorInfo();
        HRPaymentTypeHTR payment = new HRPaymentTypeHTR();
        // Each row is emptied before its fields are set and is then written with doReplace.
        payment.emptyValues();
        payment.setCompanyId("C1");
        payment.setPaymentTypeId("CARD");
        payment.doReplace(ei);
        HRCreditCardTypeHTR type = new HRCreditCardTypeHTR();
        type.emptyValues();
        type.setCardTypeId("VISA");
        type.doReplace(ei);
        // The card points at the card type by its id and at the payment type by company and type
        // id, matching the two rows stored just above.
        HRCreditCardHTR card = new HRCreditCardHTR();
        card.emptyValues();
        card.setCardTypeId("VISA");
        card.setCardId("4000");
        card.setPaymentTypeCompanyId("C1");
        card.setPaymentTypeId("CARD");
        card.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    /**
     * Builds one downloaded transaction on the card stored by storeCard(), for employee C1/E7. The
     * value nr is the transaction number, seeds the CRC and gives the row UID, so nr 2 gives
     * uid-2. Both dates fall in March 2024, inside the range list() uses, and setAllowCancel(true)
     * lets the user delete the transaction.
     */
    private static HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord record(int nr, String description, double amount) {
        return HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord.newBuilder()
                .setRowUid("uid-" + nr)
                .setCrc(ProtobufConverters.buildCrcHex(nr))
                .setKey(HrHtrData.HTRCreditCardTransIdent.newBuilder()
                        .setCreditCardId(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId("VISA").setCardId("4000"))
                        .setTransNr(nr))
                .setData(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                        .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                        .setRefDate(ProtobufConverters.parse(new HRDate(2024, 3, 4)))
                        .setAccDate(ProtobufConverters.parse(new HRDate(2024, 3, 6)))
                        .setDescription(description)
                        .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(amount).setCurrencyId("EUR").setDomesticAmount(amount))
                        .setAllowCancel(true))
                .build();
    }

    /**
     * Lists the transactions of employee C1/E7 dated in March 2024, and fails the test on any
     * error.
     */
    private static List<IHTRCreditCardTrans> list() {
        errorInfo ei = new errorInfo();
        List<IHTRCreditCardTrans> list = HTRLister.doListCreditCardTransactions(
                Collections.<IHREmpIdent>singletonList(new HREmpIdent("C1", "E7")),
                new HRDateRange(new HRDate(2024, 3, 1), new HRDate(2024, 3, 31)), null, false, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return list;
    }

    /** Runs the queued tasks as HRQueueService does for this sender; returns the last sender run. */
    private static HRwsHTRSendCredCardTransClient runQueue() {
        // A single errorInfo is shared by every task run, so a failure in any of them is asserted
        // after the loop.
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        HRwsHTRSendCredCardTransClient sender = null;
        // Loops while iterateTasks finds another queued task through the tasks container, and each
        // task gets a new sender.
        while (task.iterateTasks(tasks, ei)) {
            sender = new HRwsHTRSendCredCardTransClient();
            // Load, call and process run in this order: the parameters come from the task, the
            // call sends them, and process applies the answer to the local rows.
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());
        // Stays null if no task was queued.
        return sender;
    }

    @Test
    public void deletedTransactionsAreSentAndTheRefusalIsKept() {
        storeCard();
        errorInfo ei = new errorInfo();
        // Three records numbered 1 to 3, so their row UIDs are uid-1 to uid-3.
        new HTRCreditCardTrans(null).processProtoArray(Arrays.asList(record(1, "HOTEL", 120.0), record(2, "TAXI", 35.5), record(3, "TRAIN", 60.0)),
                "", DbSyncContext.create(), ei);
        assertTrue(ei.toString(), ei.isAllOk());

        List<IHTRCreditCardTrans> listed = list();
        // All three records are dated in March 2024 for E7, so all of them are listed, and index 0
        // is HOTEL.
        assertEquals(3, listed.size());
        assertEquals("HOTEL", listed.get(0).getDescription());
        assertFalse(listed.get(0).isLinked());

        // The refusal is set on the server before the send: transaction 3 (TRAIN, uid-3) will be
        // refused, so only transaction 2 is taken.
        htr.refuseCreditCardTrans("VISA", "4000", 3);
        assertTrue(listed.get(1).canUserDelete());
        // Index 1 is TAXI (uid-2) and index 2 is TRAIN (uid-3).
        listed.get(1).doUserDelete(ei);
        listed.get(2).doUserDelete(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // The deleted rows drop out of the list, leaving HOTEL alone.
        assertEquals(1, list().size());

        HRwsHTRSendCredCardTransClient client = new HRwsHTRSendCredCardTransClient();
        // Both deletions are pending to send.
        assertEquals(2, client.countSendPendingObjects(ei));
        // PrepareCall followed by QueueWebserviceTask only puts the send on the task queue;
        // nothing is sent until runQueue() runs it.
        client.PrepareCall(null, ei);
        client.QueueWebserviceTask(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        HRwsHTRSendCredCardTransClient sender = runQueue();

        // The server received both deletions; the first is uid-2, with deleted status.
        assertEquals(2, htr.getReceivedCreditCardTrans().size());
        assertEquals(WebServiceResponses.RecordStatus.RecordStatusDeleted, htr.getReceivedCreditCardTrans().get(0).getStatus());
        assertEquals("uid-2", htr.getReceivedCreditCardTrans().get(0).getRecord().getRowUid());
        // taken: the row is gone; refused: it stays deleted on the device with the portal's error
        HTRCreditCardTrans taken = new HTRCreditCardTrans(null);
        assertFalse(taken.getByRowUID("uid-2", ei));
        HTRCreditCardTrans refused = new HTRCreditCardTrans(null);
        assertTrue(refused.getByRowUID("uid-3", ei));
        // The refused row is still stored, marked as locally deleted, and carries the error
        // status, so it stays pending and the count drops from 2 to 1.
        assertEquals(DbBidirectionalDao.LOCAL_DELETED, refused.getLocalModified());
        assertTrue(refused.hasErrorStatus());
        // The sender reports errors even though ei is all OK, because a refused record is kept on
        // the row and the sender rather than in ei.
        assertTrue(sender.hasWebServiceErrors());
        assertEquals(1, new HRwsHTRSendCredCardTransClient().countSendPendingObjects(ei));
    }

    /** A transaction may go to a travel only while unlinked and when its company has card transactions of travels ("PC"). */
    @Test
    public void linkToTravelNeedsTheCompanysTravelCardTransactionType() {
        storeCard();
        errorInfo ei = new errorInfo();
        // The record's key is used again below to load the stored transaction with factoryFromKey.
        new HTRCreditCardTrans(null).processProtoArray(Collections.singletonList(record(1, "HOTEL", 120.0)), "", DbSyncContext.create(), ei);
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        HTRCreditCardTrans trans = HTRCreditCardTrans.factoryFromKey(record(1, "HOTEL", 120.0).getKey(), config, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // A new, unlinked transaction may go to an expense, but not yet to a travel, because
        // company C1 has no stored financial transaction type PC.
        assertTrue(trans.mayLinkedToExpense());
        assertFalse(trans.mayLinkedToTravel());

        HRCompanyFinancialTransactionTypeHTR type = new HRCompanyFinancialTransactionTypeHTR();
        type.emptyValues();
        type.setCompanyId("C1");
        type.setTypeId("PC");
        // Once type PC of C1 is stored, the same object, without reloading, may be linked to a
        // travel, so the check does not rest only on what was read at load.
        type.doReplace(ei);
        assertTrue(trans.mayLinkedToTravel());

        // Marking the transaction checked makes it count as linked, and a linked transaction may
        // go to neither a travel nor an expense.
        trans.setIsChecked(true);
        assertTrue(trans.isLinked());
        assertFalse(trans.mayLinkedToTravel());
        assertFalse(trans.mayLinkedToExpense());
    }

    /** A transaction paid by a document of a report travel, loaded again by its key, is linked and named by the document's expense. */
    @Test
    public void aTransactionOfAReportTravelDocumentLoadedByKeyIsLinked() {
        storeCard();
        errorInfo ei = new errorInfo();
        new HTRCreditCardTrans(null).processProtoArray(Collections.singletonList(record(1, "HOTEL", 120.0)), "", DbSyncContext.create(), ei);
        // Expense type HOTEL of C1 with description Hotel, which is the text the linked
        // transaction must show.
        HRExpenseTypeHTR type = new HRExpenseTypeHTR();
        type.emptyValues();
        type.fromProto(HrHtrData.HTRExpenseTypeData.newBuilder()
                .setId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId("C1").setTypeId("HOTEL")).setDescription("Hotel").build());
        type.doReplace(ei);
        HTRReportTravelDocument document = new HTRReportTravelDocument(null);
        document.emptyValues();
        // The document is made as a local draft before its fields are set and it is inserted; the
        // expense below refers to it through document.getRowUID().
        document.CreateLocalDraft(ei);
        document.setFkReportCompanyId("C1");
        // The document pays with transaction 1 of the stored card, given by card type, card id and
        // transaction number.
        document.setCreditCardTypeId("VISA");
        document.setCreditCardId("4000");
        document.setCreditCardTransNr(1);
        document.doInsert(ei);
        HTRReportTravelExpense expense = new HTRReportTravelExpense();
        expense.emptyValues();
        expense.CreateLocalDraft(ei);
        // The expense belongs to the document by its row UID and names expense type HOTEL.
        expense.setDocRowUid(document.getRowUID());
        expense.setFkReportCompanyId("C1");
        expense.setExpenseTypeId("HOTEL");
        expense.doInsert(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // Loaded again by key, the transaction finds the document that names its card and number,
        // so it is linked. Its linked description comes from the expense type (Hotel), not from
        // its own text (HOTEL).
        HTRCreditCardTrans trans = HTRCreditCardTrans.factoryFromKey(record(1, "HOTEL", 120.0).getKey(), new HRModuleConfigHTRExpense(), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertTrue(trans.isLinked());
        assertEquals("Hotel", trans.getLinkedObjectDescription(null));
    }
}
