/*
 * Checks that the HR1 user config, sent as a protobuf payload, is synced into local tables, and
 * that a second sync carrying less data removes the rows the portal stopped sending. Setup gives
 * the portal a user, subject and employee and installs the module endpoints. The test logs in
 * through the screens and then calls sync twice. Each sync puts a config on the portal and fetches
 * it with a client that decodes the body into HRwsHR1GetUserConfigResponse. It then parses the
 * response with HRwsHR1GetUserConfigParser into a DbSyncContext and applies the changes. Raw SQL
 * queries read the stored values back.
 */
package com.renvalor.hrobjects.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig.GetConfigResponse;
import com.renvalor.hrremotedatalib.ws.HRwsHR1GetUserConfigResponse;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The HR1 user config fetched from the portal and synced by HRwsHR1GetUserConfigParser: the
 * employees' reasons (in the order sent) and the related subjects are stored, and a later sync
 * drops what the portal no longer sends.
 */
@RunWith(AppRunner.class)
public class HR1UserConfigTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        // Subject S1 and employee E7 of company C1; the config built below refers to the same ids.
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        modules = new HrPortalModules().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    private void sync(GetConfigResponse config) throws Exception {
        // The portal serves the config set last, so each call syncs exactly the message it is
        // given.
        modules.setHr1Config(config);
        errorInfo info = new errorInfo();
        HRWebServiceMobileClient client = new HRWebServiceMobileClient(null, HrPortalModules.SERVLET_HR1_USER_CONFIG) {
            @Override
            protected IZWebServiceResponse deserialize(String body) throws Exception {
                // The raw body is decoded to protobuf bytes, parsed as GetConfigResponse and
                // written as the response payload that the parser reads.
                HRwsHR1GetUserConfigResponse response = new HRwsHR1GetUserConfigResponse();
                response.setRawResponse(body);
                response.writePayload(GetConfigResponse.parseFrom(response.decodeAsProtobufByteArray()));
                return response;
            }
        };
        client.execute(info);
        assertTrue(info.toString(), info.isAllOk());
        DbSyncContext syncContext = DbSyncContext.create();
        // 42 is the number given to the portal user in setup; the range runs from today to 30 days
        // later.
        new HRwsHR1GetUserConfigParser(42, new HRDateRange(HRDate.today(), HRDate.today().addDays(30)))
                .parseResponse((HRwsHR1GetUserConfigResponse) client.getResponseObject(), syncContext, null, info);
        syncContext.getSyncManager().syncTables(info, true);
        assertTrue(info.toString(), info.isAllOk());
    }

    /**
     * Employee E7 of C1 with one reason per argument, in argument order, each described as "Reason
     * " followed by its id.
     */
    private static GetConfigResponse.Employee.Builder employee(String... reasons) {
        GetConfigResponse.Employee.Builder e = GetConfigResponse.Employee.newBuilder()
                .setData(HrEmployee.HREmployeeData.newBuilder().setId(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7")));
        for (String r : reasons)
            e.addReasons(GetConfigResponse.Employee.Reason.newBuilder().setReasonId(r).setDescription("Reason " + r));
        return e;
    }

    /**
     * Runs a query and returns the first column of its first row as text, with an empty string as
     * the default.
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
    public void configIsStoredAndALaterSyncDropsWhatIsNoLongerSent() throws Exception {
        login();
        sync(GetConfigResponse.newBuilder()
                .addEmployees(employee("FER", "MAL").addExpenseTypes(GetConfigResponse.Employee.ExpenseType.newBuilder().setExpenseTypeId("KM")))
                .addRelatedSubjects(HrSubject.HRRelatedSubjectRecord.newBuilder()
                        .setSubject(HrSubject.HRSubjectIdent.newBuilder().setCompanyId("C1").setSubjectId("S1"))
                        .setRelated(HrSubject.HRSubjectData.newBuilder().setId(HrSubject.HRSubjectIdent.newBuilder().setCompanyId("C1").setSubjectId("S2")).setFirstName("ANNA"))
                        .setRelation("child"))
                .build());

        // item_index numbers the reasons from 1 in the order sent, so FER then MAL gives
        // FER:1,MAL:2.
        assertEquals("FER:1,MAL:2", value("select group_concat(reason_id || ':' || item_index) from (select * from hr1_employee_common_reasons order by item_index)"));
        assertEquals("KM", value("select expense_type_id from hr1_employee_expense_types where employee_id = 'E7'"));
        assertEquals("ANNA", value("select first_name from related_subjects where related_subject_id = 'S2'"));
        // The synced employee is registered under module code PWAP1.
        assertEquals("1", value("select count(*) from module_employees where module_code = 'PWAP1' and emp_id = 'E7'"));

        Thread.sleep(1100);   // a later sync has a higher level (seconds)
        // The second config sends only MAL, with no expense types and no related subjects.
        sync(GetConfigResponse.newBuilder().addEmployees(employee("MAL")).build());

        // MAL is renumbered to 1 and FER is gone; the expense types and related subjects are
        // emptied because none were sent.
        assertEquals("MAL:1", value("select group_concat(reason_id || ':' || item_index) from hr1_employee_common_reasons"));
        assertEquals("0", value("select count(*) from hr1_employee_expense_types"));
        assertEquals("0", value("select count(*) from related_subjects"));
        // Two fetches, one for each sync.
        assertEquals(2, modules.getReceived(HrPortalModules.SERVLET_HR1_USER_CONFIG).size());
    }
}
