/*
 * Tests that ConfigTablesProcessorHRW stores a JSON configuration payload into the HRW tables and
 * replaces workflow groups. The database is seeded with an old group G0 for user 42 and for
 * employee E9, dated today. One download job carrying the current month range gets a payload that
 * sends only G1. After processing, the test checks the stored permission, company limit, employee
 * row and that G1 has replaced G0 in both group tables.
 */
package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.downloadws.processors.HRW.ConfigTablesProcessorHRW;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The HRW configuration download (ConfigTablesProcessorHRW) stores the user's permissions, the
 * companies' limits, the employees' configuration and the workflow groups; the groups the
 * download no longer sends (of the user, and of the managed employees in the month) are dropped.
 */
@RunWith(AppRunner.class)
public class HrwConfigDownloadTest {

    /**
     * Returns column 0 of the first row, or "" by default, and asserts the select succeeded.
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

    /**
     * Runs a write statement and fails the test with the errorInfo text if it did not succeed.
     */
    private static void execute(String sql) {
        errorInfo info = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(sql);
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /**
     * One workflow group entry sharing module, company, process and a date span. Only the group id
     * varies between calls.
     */
    private static JSONObject group(String groupId) throws Exception {
        return new JSONObject().put("wf_module_id", "ATT").put("company_id", "C1").put("process_id", "P1").put("group_id", groupId)
                .put("start_date", "2020-01-01").put("end_date", "2099-12-31");
    }

    @Test
    public void configurationAndGroupsAreStoredAndOldGroupsDropped() throws Exception {
        // Today as a database date field, so E9's old group falls inside the current month range
        // the job carries.
        int today = HRDate.today().toDbField();
        // The user's old group spans dates 0 to 99999999, so it would match any range.
        execute("insert into user_managed_wf_groups(user_id, wf_module_id, process_id, group_id, start_date, end_date, sync_stamp) values(42, 'ATT', 'P1', 'G0', 0, 99999999, 0)");
        execute("insert into employee_wf_groups(company_id, emp_id, wf_module_id, process_id, group_id, start_date, end_date, sync_stamp) values('C1', 'E9', 'ATT', 'P1', 'G0', " + today + ", " + today + ", 0)");

        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("view_managed_requests", true);
        // Building from the user's JSON string gives an independent copy, so the employee fields
        // added here do not change the user object.
        JSONObject employee = new JSONObject(user.toString()).put("current_user", true).put("company_id", "C1").put("employee_id", "E7")
                .put("hire_date", "2020-01-15");
        JSONObject payload = new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME").put("months_window", 3)))
                .put("employees", new JSONArray().put(employee))
                .put("managed_groups", new JSONArray().put(group("G1")))
                .put("managed_employees", new JSONArray().put(group("G1").put("employee_id", "E9")));
        Context context = RuntimeEnvironment.getApplication();
        // The job carries the current month range under dateRangeKey and is marked as changed
        // before its payload is written, then the processor runs on that single job.
        IDownloadJob job = new DownloadJob.Builder(false).ofName("GetConfigHRWJob")
                .withParameter("dateRangeKey", HRDate.today().toMonthRange(0, 0)).build().setHasChanges(true);
        job.writePayload(context, payload);
        errorInfo info = new errorInfo();
        new ConfigTablesProcessorHRW().processJobs(context, Collections.singletonList(job), null, info);
        assertTrue(info.toString(), info.isAllOk());

        // The boolean true is read back as "1".
        assertEquals("1", value("select view_managed_requests from hrw_user_config where user_id = 42"));
        assertEquals("3", value("select months_window from hrw_company_config where company_id = 'C1'"));
        assertEquals("1", value("select count(*) from hrw_employee_config where company_id = 'C1' and employee_id = 'E7'"));
        // group_concat returns only G1, which shows G0 was removed for the user and for E9.
        assertEquals("G1", value("select group_concat(group_id) from user_managed_wf_groups where user_id = 42"));
        assertEquals("G1", value("select group_concat(group_id) from employee_wf_groups where emp_id = 'E9'"));
    }
}
