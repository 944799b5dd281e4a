/*
 * Checks the step rules of the HRW request wizard against an HrPortalStandIn portal. The user
 * wizard's coordinator starts at employee or reason selection, depending on the downloaded
 * multi-employee flag, and enables Next only after a choice. The approver's coordinator starts a
 * new request at the employees and opens a pending request on its detail. startPortal seeds one
 * user with employees E7 and E8 and both HRW licences. The test logs in, then downloads config,
 * reasons and requests synchronously through run, so the coordinators read them through
 * AppConfiguration.
 */
package com.renvalor.hruilib.HRW.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


/**
 * The rules of the request wizard's steps: the user with several employees chooses the employee,
 * then the reason (one employee: the reason first), each Next waiting for the choice; the approver's
 * new request starts at the employees, and a pending request opens on its detail with approve,
 * reject and cancel.
 */
@RunWith(AppRunner.class)
public class WorkflowWizardRulesTest {

    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.addEmployee("mrossi", "C1", "E8", "20210301", false);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        portal.licenseModule("mrossi", HRMobile.Module.HRW_approver, "2099-12-31");
        // Holds the HRW data the portal serves: the config, the justification reasons and the
        // requests seeded by the test.
        hrw = new HrPortalHrw().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    /** The user's employees E7 (its own) and E8, with multi-employee handling or not, downloaded. */
    private void downloadConfig(boolean multiEmployee) throws Exception {
        // multirdl carries the multi-employee flag that the user coordinator's first step depends
        // on.
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("multirdl", multiEmployee);
        hrw.setConfig(new JSONObject().put("user", user)
                .put("employees", new JSONArray()
                        .put(new JSONObject(user.toString()).put("current_user", true).put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))
                        .put(new JSONObject(user.toString()).put("current_user", false).put("company_id", "C1").put("employee_id", "E8").put("hire_date", "2021-03-01"))));
        // Each call sets the portal config and downloads it again for the current month, so a
        // later call replaces the flag an earlier one brought.
        run(new HRduHRWGetConfig(HRDate.today().toMonthRange(0, 0)));
    }

    /**
     * Runs a download unit synchronously on the application context and fails the test with the
     * error text unless the error info reports all ok.
     */
    private static void run(IDownloadUnit unit) {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    private static HRModuleConfigHRW config(String module) {
        return (HRModuleConfigHRW) AppConfiguration.getModel().getModule(module).getModuleConfig();
    }

    private static HRWMEHWizardButton next(HRWMEHAbsWizardCoordinator coordinator) {
        // The test takes the second button of the current step as Next.
        return coordinator.getStep().getButtons().get(1);
    }

    @Test
    public void stepsFollowTheRoleAndTheChoices() throws Exception {
        hrw.addJustificationReason("C1", "E7", "FER", "Holiday");
        String today = HRDate.today().toString("yyyy-MM-dd");
        // A pending request R9 for E7 dated today, downloaded later so the approver can open it on
        // its detail.
        hrw.addRequest(new JSONObject().put("req_number", "R9").put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E7").put("start_date", today).put("end_date", today)
                .put("reason_id", "FER").put("reason_desc", "Holiday").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
        login();
        HRduHRWGetReasons reasons = new HRduHRWGetReasons();
        // Ignoring the cache makes the unit fetch the reasons from the portal rather than reuse
        // stored ones.
        reasons.setIgnoreCache(true);
        run(reasons);
        Context context = RuntimeEnvironment.getApplication();
        errorInfo info = new errorInfo();

        // several employees: employee, then reason; Next waits for each choice, back returns to the employee
        downloadConfig(true);
        HRModuleConfigHRW user = config("AP100");
        IHRDateRange range = user.getNavigationInfoRange(false);
        assertEquals(2, user.listSelectableEmployees(range).size());
        // With multirdl true and both employees selectable, the wizard starts at the employee step
        // and has nothing to go back to.
        HRWMEHWizardCoordinatorUser coordinator = HRWMEHWizardCoordinatorUser.factory(user);
        assertEquals(HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP, coordinator.getStep().step);
        assertFalse(coordinator.hasPreviousStep());
        // A null selection leaves Next disabled; picking the first selectable employee enables it.
        coordinator.setSelectedEmployee(null);
        assertFalse(next(coordinator).isEnabled());
        coordinator.setSelectedEmployee(user.listSelectableEmployees(range).get(0));
        assertTrue(next(coordinator).isEnabled());
        next(coordinator).doAction(context, info);
        assertEquals(HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP, coordinator.getStep().step);
        // The reason step starts with no reason, so Next is disabled again.
        assertFalse(next(coordinator).isEnabled());
        assertTrue(coordinator.hasPreviousStep());
        coordinator.goPreviousStep();
        assertEquals(HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP, coordinator.getStep().step);

        // the reason chosen: Next writes the request and opens it for editing
        coordinator.goNextStep();
        coordinator.setReason(HREmployeeReasonHRW.list(coordinator.getSelectedEmployee().getEmpIdent(), HRDate.today().toOneDayRange(), false, info).get(0));
        assertTrue(next(coordinator).isEnabled());
        // Next writes the request; its errors land in info, which is checked before the step is
        // read.
        next(coordinator).doAction(context, info);
        assertTrue(info.toString(), info.isAllOk());
        assertEquals(HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP, coordinator.getStep().step);
        assertTrue(coordinator.hasRequest());

        // one employee only: the reason first
        downloadConfig(false);
        assertEquals(HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP, HRWMEHWizardCoordinatorUser.factory(config("AP100")).getStep().step);

        // the approver: a new request starts at the employees; a pending request opens on its detail
        HRModuleConfigHRW approver = config("AP110");
        assertEquals(HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP,
                HRWMEHWizardCoordinatorApprover.factory(approver, HRDate.today().toMonthRange(0, 0)).getStep().step);
        // The requests download stores R9 so that listByStatus finds it among the pending
        // requests.
        DataDownloadUnitHRWRequestsUser requests = new DataDownloadUnitHRWRequestsUser(HRDate.today().toMonthRange(0, 0));
        requests.setIgnoreCache(true);
        run(requests);
        // Opened from an existing pending request, the approver coordinator starts at the detail
        // step. That step has three buttons, begins with approve, and its first two are enabled.
        HRWMEHWizardCoordinatorApprover opened = HRWMEHWizardCoordinatorApprover.factoryByWorkflowItem(approver, null,
                new HRRequest_Justification().listByStatus(IHRRequest.RequestStatus.Pending, info).get(0), info);
        assertEquals(HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP, opened.getStep().step);
        assertEquals(3, opened.getStep().getButtons().size());
        assertEquals(R.id.request_approver_approve_item, opened.getStep().getButtons().get(0).getId());
        assertTrue(opened.getStep().getButtons().get(0).isEnabled());
        assertTrue(opened.getStep().getButtons().get(1).isEnabled());
    }
}
