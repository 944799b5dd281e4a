package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.ExpensesElectronicPaymentsActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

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
        portal = new HrPortalStandIn();
        htr = new HrPortalHtr().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "PAYIMP", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static Intent target(Intent intent) {
        if (intent == null || intent.getComponent() == null)
            return null;
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent)
                    return target((Intent) intent.getExtras().get(key));
        return intent;
    }

    private Intent login() throws Exception {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent biometric = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(biometric, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return target(shadowOf(activity).getNextStartedActivity());
    }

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
        htr.addCreditCard(HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord.newBuilder()
                .setKey(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId("VISA").setCardId("4000"))
                .setDescription("Company card").setCardTypeDescription("Visa")
                .setPaymentType(HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId("C1").setTypeId("CC"))
                .setPaymentTypeDescription("Credit card")
                .build());
        htr.addCreditCardTrans(record(1, "HOTEL", 120.0));
        htr.addCreditCardTrans(record(2, "TAXI", 35.5));

        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, login()).setup().get();
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.HTR_EXPENSE_ELECTRONIC_PAYMENTS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpensesElectronicPaymentsActivity.class.getName(), choice.getComponent().getClassName());

        ExpensesElectronicPaymentsActivity screen = Robolectric.buildActivity(ExpensesElectronicPaymentsActivity.class, choice).setup().get();
        // the screen's download of the card transactions reaches the portal
        waitFor(() -> !htr.getReceived(HrPortalHtr.SERVLET_GET_CREDIT_CARD_TRANS).isEmpty());
        // the list shows the two downloaded transactions
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.electronic_payments_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}
