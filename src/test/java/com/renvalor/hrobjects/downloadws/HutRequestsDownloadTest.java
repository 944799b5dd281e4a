/*
 * Tests the approver requests download from HRDownloadHelper_HUT against the portal with
 * HrPortalModules installed. After logging in through the screens, the test stores request 13 with
 * a local answer not yet sent, and the portal offers requests 12 and 13. Every unit the helper
 * returns runs synchronously. Request 12 is then stored unmodified, while 13 keeps its local
 * action and modified mark over the downloaded row.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The HUT requests download an approver's notification asks (HRDownloadHelper_HUT as
 * RequestsApproverDownloadIntentService calls it): the request rows awaiting the user are stored
 * for the accept/reject actions, and an answer given on the device and not sent yet is kept.
 */
@RunWith(AppRunner.class)
public class HutRequestsDownloadTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // Installs the module servlets on the portal and keeps the handle, used to add requests
        // and read received parameters.
        modules = new HrPortalModules().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    /**
     * Clears the row, then sets source, number, row id and user, the fields the later
     * getByPrimaryKey calls look up by.
     */
    private static HRRequestWorkflowActionHUT row(int reqNumber) {
        HRRequestWorkflowActionHUT row = new HRRequestWorkflowActionHUT();
        row.emptyValues();
        row.setReqSource(IHRRequest.RequestSource.Planning_Approver);
        row.setReqNumber(reqNumber);
        row.setRowId(1);
        row.setUserId(42);
        return row;
    }

    @Test
    public void approverRequestsAreStoredAndPendingAnswersKept() throws Exception {
        login();
        errorInfo info = new errorInfo();
        // Request 13 gets local action 2 and is marked as locally modified before the download, so
        // the download must preserve that answer.
        HRRequestWorkflowActionHUT answered = row(13);
        answered.setLocalAction((short) 2);
        answered.setLocalStatusUpdate();
        assertTrue(answered.doReplace(info));
        modules.addHutRequest(IHRRequest.RequestSource.Planning_Approver.getAppCode(), 12, 1);
        modules.addHutRequest(IHRRequest.RequestSource.Planning_Approver.getAppCode(), 13, 1);

        HRDateRange range = new HRDateRange(HRDate.today(), HRDate.today().addDays(7));
        // Only the requests part is asked for, with a week-long range, and every returned unit
        // runs with the same errorInfo.
        List<IDownloadUnit> units = new HRDownloadHelper_HUT().getAllDownloadUnits(false, null, true, range, false, true);
        for (IDownloadUnit unit : units)
            DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());

        // Reads the pOPERATOR value the portal received with the first requests call.
        assertEquals("0", modules.getReceived(HrPortalModules.SERVLET_HUT_REQUESTS).get(0).get("pOPERATOR"));
        HRRequestWorkflowActionHUT stored = row(12);
        assertTrue(stored.getByPrimaryKey(info));
        // A request with no local answer is stored with a modified mark of 0.
        assertEquals(0, stored.getLocalModified());
        stored = row(13);
        assertTrue(stored.getByPrimaryKey(info));
        // The downloaded copy of 13 did not overwrite the answer given on the device.
        assertEquals(2, stored.getLocalAction());
        assertTrue(stored.getLocalModified() > 0);
    }
}
