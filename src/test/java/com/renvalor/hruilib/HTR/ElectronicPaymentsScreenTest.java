/*
 * Logs in through an HrPortalStandIn portal licensed for electronic payments and seeds one card
 * and two of its transactions. It checks that the home's electronic payments menu choice starts
 * ExpensesElectronicPaymentsActivity. The screen is then built from that intent. The test waits
 * first for its card-transaction request to reach the portal, then for its list to hold both
 * transactions.
 */
package com.renvalor.hruilib.HTR;

import static com.renvalor.hr.hrsuite.ScreenSteps.home;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.ExpensesElectronicPaymentsActivity;
import com.renvalor.hrobjects.HTR.workobjects.HtrLoggedUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * After a login with electronic payments licensed, the electronic payments choice opens its
 * screen, whose download of the employee's card transactions (with their cards) fills its list.
 */
@RunWith(AppRunner.class)
public class ElectronicPaymentsScreenTest {

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        // HtrLoggedUser prepares the portal for the code PAYIMP. The HTR extension installed on it
        // serves the cards and transactions the test adds.
        portal = HtrLoggedUser.startPortal("PAYIMP");
        htr = new HrPortalHtr().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Builds a transaction on card VISA 4000 for employee E7 of C1, with today as both reference
     * and accounting date. nr feeds the row uid, the crc and the transaction number, so records 1
     * and 2 differ in each. The amount is given in EUR and also as the domestic amount.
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
                        .setRefDate(ProtobufConverters.parse(HRDate.today()))
                        .setAccDate(ProtobufConverters.parse(HRDate.today()))
                        .setDescription(description)
                        .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(amount).setCurrencyId("EUR").setDomesticAmount(amount))
                        .setAllowCancel(true))
                .build();
    }

    @Test
    public void theChoiceOpensTheScreenThatListsTheDownloadedCardTransactions() throws Exception {
        // The card carries the same VISA 4000 key as the transactions, so the download can bring
        // it with them.
        htr.addCreditCard(HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord.newBuilder()
                .setKey(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId("VISA").setCardId("4000"))
                .setDescription("Company card").setCardTypeDescription("Visa")
                .setPaymentType(HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId("C1").setTypeId("CC"))
                .setPaymentTypeDescription("Credit card")
                .build());
        htr.addCreditCardTrans(record(1, "HOTEL", 120.0));
        htr.addCreditCardTrans(record(2, "TAXI", 35.5));

        HomeDashboardActivity home = home(portal.getUrl());
        // Clears the activities started during login and home setup, so the next started activity
        // read below is the one the menu choice starts.
        shadowOf(home).clearNextStartedActivities();
        // performIdentifierAction returns true when the menu found and performed the item whose id
        // is derived from the choice's tag.
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.HTR_EXPENSE_ELECTRONIC_PAYMENTS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpensesElectronicPaymentsActivity.class.getName(), choice.getComponent().getClassName());

        // setup drives the screen through its creation and resume, which starts its download.
        ExpensesElectronicPaymentsActivity screen = Robolectric.buildActivity(ExpensesElectronicPaymentsActivity.class, choice).setup().get();
        // the screen's download of the card transactions reaches the portal
        waitFor(600, () -> !htr.getReceived(HrPortalHtr.SERVLET_GET_CREDIT_CARD_TRANS).isEmpty());
        // the list shows the two downloaded transactions
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.electronic_payments_list);
        waitFor(600, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}
