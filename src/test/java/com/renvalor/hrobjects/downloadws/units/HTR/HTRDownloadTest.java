package com.renvalor.hrobjects.downloadws.units.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.HRCreditCardHTR;
import com.renvalor.hrobjects.HTR.HRCreditCardTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRGeoGroupHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The HTR downloads (unit -> client -> portal -> parser) store the card transactions of a date
 * range, the expense types of the user and the travel requests of the approver.
 */
@RunWith(AppRunner.class)
public class HTRDownloadTest {

    /**
     * The range sent to the portal. The card and travel tests each seed one record inside it and
     * one outside it.
     */
    private static final HRDateRange MARCH = new HRDateRange(new HRDate(2024, 3, 1), new HRDate(2024, 3, 31));

    private HrPortalStandIn portal;
    /**
     * The HTR stub tests use to add portal records and to count the calls each servlet received.
     */
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        htr = new HrPortalHtr().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Runs any unit synchronously, with null as the third argument, and fails the test if the
     * error info is not all OK.
     */
    private static void download(IDownloadUnit unit) {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /**
     * Builds a transaction for employee C1/E7 on card VISA/4000, keyed by nr. The row uid and the
     * crc both come from nr, so two calls with different numbers give different records. The
     * reference and accounting dates are both refDate, and the amount is 42.0 EUR with the same
     * domestic amount.
     */
    private static HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord transaction(int nr, HRDate refDate, String description) {
        return HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord.newBuilder()
                .setRowUid("uid-" + nr)
                .setCrc(ProtobufConverters.buildCrcHex(nr))
                .setKey(HrHtrData.HTRCreditCardTransIdent.newBuilder()
                        .setCreditCardId(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId("VISA").setCardId("4000"))
                        .setTransNr(nr))
                .setData(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                        .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                        .setRefDate(ProtobufConverters.parse(refDate))
                        .setAccDate(ProtobufConverters.parse(refDate))
                        .setDescription(description)
                        .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(42.0).setCurrencyId("EUR").setDomesticAmount(42.0)))
                .build();
    }

    @Test
    public void cardTransactionsOfTheRangeAreStored() {
        errorInfo ei = new errorInfo();
        // Stores payment type CARD, card type VISA and card 4000 on the device, matching the card
        // the seeded transactions refer to. Errors from these writes collect in ei and surface
        // only at the isAllOk assertion after the listing.
        HRPaymentTypeHTR payment = new HRPaymentTypeHTR();
        payment.emptyValues();
        payment.setCompanyId("C1");
        payment.setPaymentTypeId("CARD");
        payment.doReplace(ei);
        HRCreditCardTypeHTR type = new HRCreditCardTypeHTR();
        type.emptyValues();
        type.setCardTypeId("VISA");
        type.doReplace(ei);
        HRCreditCardHTR card = new HRCreditCardHTR();
        card.emptyValues();
        card.setCardTypeId("VISA");
        card.setCardId("4000");
        card.setPaymentTypeCompanyId("C1");
        card.setPaymentTypeId("CARD");
        card.doReplace(ei);
        htr.addCreditCardTrans(transaction(1, new HRDate(2024, 3, 4), "HOTEL"));
        // This transaction's day lies outside MARCH.
        htr.addCreditCardTrans(transaction(2, new HRDate(2024, 5, 2), "TAXI"));   // out of the range asked

        // Only MARCH is asked of the portal, so only the HOTEL transaction is expected.
        download(new HRduHTRGetCreditCardTransactions(MARCH));

        assertEquals(1, htr.getReceived(HrPortalHtr.SERVLET_GET_CREDIT_CARD_TRANS).size());
        // The listing covers the whole year, wider than MARCH, so a missing TAXI row shows it was
        // never stored rather than filtered out by the listing.
        List<IHTRCreditCardTrans> stored = HTRLister.doListCreditCardTransactions(
                Collections.<IHREmpIdent>singletonList(new HREmpIdent("C1", "E7")),
                new HRDateRange(new HRDate(2024, 1, 1), new HRDate(2024, 12, 31)), null, false, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals(1, stored.size());
        assertEquals("HOTEL", stored.get(0).getDescription());
    }

    /**
     * Returns an unbuilt builder for company C1 with canAdd set, so callers can add fixed amounts,
     * allowed employees or geo groups before building.
     */
    private static HrWsHtrGetDataExpense.HTRExpenseTypeRecord.Builder expenseType(String typeId, String description) {
        return HrWsHtrGetDataExpense.HTRExpenseTypeRecord.newBuilder()
                .setData(HrHtrData.HTRExpenseTypeData.newBuilder()
                        .setId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId("C1").setTypeId(typeId))
                        .setDescription(description)
                        .setCanAdd(true));
    }

    /**
     * A type is allowed only to the employees the portal names; its fixed amount is the one valid
     * on the expense date; a type restricted to geo groups says so and is allowed only in them; a
     * type the portal no longer sends is dropped.
     */
    @Test
    public void expenseTypesOfTheUserAreStored() throws Exception {
        // setData replaces the whole data block, so the data is rebuilt with hasFixedAmount true.
        // The amount is 25.0 for a period that covers MARCH and ends before the later query day,
        // and E7 is the only allowed employee.
        htr.addExpenseType(expenseType("MEAL", "Meal")
                .setData(expenseType("MEAL", "Meal").getData().toBuilder().setHasFixedAmount(true))
                .addFixedAmounts(HrWsHtrGetDataExpense.HTRExpenseTypeFixedAmount.newBuilder()
                        .setStartDate(ProtobufConverters.parse(new HRDate(2024, 1, 1)))
                        .setEndDate(ProtobufConverters.parse(new HRDate(2024, 6, 30)))
                        .setAmount(25.0))
                .addAllowedEmployees(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
                .build());
        // Restricted to geo group EU and naming no allowed employees, which is why isAllowed is
        // false for it below.
        htr.addExpenseType(expenseType("TAXI", "Taxi")
                .addGeoGroups(HrHtrData.HTRGeoGroupIdent.newBuilder().setCompanyId("C1").setGeoGroupId("EU"))
                .build());

        download(new HRduHTRGetDataExpense(MARCH));

        errorInfo ei = new errorInfo();
        List<HRExpenseTypeHTR> types = HRExpenseTypeHTR.doList(new HREmpIdent("C1", "E7"), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals(2, types.size());
        // The order of doList is not relied on, so MEAL is picked out by id and TAXI is the other
        // entry.
        HRExpenseTypeHTR meal = types.get(0).getTypeId().equals("MEAL") ? types.get(0) : types.get(1);
        HRExpenseTypeHTR taxi = meal == types.get(0) ? types.get(1) : types.get(0);
        assertTrue(meal.isAllowed());
        assertFalse(taxi.isAllowed());
        // The day lies in the fixed-amount period, so the amount is 25.0.
        assertEquals(25.0, meal.getFixedAmount(new HRDate(2024, 3, 4)).getAmount(), 0.001);
        // The day falls after the period ends, so there is no fixed amount.
        assertNull(meal.getFixedAmount(new HRDate(2024, 9, 4)));
        // With the extra true flag, the same day returns an amount of 0.0 instead of null.
        assertEquals(0.0, meal.getFixedAmount(new HRDate(2024, 9, 4), true).getAmount(), 0.001);
        assertFalse(meal.hasItemViewSubtitle());
        assertEquals("Allowed only in some places", taxi.getItemViewSubtitle(RuntimeEnvironment.getApplication()));
        // Stores geo group EU on the device so the config can resolve TAXI's group. The result is
        // compared by equals with this object.
        HRGeoGroupHTR europe = new HRGeoGroupHTR();
        europe.emptyValues();
        europe.setCompanyId("C1");
        europe.setGeoGroupId("EU");
        europe.doReplace(ei);
        HRModuleConfigHTRExpense config = new HRModuleConfigHTRExpense();
        assertNull(config.getExpenseTypeGeoGroups(meal));   // anywhere
        assertEquals(Collections.singletonList(europe), config.getExpenseTypeGeoGroups(taxi));

        Thread.sleep(1100);   // a sync level is a second: the next download must have a higher one
        // The portal now sends only TAXI, with no geo group. A new unit with the cache ignored is
        // needed so that the download actually repeats.
        htr.clearExpenseTypes();
        htr.addExpenseType(expenseType("TAXI", "Taxi").build());
        HRduHTRGetDataExpense unit = new HRduHTRGetDataExpense(MARCH);
        unit.setIgnoreCache(true);
        download(unit);
        types = HRExpenseTypeHTR.doList(new HREmpIdent("C1", "E7"), ei);
        // MEAL is dropped, and TAXI loses its subtitle because its geo group restriction is no
        // longer sent.
        assertEquals(1, types.size());
        assertEquals("TAXI", types.get(0).getTypeId());
        assertFalse(types.get(0).hasItemViewSubtitle());
    }

    /**
     * Reads a single value of column 0 with an empty default, failing the test if the select
     * fails; the select is closed before returning.
     */
    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), select.select(info));
        String result = select.getValue(0, "");
        select.close(info);
        return result;
    }

    /** The approver's travel requests of the range are stored with the approver's rights on them. */
    @Test
    public void travelRequestsOfTheApproverAreStored() {
        // Travel requests 12 and 13 of employee E9. Only trip 12 falls inside MARCH, and trip 13
        // lies months later. Both allow approval and rejection, and the crc and row uid come from
        // the travel number.
        for (int nr : new int[]{12, 13}) {
            HrHtrData.HTRTravelIdent travel = HrHtrData.HTRTravelIdent.newBuilder()
                    .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E9")).setYear(2024).setTravelNr(nr).build();
            htr.addTravelRequest(HrHtrDataTravel.HTRWorkflowTravelRecord.newBuilder()
                    .setCrc(ProtobufConverters.buildCrcHex(nr))
                    .setKey(travel)
                    .setData(HrHtrDataTravel.HTRWorkflowTravelRecord.Data.newBuilder()
                            .setEmployee(UserBlocks.UserBlock.newBuilder()
                                    .setEmployee(HrEmployee.HREmployeeData.newBuilder().setId(travel.getEmployee())))
                            .setCanApprove(true).setCanReject(true)
                            .setHead(HrHtrDataTravel.HTRTravelHeadRecord.newBuilder().setRowUid("travel-" + nr).setCrc(ProtobufConverters.buildCrcHex(nr)).setKey(travel)
                                    .setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder().setDescription("Trip " + nr)
                                            .setStartDate(ProtobufConverters.parse(nr == 12 ? new HRDate(2024, 3, 10) : new HRDate(2024, 8, 1)))
                                            .setEndDate(ProtobufConverters.parse(nr == 12 ? new HRDate(2024, 3, 12) : new HRDate(2024, 8, 3))))))
                    .build());
        }

        // The second argument is null; the range is MARCH.
        download(new HRduHTRGetRequestsTravel(MARCH, null));

        assertEquals(1, htr.getReceived(HrPortalHtr.SERVLET_GET_REQUESTS_TRAVEL).size());
        // Only the head of trip 12 is stored.
        assertEquals("Trip 12", value("select group_concat(description) from htr_travel_head"));
        // The workflow row of trip 12 keeps both the approve and the reject flags as 1.
        assertEquals("12", value("select group_concat(travel_nr) from htr_travel_workflow where allow_approve = 1 and allow_reject = 1"));
    }
}
