/*
 * Tests how documents join expense reports. Each test seeds company C1's configuration, then
 * reports and travels through addReport and addReportOfATravelToZurich, then signs in, downloads
 * travel and expense data over the module's download range, and lists the reports through
 * HTRLister filtered on that range. The seeding has to come before loginAndListReports, because
 * the downloads bring only what is on the portal at that moment. The tests then attach drafts and
 * read totals and receipts, take a currency from a travel stop, check expense-type limits, and
 * check which reports still accept documents.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataTravel;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import com.renvalor.zinterfaces.dms.IZDms;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The documents of an expense report: a draft attached to a travel of an open report moves into
 * it (the draft is deleted, the travel's document counts in the totals); a sent report takes no
 * new documents.
 */
@RunWith(AppRunner.class)
public class ReportDocumentsTest {

    private HrPortalStandIn portal;
    /**
     * The HTR part of the portal, shared by setup, the seeding helpers and the tests.
     */
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = HtrLoggedUser.startPortal("EXPENSE");
        htr = new HrPortalHtr().install(portal);
        // A minimal company configuration; the geo test adds one more with the geographic filter
        // flag.
        htr.addCompanyConfig(new JSONObject().put("company_id", "C1"));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** A report of E7 over this month, with one travel (the planned travel, when given). */
    private void addReport(int reportNr, IHRRequest.RequestStatus status, HrHtrData.HTRTravelIdent... planned) {
        // Every report spans the current month, from its first to its last day, so it moves with
        // today's date.
        IHRDate start = HRDate.today().getFirstDayOfMonth();
        HrHtrData.HTRReportIdent report = HrHtrData.HTRReportIdent.newBuilder().setCompanyId("C1").setYear(start.getYear()).setReportNr(reportNr).build();
        // UIDs and CRCs are derived from the report number so that rows of different reports never
        // clash: report 5 gets "report-5" with the CRC of 5, and its travel gets "report-5-1" with
        // the CRC of 51 (5 × 10 + 1).
        HrWsHtrGetDataExpense.HTRReportTravelRecord.Builder travel = HrWsHtrGetDataExpense.HTRReportTravelRecord.newBuilder()
                .setRowUid("report-" + reportNr + "-1").setCrc(ProtobufConverters.buildCrcHex(reportNr * 10 + 1)).setReport(report).setReportTravelNr(1)
                .setContractualTreatmentId("T1");
        // With no planned travel the report travel links none; each one given overwrites the last,
        // so only the final one stays.
        for (HrHtrData.HTRTravelIdent ident : planned)
            travel.setTravel(ident);
        // The status is stored as its app code, and this class uses LocalDraft and Pending.
        htr.addReport(HrWsHtrGetDataExpense.HTRReportHeadRecord.newBuilder().setRowUid("report-" + reportNr).setCrc(ProtobufConverters.buildCrcHex(reportNr))
                        .setKey(report).setEmployeeId("E7").setStatus(status.getAppCode())
                        .setStartDate(ProtobufConverters.parse(start)).setEndDate(ProtobufConverters.parse(start.getLastDayOfMonth()))
                        .build(), travel.build());
    }

    private static HrHtrDataTravel.HTRTravelRouteRecord route(HrHtrData.HTRTravelIdent travel, int rowNr, IHRDate date, String countryId, String cityId) {
        // Each route row gets the UID "route-N" and the CRC of N, and rowNr orders the stops.
        return HrHtrDataTravel.HTRTravelRouteRecord.newBuilder().setRowUid("route-" + rowNr).setCrc(ProtobufConverters.buildCrcHex(rowNr))
                .setKey(HrHtrDataTravel.HTRTravelRowIdent.newBuilder().setTravel(travel).setRowNr(rowNr))
                .setData(HrHtrDataTravel.HTRTravelRouteData.newBuilder().setDate(ProtobufConverters.parse(date)).setCountryId(countryId).setCityId(cityId)).build();
    }

    /** The report 5, being written, of the planned travel Rome - Zurich - Rome on the days 1 to 3 of this month. */
    private void addReportOfATravelToZurich() {
        IHRDate start = HRDate.today().getFirstDayOfMonth();
        // Travel 9 of E7 runs from day 1 to day 3 of this month, that is start and start plus 2.
        HrHtrData.HTRTravelIdent travel = HrHtrData.HTRTravelIdent.newBuilder().setEmployee(HrEmployee.HREmployeeIdent.newBuilder()
                .setCompanyId("C1").setEmployeeId("E7")).setYear(start.getYear()).setTravelNr(9).build();
        // The stops are Rome on day 1, Zurich on day 2 and Rome on day 3.
        htr.addTravel(HrHtrDataTravel.HTRTravelHeadRecord.newBuilder().setRowUid("travel-9").setCrc(ProtobufConverters.buildCrcHex(9)).setKey(travel)
                        .setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder().setStartDate(ProtobufConverters.parse(start))
                                .setEndDate(ProtobufConverters.parse(start.addDays(2)))).build(),
                route(travel, 1, start, "IT", "RM"), route(travel, 2, start.addDays(1), "CH", "ZH"), route(travel, 3, start.addDays(2), "IT", "RM"));
        addReport(5, IHRRequest.RequestStatus.LocalDraft, travel);
    }

    /** Signs in, downloads the expense data and lists the employee's reports with their travels and documents. */
    private List<IHTRReportBO> loginAndListReports(errorInfo ei) throws Exception {
        // Login comes first, since the module configuration read next is set up by the home screen
        // during login.
        HtrLoggedUser.login(portal, "EXPENSE");
        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        // Both downloads write into the same ei, which is checked once after both.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetDataTravel(config.getDownloadRange(), null), null, ei);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetDataExpense(config.getDownloadRange()), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return listReports(ei);
    }

    private static List<IHTRReportBO> listReports(errorInfo ei) {
        // Recomputed here because the moved-draft test lists the reports again after attaching.
        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        HTRFilter filter = new HTRFilter("EXPENSE", false);
        // The filter dates match the range that was downloaded.
        filter.setDates(config.getDownloadRange());
        List<IHTRReportBO> reports = HTRLister.doListReportBO(filter, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return reports;
    }

    @Test
    public void aDraftAttachedToATravelOfAnOpenReportMovesIntoIt() throws Exception {
        addReport(5, IHRRequest.RequestStatus.LocalDraft);
        errorInfo ei = new errorInfo();
        List<IHTRReportBO> reports = loginAndListReports(ei);
        assertEquals(1, reports.size());
        // The amount 42.5 and invoice T-1 set here are expected to reappear on the report's
        // document.
        HTRDraftDocumentManager draft = HTRDraftDocumentManager.factoryNew(ei);
        draft.getDocument().AmountBlock().setAmountValue(42.5);
        draft.getDocument().setInvoiceNumber("T-1");
        File receipt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        // Three bytes are enough: only the attachment id is compared later.
        Files.write(receipt.toPath(), new byte[] {1, 2, 3});
        IZDms attached = draft.getAttachments().addDocument(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(receipt), "jpg", "", ei);
        // Saved as a user draft, so it is in the drafts list before it is attached.
        draft.doUserSaveDraft(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        IHTRDocumentManagerContainer travel = reports.get(0).getTravels().get(0).getDocumentManagerContainer();
        // The one travel of report 5, still LocalDraft, accepts the draft.
        assertTrue(travel.canAttachDocumentManager(draft));
        assertNotNull(travel.doAttachDocumentManager(draft, ei));
        assertTrue(ei.toString(), ei.isAllOk());

        // the draft is gone; the report's travel holds the document, with the report's keys and the draft's data
        assertTrue(HTRLister.doListConcreteDocumentManagerBO(null, true, false, ei).isEmpty());
        // Listing again reads from storage, so what follows proves the move was stored.
        IHTRReportBO report = listReports(ei).get(0);
        assertEquals(1, report.getTravels().get(0).getDocumentManagerContainer().getDocumentManagers().size());
        HTRReportTravelDocument document = (HTRReportTravelDocument) report.getTravels().get(0).getDocumentManagerContainer().getDocumentManagers().get(0).getDocument();
        // The report and travel numbers come from the report's keys, not from the draft.
        assertEquals(5, document.getFkReportNr());
        assertEquals(1, document.getFkTravelNr());
        assertEquals("T-1", document.getInvoiceNumber());
        // The ids match, so the receipt moved along with the document.
        assertEquals(attached.getId(), report.getTravels().get(0).getDocumentManagerContainer().getDocumentManagers().get(0).getAttachments().getDocuments(42, ei).get(0).getId());
        // The single document's 42.5 counts in both the travel total and the report total, and the
        // report has one travel.
        assertEquals(42.5, report.getTravels().get(0).getSummary().getTotalAmount(), 0.001);
        assertEquals(42.5, report.getSummary().getTotalAmount(), 0.001);
        assertEquals(1, report.getSummary().getTravelsCount());
    }

    @Test
    public void aDownloadedReportDocumentBringsItsReceipts() throws Exception {
        // A Pending report whose travel already holds one downloaded document.
        addReport(5, IHRRequest.RequestStatus.Pending);
        // The document names report 5 and travel 1 by their keys, has its own CRC (511) and
        // carries one DMS id, 77.
        htr.addReportDocument(HrWsHtrGetDataExpense.HTRReportDocumentRecord.newBuilder().setRowUid("report-5-1-1").setCrc(ProtobufConverters.buildCrcHex(511))
                .setReport(HrHtrData.HTRReportIdent.newBuilder().setCompanyId("C1").setYear(HRDate.today().getYear()).setReportNr(5)).setReportTravelNr(1)
                .setDocRefDate(ProtobufConverters.parse(HRDate.today())).setDocNr(1).addAttachmentsDmsIds(77).build());
        errorInfo ei = new errorInfo();
        List<IHTRReportBO> reports = loginAndListReports(ei);
        // The document's attachment ids become its receipts: exactly one, with id 77.
        List<IZDms> receipts = reports.get(0).getTravels().get(0).getDocumentManagerContainer().getDocumentManagers().get(0).getAttachments().getDocuments(42, ei);
        assertEquals(1, receipts.size());
        assertEquals(77, receipts.get(0).getId());
        // the travel's row shows them
        assertEquals(77, reports.get(0).getTravels().get(0).getSummary().getAllContainedAttachments().get(0).getId());
    }

    @Test
    public void aDraftDatedInsideAReportTravelTakesTheCurrencyOfItsStop() throws Exception {
        addReportOfATravelToZurich();
        // The country CH is seeded with currency CHF, the currency expected at the Zurich stop.
        htr.addCountry("CH", "Switzerland", "CH", "CHF");
        errorInfo ei = new errorInfo();
        loginAndListReports(ei);
        IHTRDocumentManagerBO draft = HTRLister.factoryNewDraft(ei);
        // Day 2 (the first of the month plus 1) is the Zurich stop, so the draft takes that
        // country's currency.
        draft.getDocument().doSetCurrency(HRDate.today().getFirstDayOfMonth().addDays(1), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals("CHF", draft.getDocument().AmountBlock().getAmountCurrency().getCurrencyId());
    }

    /**
     * Expense types limited to geographic groups, reasons or contractual treatments join only the travels to a place of their
     * groups, of the employee's default reason and of their treatments.
     */
    @Test
    public void geoGroupReasonAndContractualTreatmentLimitsApply() throws Exception {
        // This configuration turns on the geographic-group filter for expense types.
        htr.addCompanyConfig(new JSONObject().put("company_id", "C1").put("has_group_geo_filter_for_expense_type", true));
        // The EU group lists IT, and the CH group lists CH.
        htr.addGeoGroup("C1", "EU", "European Union", "IT", "");
        htr.addGeoGroup("C1", "CH", "Switzerland", "CH", "");
        htr.addReason("C1", "CONF", "Conference", true);
        htr.addContractualTreatment("C1", "T1", "Standard");
        // MEAL-EU and MEAL-CH are both limited to the reason CONF and differ only in their group.
        for (String group : new String[] { "EU", "CH" })
            htr.addExpenseType(expenseType("MEAL-" + group).addGeoGroups(HrHtrData.HTRGeoGroupIdent.newBuilder().setCompanyId("C1").setGeoGroupId(group))
                    .addReasonIds("CONF").build());
        // TAXI-SALES asks for a reason SALES that is never seeded, and TAXI-T2 asks for the
        // treatment T2 while the report travel has T1.
        htr.addExpenseType(expenseType("TAXI-SALES").addReasonIds("SALES").build());
        htr.addExpenseType(expenseType("TAXI-T2").addContractualTreatmentIds("T2").build());
        addReportOfATravelToZurich();
        errorInfo ei = new errorInfo();
        IHTRDocumentManagerContainer travel = loginAndListReports(ei).get(0).getTravels().get(0).getDocumentManagerContainer();
        for (String type : new String[] { "MEAL-EU", "MEAL-CH", "TAXI-SALES", "TAXI-T2" })
            ExpenseRefundTest.newDraft(type, ei);
        List<IHTRDocumentManagerBO> drafts = HTRLister.doListConcreteDocumentManagerBO(null, true, false, ei);
        assertEquals(4, drafts.size());
        for (IHTRDocumentManagerBO draft : drafts)
            assertEquals(((HTRDraftExpense) draft.getExpenses().get(0)).getExpenseTypeId().equals("MEAL-CH"), travel.canAttachDocumentManager(draft));
        // the types are shown as limited by more than one thing (geographic group and reason)
        assertEquals(RuntimeEnvironment.getApplication().getString(com.renvalor.hrobjects.R.string.htr_expense_type_discriminating),
                HRExpenseTypeHTR.doList(new HREmpIdent("C1", "E7"), ei).get(0).getItemViewSubtitle(RuntimeEnvironment.getApplication()));
    }

    private static HrWsHtrGetDataExpense.HTRExpenseTypeRecord.Builder expenseType(String typeId) {
        // A C1 type that can be added, with no limits; callers add any limits and build it.
        return HrWsHtrGetDataExpense.HTRExpenseTypeRecord.newBuilder().setData(HrHtrData.HTRExpenseTypeData.newBuilder()
                .setId(HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId("C1").setTypeId(typeId)).setCanAdd(true));
    }

    @Test
    public void aSentReportTakesNoNewDocuments() throws Exception {
        // Report 5 is still open as LocalDraft, while report 6 has been sent as Pending.
        addReport(5, IHRRequest.RequestStatus.LocalDraft);
        addReport(6, IHRRequest.RequestStatus.Pending);
        errorInfo ei = new errorInfo();
        List<IHTRReportBO> reports = loginAndListReports(ei);
        assertEquals(2, reports.size());
        for (IHTRReportBO report : reports) {
            // Reports are matched by number, since the test doesn't assume their order.
            boolean open = report.getSummary().getReportNumber() == 5;
            assertEquals(open ? IHRRequest.RequestStatus.LocalDraft : IHRRequest.RequestStatus.Pending, report.getRequestStatus());
            // Only the open report's travel accepts new documents.
            assertEquals(open, report.getTravels().get(0).getDocumentManagerContainer().canAddDocumentManager());
        }
    }
}
