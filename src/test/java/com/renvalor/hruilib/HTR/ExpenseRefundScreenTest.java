/*
 * Runs two screen tests of HTR expense refunds against an HrPortalStandIn portal licensed for
 * EXPENSE, with a document type, a C1 company config and the refund data ExpenseRefundTest seeds.
 * The first opens the expenses, waits for the refund types and creates a refund draft. It then
 * drives ExpenseRefundEditorActivity: picking a refund type in its search screen and typing the
 * mileage fill the refund, and the main action stores both. The second opens a report's KM
 * document in DocumentManagerEditorActivity and checks that it hands off to the refund editor and
 * returns the same document object.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import org.robolectric.shadows.ShadowActivity;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.HTR.HTRRefundItem;
import com.renvalor.hrobjects.HTR.workobjects.ExpenseRefundTest;
import com.renvalor.hruilib.HTR.activities.editors.ExpenseRefundEditorActivity;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * After a login with the expenses licensed, the expenses screen downloads the refund lists; a
 * mileage expense of a draft, opened in the refund editor, gets its refund type and mileage, shows
 * the refund and is stored with it.
 */
@RunWith(AppRunner.class)
public class ExpenseRefundScreenTest {

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        htr = new HrPortalHtr().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "EXPENSE", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
        htr.addDocumentType("C1", "RIC", "Receipt");
        htr.addCompanyConfig(new JSONObject().put("company_id", "C1").put("mileage_measurement_unit_value", 1));
        // ExpenseRefundTest adds the refund lists the editor reads, among them the refund types
        // awaited in the first test.
        ExpenseRefundTest.seedRefunds(htr);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void aMileageExpenseGetsItsRefundInTheEditorAndIsStored() throws Exception {
        ExpenseDraftsScreenTest.openExpenses(portal);
        // Opening the expenses starts the refund downloads; the wait ends once listing C1's refund
        // types returns any.
        ScreenSteps.waitFor(() -> !HTRRefundItem.doList("C1", HTRRefundItem.KIND_REFUND_TYPE, null, new errorInfo()).isEmpty());
        errorInfo ei = new errorInfo();
        // Creates a refund draft and loads its expense back as the UI object the editor is started
        // with. Both steps share the error info checked at the end.
        ExpenseRefundTest.newRefundDraft(ei);
        IHTRExpenseUI expense = ExpenseRefundTest.loadRefund(ei);

        ExpenseRefundEditorActivity editor = Robolectric.buildActivity(ExpenseRefundEditorActivity.class,
                ExpenseRefundEditorActivity.getIntent(RuntimeEnvironment.getApplication(), expense, false)).setup().get();
        SearchablePickerView refundType = editor.findViewById(R.id.route_refund_type_spinner);
        // the refund type is picked in the search screen the picker opens
        refundType.performClick();
        Intent search = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("selectedPositions", new int[]{0}));
        ((EditText) editor.findViewById(R.id.mileage_text)).setText("250");
        EditText refund = editor.findViewById(R.id.mileage_refund_amount_text);
        ScreenSteps.waitFor(() -> refund.getText().toString().equals("100.00"));
        assertEquals("km", ((EditText) editor.findViewById(R.id.mileage_measurement_unit_text)).getText().toString());

        // The main action stores the expense and finishes the editor with RESULT_OK. Loading the
        // draft again shows that the mileage 250 and the amount 100 were kept.
        editor.findViewById(R.id.hr_main_action).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        IHTRExpenseUI stored = ExpenseRefundTest.loadRefund(ei);
        assertEquals(250, stored.getMileage());
        assertEquals(100, ((HTRDraftExpense) stored).getAmount(), 0.001);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    /**
     * A refund document of a report travel, opened in the document editor, is edited in the
     * refund editor; what that returns goes back to the caller as the document.
     */
    @Test
    public void aRefundDocumentOfAReportReturnsItsDocumentFromTheRefundEditor() throws Exception {
        IHRDate start = HRDate.today().getFirstDayOfMonth();
        // Report 5 of C1 for this year, a local draft of E7 spanning the month, with one travel
        // numbered 1.
        HrHtrData.HTRReportIdent report = HrHtrData.HTRReportIdent.newBuilder().setCompanyId("C1").setYear(start.getYear()).setReportNr(5).build();
        htr.addReport(HrWsHtrGetDataExpense.HTRReportHeadRecord.newBuilder().setRowUid("report-5").setCrc(ProtobufConverters.buildCrcHex(5))
                        .setKey(report).setEmployeeId("E7").setStatus(IHRRequest.RequestStatus.LocalDraft.getAppCode())
                        .setStartDate(ProtobufConverters.parse(start)).setEndDate(ProtobufConverters.parse(start.getLastDayOfMonth())).build(),
                HrWsHtrGetDataExpense.HTRReportTravelRecord.newBuilder().setRowUid("report-5-1").setCrc(ProtobufConverters.buildCrcHex(51))
                        .setReport(report).setReportTravelNr(1).build());
        // Its single document has expense type KM and 48 EUR, and the test expects it to count as
        // a refund document.
        htr.addReportDocument(HrWsHtrGetDataExpense.HTRReportDocumentRecord.newBuilder().setRowUid("report-5-1-1").setCrc(ProtobufConverters.buildCrcHex(511))
                .setReport(report).setReportTravelNr(1).setDocRefDate(ProtobufConverters.parse(start)).setDocNr(1).setExpenseTypeId("KM")
                .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(48).setCurrencyId("EUR").setDomesticAmount(48)).build());
        ExpenseDraftsScreenTest.openExpenses(portal);
        HTRFilter filter = new HTRFilter("EXPENSE", false);
        filter.setDates(((HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig()).getDownloadRange());
        // Waits until the report listing over the module's download range returns the report, then
        // takes the first document of its first travel.
        ScreenSteps.waitFor(() -> !HTRLister.doListReportBO(filter, new errorInfo()).isEmpty());
        IHTRDocumentManagerBO document = HTRLister.doListReportBO(filter, new errorInfo()).get(0)
                .getTravels().get(0).getDocumentManagerContainer().getDocumentManagers().get(0);
        assertTrue(document.isRefundDocument());

        // The document reaches the editor by reference. It is put in a MemoryBundle, the bundle is
        // registered in MemoryBundleMap, and only the returned key travels in the intent as
        // itemKey.
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", document);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DocumentManagerEditorActivity.class)
                .putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle)).putExtra("isNewItem", false);
        DocumentManagerEditorActivity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class, open).setup().get();
        // On setup the editor at once starts the refund editor for a result, with a non-negative
        // request code.
        ShadowActivity.IntentForResult refund = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ExpenseRefundEditorActivity.class.getName(), refund.intent.getComponent().getClassName());
        assertTrue(refund.requestCode >= 0);
        // A RESULT_OK answer with an empty intent makes the document editor finish with RESULT_OK
        // as well.
        shadowOf(editor).receiveResult(refund.intent, Activity.RESULT_OK, new Intent());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // the document goes back as the callers read it
        MemoryBundle back = MemoryBundleMap.getInstance().removeBundle(shadowOf(editor).getResultIntent().getIntExtra("itemKey", 0));
        assertSame(document, back.get("item"));
    }
}
