/*
 * Tests the HUT user configuration download from HRDownloadHelper_HUT through the portal, with the
 * approver module licensed. Each test logs in through the screens, gives the portal a protobuf
 * payload, then runs only the first unit the helper returns, which is the configuration. The
 * operator test checks the common data, schedule groups, companies and that the approver module's
 * configuration reads the stored behaviour. The planner test checks that a managed employee's
 * subject and employee rows are stored.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.UserBlocks;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig.HUTGetConfigResponse.Payload;
import com.renvalor.hrprotobuf.hut.HutPlanningActivity;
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
 * The HUT download an operator's notification asks (HRDownloadHelper_HUT -> unit -> client ->
 * portal -> HRwsHUTGetUserConfigParser2) stores the user's HUT config, which the approver
 * module's configuration then reads.
 */
@RunWith(AppRunner.class)
public class HutUserConfigDownloadTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // Licensing the approver module gives it the module configuration read at the end of the
        // first test.
        portal.licenseModule("mrossi", HRMobile.Module.HUT_WorkFlow_approver, "2099-12-31");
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
     * Returns column 0 of the first row, or "" by default, asserting the select succeeded.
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

    @Test
    public void operatorDownloadStoresTheHutConfig() throws Exception {
        login();
        UserBlocks.UserBlock user = UserBlocks.UserBlock.newBuilder()
                .setUser(UserBlocks.HRUserData.newBuilder().setId(UserBlocks.HRUserIdent.newBuilder().setUserId(42)))
                .setEmployee(HrEmployee.HREmployeeData.newBuilder().setId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7")))
                .build();
        // Common data with default company C1, direct behaviour 2 and managed group G1, plus
        // operator shifts adding company C2.
        modules.setHutConfig(Payload.newBuilder()
                .setCommon(Payload.CommonData.newBuilder().setUser(user).setDefaultCompanyId("C1").setWorkflowDirectBehaviour(2)
                        .addManagedSchdGroupsActivity(HutPlanningActivity.SchdGroupActivityRecord.newBuilder()
                                .setCompanyId("C1").setSchdGroupId("G1").setDescription("Kitchen")))
                .setOperatorShifts(Payload.OperatorShiftData.newBuilder()
                        .addCompanies(Payload.OperatorShiftData.Company.newBuilder().setCompanyId("C2").setDescription("Acme south")))
                .build());

        HRDateRange range = new HRDateRange(HRDate.today(), HRDate.today().addDays(30));
        // Both ranges and flags are passed here, giving two units, of which only the first runs.
        List<IDownloadUnit> units = new HRDownloadHelper_HUT().getAllDownloadUnits(true, range, true, range, false, true);
        assertEquals(2, units.size());   // the config, then the requests
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), units.get(0), null, info);
        assertTrue(info.toString(), info.isAllOk());

        // common data and the operator's shifts and activities
        assertEquals("7", modules.getReceived(HrPortalModules.SERVLET_HUT_USER_CONFIG).get(0).get("pSECTIONS"));
        assertEquals("C1", value("select default_company_id from hut_user_config where user_id = 42"));
        assertEquals("Kitchen", value("select description from hut_schd_groups where schd_group_id = 'G1'"));
        assertEquals("G1", value("select schd_group_id from hut_user_managed_schd_groups where user_id = 42"));
        // C1 from the common data and C2 from the operator shifts both reach hut_company_config.
        // The inner query sorts them so group_concat gives a stable order.
        assertEquals("C1,C2", value("select group_concat(company_id) from (select company_id from hut_company_config order by company_id)"));
        // The operator-shift company's description is also stored in the general companies table.
        assertEquals("Acme south", value("select description from companies where company_id = 'C2'"));

        HRModuleConfigHUT config = (HRModuleConfigHUT) AppConfiguration.getModel().getModule(HRMobile.Module.HUT_WorkFlow_approver).getModuleConfig();
        // The module configuration reads back the direct behaviour 2 from the stored config.
        assertEquals(2, config.getWorkflowDirectBehaviour());
    }

    @Test
    public void plannerDownloadStoresTheManagedEmployees() throws Exception {
        login();
        UserBlocks.UserBlock managed = UserBlocks.UserBlock.newBuilder()
                .setUser(UserBlocks.HRUserData.newBuilder().setId(UserBlocks.HRUserIdent.newBuilder().setUserId(43)))
                .setSubject(HrSubject.HRSubjectData.newBuilder().setId(HrSubject.HRSubjectIdent.newBuilder().setCompanyId("C1").setSubjectId("S2"))
                        .setFirstName("LUCA").setLastName("BIANCHI"))
                .setEmployee(HrEmployee.HREmployeeData.newBuilder().setId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E8")))
                .build();
        modules.setHutConfig(Payload.newBuilder()
                .setCommon(Payload.CommonData.newBuilder().setDefaultCompanyId("C1").setUser(UserBlocks.UserBlock.newBuilder()
                        .setUser(UserBlocks.HRUserData.newBuilder().setId(UserBlocks.HRUserIdent.newBuilder().setUserId(42)))))
                .setPlannerActivity(Payload.PlannerActivityData.newBuilder()
                        .addManagedEmployees(Payload.PlannerActivityData.Employee.newBuilder().setUser(managed)))
                .build());

        HRDateRange range = new HRDateRange(HRDate.today(), HRDate.today().addDays(30));
        // This flag combination makes the payload's planner section the one that is checked, and
        // again only the first unit runs.
        List<IDownloadUnit> units = new HRDownloadHelper_HUT().getAllDownloadUnits(false, null, true, range, true, true);
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), units.get(0), null, info);
        assertTrue(info.toString(), info.isAllOk());

        // The managed subject's surname, sent in capitals, is read back with only its first letter
        // upper-case. The employee row links E8 to subject S2.
        assertEquals("Bianchi", value("select group_concat(surname) from subjects where company_id = 'C1' and subject_id = 'S2'"));
        assertEquals("S2", value("select group_concat(subject_id) from employees where company_id = 'C1' and emp_id = 'E8'"));
    }
}
