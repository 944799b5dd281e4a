/*
 * Tests Step_HRPlanningGrid_Move: its static CanDo check, which depends on the planner's activity
 * change date stored by the HUT config download, and the rule that all sources of one step share
 * one employee date. The first test logs in, seeds the portal's HUT config with a change date ten
 * days from today, runs one HUT download unit and probes the days on either side. The second test
 * needs no portal data and builds a step directly.
 */
package com.renvalor.hrobjects.operations.HUT;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.operations.IStepObject_EmployeeDate_Move;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HUT.HRPlanningGridActivity;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HUT;
import com.renvalor.hrobjects.operations.HREmployeeDateIdent;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig.HUTGetConfigResponse.Payload;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The planner's move step: its module check reads the activity change date the HUT config
 * download stored for the SCHEDMP planner, and a step's sources share one employee date.
 */
@RunWith(AppRunner.class)
public class PlanningGridMoveStepTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // The HUT_planner licence under which the planner config is downloaded.
        portal.licenseModule("mrossi", HRMobile.Module.HUT_planner, "2099-12-31");
        // The modules stub; setHutConfig changes the HUT config payload the portal returns.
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
     * Builds an activity with only its employee date set, for company C1. Any error from setting
     * it goes into a discarded errorInfo.
     */
    private static HRPlanningGridActivity activityOn(String empId, IHRDate date) {
        HRPlanningGridActivity activity = new HRPlanningGridActivity();
        activity.setEmployeeDate(new HREmployeeDateIdent(new HREmpIdent("C1", empId), date), new errorInfo());
        return activity;
    }

    @Test
    public void moveIsAllowedOnlyFromThePlannersActivityChangeDate() throws Exception {
        login();
        // Ten days ahead, inside the 30-day range used for the download below.
        IHRDate changeFrom = HRDate.today().addDays(10);
        // User id 42 matches the id given to addUser in startPortal, and the employee is E7.
        UserBlocks.UserBlock user = UserBlocks.UserBlock.newBuilder()
                .setUser(UserBlocks.HRUserData.newBuilder().setId(UserBlocks.HRUserIdent.newBuilder().setUserId(42)))
                .setEmployee(HrEmployee.HREmployeeData.newBuilder().setId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7")))
                .build();
        modules.setHutConfig(Payload.newBuilder()
                .setCommon(Payload.CommonData.newBuilder().setUser(user).setDefaultCompanyId("C1"))
                .setPlannerActivity(Payload.PlannerActivityData.newBuilder()
                        .setUserData(Payload.PlannerActivityData.UserData.newBuilder().setActivityChangeFrom(ProtobufConverters.parse(changeFrom))))
                .build());
        HRDateRange range = new HRDateRange(HRDate.today(), HRDate.today().addDays(30));
        errorInfo info = new errorInfo();
        // Only the first unit returned by HRDownloadHelper_HUT is run, and the assertions below
        // depend on it storing the planner's change date.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(),
                new HRDownloadHelper_HUT().getAllDownloadUnits(false, null, true, range, true, true).get(0), null, info);
        assertTrue(info.toString(), info.isAllOk());

        // One day before the change date CanDo must refuse, on the change date itself it must
        // allow, and a null list is refused.
        IStepObject_EmployeeDate_Move closed = activityOn("E7", changeFrom.addDays(-1));
        IStepObject_EmployeeDate_Move open = activityOn("E7", changeFrom);
        assertFalse(Step_HRPlanningGrid_Move.CanDo(Collections.singletonList(closed), new errorInfo()));
        assertTrue(Step_HRPlanningGrid_Move.CanDo(Collections.singletonList(open), new errorInfo()));
        assertFalse(Step_HRPlanningGrid_Move.CanDo(null, new errorInfo()));
    }

    @Test
    public void sourcesOfOneStepShareTheirEmployeeDate() {
        IHRDate date = HRDate.today();
        Step_HRPlanningGrid_Move step = new Step_HRPlanningGrid_Move();
        // The first source fixes the step's employee date, and later sources are checked against
        // it.
        assertTrue(step.addSource(activityOn("E7", date), new errorInfo()));

        // The same employee and day is accepted, while another employee (E8) or the next day is
        // refused.
        assertTrue(step.canAddSource(activityOn("E7", date), new errorInfo()));
        assertFalse(step.canAddSource(activityOn("E8", date), new errorInfo()));
        assertFalse(step.canAddSource(activityOn("E7", date.addDays(1)), new errorInfo()));
    }
}
