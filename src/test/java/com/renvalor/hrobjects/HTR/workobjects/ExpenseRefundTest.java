/*
 * Tests mileage refunds on a signed-in user. Before each test the test portal is seeded with the
 * KM expense type and the refund items, the user signs in, the expense data for today is
 * downloaded, and one new draft with a KM expense is stored and loaded back the way the drafts
 * list loads it. Each test then drives that loaded expense through its refund type, mileage, car
 * type, car model and route setters, and reads any errors as errorInfo tags. ReportDocumentsTest
 * also uses the static helpers to make drafts of other expense types.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Mileage refunds: the refund lists and the expense type come with the expense data download; the
 * refund of an expense is its mileage times the rate of its refund type, what its expense type
 * makes mandatory is checked, and a car model must be of the car type.
 */
@RunWith(AppRunner.class)
public class ExpenseRefundTest {

    /**
     * Opened before each test and closed after it, so no portal data is carried from one test to
     * the next.
     */
    private HrPortalStandIn portal;
    /**
     * Reloaded from storage before each test, so every test starts from a fresh expense with
     * nothing set.
     */
    private IHTRExpenseUI expense;

    /**
     * Every item belongs to company C1. The seed gives kind 1 to the own-car rate, kind 2 to the
     * two car types, kind 3 to the two models and kind 4 to the route, and parent ties each model
     * to its car type and the route to the KM type.
     */
    public static HrWsHtrGetDataExpense.HTRRefundItemRecord item(int kind, String id, String parent, String description, double value) {
        return HrWsHtrGetDataExpense.HTRRefundItemRecord.newBuilder().setCompanyId("C1").setKind(kind).setItemId(id)
                .setParentId(parent).setDescription(description).setValue(value).build();
    }

    /** The expense type KM (mileage, mandatory) and the company's refund lists, on the portal. */
    public static void seedRefunds(HrPortalHtr htr) {
        // Distance is both present and mandatory on KM, which is why validate on a fresh expense
        // reports an error beside the missing refund type.
        htr.addExpenseType(HrWsHtrGetDataExpense.HTRExpenseTypeRecord.newBuilder().setData(HrHtrData.HTRExpenseTypeData.newBuilder()
                .setId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId("C1").setTypeId("KM")).setDescription("Mileage")
                .setHasDistance(true).setHasMandatoryDistance(true).setHasDetection(true).setCanAdd(true)).build());
        // This rate gives the worked refund in the first test: 250 × 0.4 = 100.
        htr.addRefundItem(item(1, "CAR", "", "Own car", 0.4));
        htr.addRefundItem(item(2, "PETROL", "", "Petrol car", 0));
        htr.addRefundItem(item(2, "DIESEL", "", "Diesel car", 0));
        // Each model has one car type as parent, so choosing Petrol lists only Panda and choosing
        // Diesel lists only Golf.
        htr.addRefundItem(item(3, "PANDA", "PETROL", "Panda", 0));
        htr.addRefundItem(item(3, "GOLF", "DIESEL", "Golf", 0));
        // The value 120 becomes the expense's mileage once this route is chosen.
        htr.addRefundItem(item(4, "HQ", "KM", "Home - head office", 120));
    }

    /** A new draft of the logged employee holding one KM expense, as stored on the device. */
    public static HTRDraftExpense newRefundDraft(errorInfo ei) {
        return newDraft("KM", ei);
    }

    /** A new draft of the logged employee holding one expense of the type, as stored on the device. */
    public static HTRDraftExpense newDraft(String expenseTypeId, errorInfo ei) {
        // The manager is saved first so that its document has a stored row UID for the expense row
        // to point to.
        IHTRDocumentManagerBO draft = HTRLister.factoryNewDraft(ei);
        draft.doSaveManager(ei);
        HTRDraftExpense row = new HTRDraftExpense();
        // The row is cleared and made a local draft before its keys are set, and only then
        // inserted.
        row.emptyValues();
        row.CreateLocalDraft(ei);
        row.setDraftDocRowUid(((HTRDraftDocument) draft.getDocument()).getRowUID());
        // The expense takes the draft document's date as its reference date.
        row.setRefDate(draft.getDocument().getDate());
        row.setExpenseTypeCompanyId("C1");
        row.setExpenseTypeId(expenseTypeId);
        row.doInsert(ei);
        return row;
    }

    /** The stored draft's expense, loaded as the drafts list loads it. */
    public static IHTRExpenseUI loadRefund(errorInfo ei) {
        // The assertion means callers must keep exactly one draft stored; tests that make several
        // drafts list them directly instead.
        List<IHTRDocumentManagerBO> drafts = HTRLister.doListConcreteDocumentManagerBO(null, true, false, ei);
        assertEquals(1, drafts.size());
        return drafts.get(0).getExpenses().get(0);
    }

    @Before
    public void startPortal() throws Exception {
        // The seed goes on the portal before login and before the download, so the refund lists
        // and the KM type are what reach the device.
        portal = HtrLoggedUser.startPortal("EXPENSE");
        seedRefunds(new HrPortalHtr().install(portal));
        HtrLoggedUser.login(portal, "EXPENSE");
        errorInfo ei = new errorInfo();
        // The download covers only today, as a one-day range.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(),
                new HRduHTRGetDataExpense(new HRDateRange(HRDate.today(), HRDate.today())), null, ei);
        newRefundDraft(ei);
        expense = loadRefund(ei);
        // One errorInfo collects the errors of the download, the insert and the load, so a failure
        // in any of them stops the test here.
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Tags come back in the order the errors were added; the validate test checks membership only.
     */
    private static List<Object> tags(errorInfo ei) {
        List<Object> tags = new ArrayList<>();
        for (errorItem item : ei.getErrorsList())
            tags.add(item.getTag());
        return tags;
    }

    @Test
    public void theRefundIsTheMileageTimesTheRateAndIsStoredWithTheDocument() {
        errorInfo ei = new errorInfo();
        // The first allowed refund type is the own-car item, as the stored "CAR" checked below
        // confirms.
        expense.doSetRefundType(expense.listAllowedRefundTypes().get(0), ei);
        expense.doSetMileage(250, ei);
        // The amount follows at once from mileage times rate: 250 × 0.4 = 100, before any save.
        assertEquals(100, expense.AmountBlock().getAmountValue(), 0.001);
        expense.doSave(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // Reloading proves that mileage, refund type and amount were stored with the document, not
        // only held in memory.
        IHTRExpenseUI stored = loadRefund(ei);
        assertEquals(250, stored.getMileage());
        assertEquals("CAR", ((com.renvalor.hrobjects.HTR.HTRRefundItem) stored.getRefundType()).getItemId());
        assertEquals(100, ((HTRDraftExpense) stored).getAmount(), 0.001);
        assertEquals(100, stored.AmountBlock().getAmountValue(), 0.001);
    }

    @Test
    public void aRefundNeedsItsRefundTypeAndTheMileageItsTypeMakesMandatory() {
        errorInfo ei = new errorInfo();
        // A fresh expense has neither a refund type nor a mileage, so exactly two errors come
        // back, tagged 500 and 515.
        assertFalse(expense.validate(RuntimeEnvironment.getApplication(), ei));
        assertEquals(2, ei.getErrorsList().size());
        assertTrue(tags(ei).contains(500));
        assertTrue(tags(ei).contains(515));

        errorInfo negative = new errorInfo();
        // A negative mileage is refused with tag 515 and the mileage stays at 0.
        expense.doSetMileage(-5, negative);
        assertEquals(515, negative.getErrorsList().get(0).getTag());
        assertEquals(0, expense.getMileage());
    }

    @Test
    public void aCarModelMustBeOfTheCarTypeAndGoesWithAnotherType() {
        errorInfo ei = new errorInfo();
        // With no car type chosen yet, the model can't be changed.
        assertFalse(expense.canChangeCarModel());
        // The indices rely on the order listAllowedCarTypes returns.
        expense.doSetCarType(expense.listAllowedCarTypes().get(1), ei); // Petrol car
        List<IHRCarModelHTR> models = expense.doListAllowedCarModels(ei);
        // Only Panda has PETROL as its parent.
        assertEquals(1, models.size());
        expense.doSetCarModel(models.get(0), ei);
        assertEquals("Panda", expense.getCarModel().getItemViewTitle(null));

        // Switching the car type drops the model chosen for the old type.
        expense.doSetCarType(expense.listAllowedCarTypes().get(0), ei); // Diesel car
        assertNull(expense.getCarModel());
        errorInfo wrong = new errorInfo();
        // Panda is refused for Diesel with tag 502, and the model stays empty.
        expense.doSetCarModel(models.get(0), wrong);
        assertEquals(502, wrong.getErrorsList().get(0).getTag());
        assertNull(expense.getCarModel());
    }

    @Test
    public void aRouteGivesItsDistanceAndItsMileageStaysUnlessTheCompanyAllowsChanges() {
        errorInfo ei = new errorInfo();
        // KM has the HQ route, and its mileage is editable while no route is set.
        assertTrue(expense.hasRoute());
        assertTrue(expense.canChangeMileage());
        expense.doSetRoute(expense.listAllowedRoutes().get(0), ei);
        assertNotNull(expense.getRoute());
        // The route's 120 replaces the mileage and locks it, since no company configuration is
        // seeded here.
        assertEquals(120, expense.getMileage());
        assertFalse(expense.canChangeMileage());
    }
}
