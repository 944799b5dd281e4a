/*
 * Tests HROvertimeElementsManager.validate against an overtime downloaded from a local test
 * portal. Setup registers one user, subject and employee with the HRW_user module, plus two
 * overtime reasons, BO and PAY. Each test then calls overtime(), which adds the employee's check
 * reason and one overtime for today, logs in, runs the reasons download and then the overtimes
 * download, and reads the stored overtime back. The tests build managers on that overtime, add
 * parts through add(), and compare validate's result and the error text it fills with the app's
 * string resources.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetOvertimes;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalHrwOvertimes;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The checks of the parts of an overtime (HROvertimeElementsManager.validate) against the
 * overtime downloaded and the employee's overtime check (equal, minor, grater): every part needs
 * a reason, and the parts' days follow the clock (a part going back on it is on the next day).
 */
@RunWith(AppRunner.class)
public class OvertimeElementsRulesTest {

    /**
     * A new portal is built before each test and closed after it, so each test adds its reasons
     * and overtimes to its own portal.
     */
    private HrPortalStandIn portal;
    private HrPortalHrw hrw;
    private HrPortalHrwOvertimes overtimes;
    /**
     * Resolves the expected error strings, so the assertions compare against the same resource
     * text the code formats.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // 42 is the user id; overtime() lists overtimes for this same id.
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
        overtimes = new HrPortalHrwOvertimes().install(portal);
        hrw.addOvertimeReason("C1", "E7", "BO", "Bank hours");
        hrw.addOvertimeReason("C1", "E7", "PAY", "Paid");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Runs a download unit synchronously and fails the test with the collected error text unless
     * the errorInfo reports all ok.
     */
    private static void run(IDownloadUnit unit) {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /** The overtime of today from start to end, downloaded with the employee's overtime check. */
    private HRWorkFlowAttendanceOvertimes overtime(String check, String start, String end) throws Exception {
        // The check value given here, E or M in these tests, is stored as a reason under
        // OVERTIME_CHECK_REASON_ID; the tests pair E with the equal rule and M with the minor
        // rule.
        hrw.addOvertimeReason("C1", "E7", HRWorkFlowAttendanceOvertimes.OVERTIME_CHECK_REASON_ID, check);
        overtimes.addOvertime("C1", "E7", HRDate.today().toString("yyyy-MM-dd"), start, end, "STR");
        // Logs in against the test portal before any download, so the units that follow reach it.
        ScreenSteps.login(portal.getUrl());
        // Reasons are downloaded before overtimes, and both units ignore the cache so this test's
        // portal data is fetched.
        HRduHRWGetReasons reasons = new HRduHRWGetReasons();
        reasons.setIgnoreCache(true);
        run(reasons);
        HRduHRWGetOvertimes download = new HRduHRWGetOvertimes(HRDate.today().toOneDayRange());
        download.setIgnoreCache(true);
        run(download);
        // Lists today's overtimes of user 42 and takes the first; each test adds a single
        // overtime, so get(0) is expected to be that one.
        return HRWorkFlowAttendanceOvertimes.list(false, 42, HRDate.today().toOneDayRange(), null, new errorInfo()).get(0);
    }

    /**
     * Returns the action reason with the given id, using the same (2, false) arguments as the size
     * check in the first test; an unknown id fails the test with the id as message.
     */
    private static IHREmployeeReasonHRW reason(HRWorkFlowAttendanceOvertimes overtime, String id) {
        for (IHREmployeeReasonHRW reason : overtime.getActionReasons(2, false))
            if (reason.getHrReasonId().equals(id))
                return reason;
        throw new AssertionError(id);
    }

    /**
     * Parses start and end as web-service time strings and appends one part; the reason may be
     * null, as everyPartNeedsAReason uses.
     */
    private static void add(HROvertimeElementsManager manager, String start, String end, IHREmployeeReasonHRW reason) {
        manager.addElement(manager.newElement(HRSpecializedTime.buildFromWebServiceISO8601(start), HRSpecializedTime.buildFromWebServiceISO8601(end), reason));
    }

    @Test
    public void equalCheckWantsThePartsToMatchTheOvertime() throws Exception {
        HRWorkFlowAttendanceOvertimes overtime = overtime("E", "18:00", "20:00");
        // Only BO and PAY are expected, although the check reason was also added for the same
        // employee.
        assertEquals(2, overtime.getActionReasons(2, false).size());

        HROvertimeElementsManager shorter = new HROvertimeElementsManager(overtime);
        add(shorter, "18:00", "19:00", reason(overtime, "BO"));
        errorInfo err = new errorInfo();
        // One hour of parts against the two-hour overtime fails under E; the message takes the
        // overtime's STR value, the last argument given to addOvertime, as its argument.
        assertFalse(shorter.validate(err));
        assertEquals(context.getString(com.renvalor.hrobjects.R.string.overtime_duration_not_equal_to_reasons_duration_error_hrw, "STR"),
                err.toString(context).trim());

        // 18:00-19:00 plus 19:00-20:00 makes exactly the two hours of the overtime, so validation
        // passes even with a different reason on each part.
        HROvertimeElementsManager split = new HROvertimeElementsManager(overtime);
        add(split, "18:00", "19:00", reason(overtime, "BO"));
        add(split, "19:00", "20:00", reason(overtime, "PAY"));
        errorInfo ok = new errorInfo();
        assertTrue(ok.toString(context), split.validate(ok));
    }

    @Test
    public void minorCheckWantsThePartsInsideTheOvertime() throws Exception {
        HRWorkFlowAttendanceOvertimes overtime = overtime("M", "18:00", "20:00");
        HROvertimeElementsManager inside = new HROvertimeElementsManager(overtime);
        // 18:30-19:30 lies inside 18:00-20:00 and is only one hour, which M accepts though it is
        // shorter than the overtime.
        add(inside, "18:30", "19:00", reason(overtime, "BO"));
        add(inside, "19:00", "19:30", reason(overtime, "PAY"));
        errorInfo ok = new errorInfo();
        assertTrue(ok.toString(context), inside.validate(ok));

        // a part starting before the previous one ended goes back on the clock: it is taken for the next day
        HROvertimeElementsManager back = new HROvertimeElementsManager(overtime);
        add(back, "18:00", "19:00", reason(overtime, "BO"));
        // 18:30 is before the previous end of 19:00, so 18:30-19:15 becomes 42:30-43:15 counted
        // from today, and the span 18:00-43:15 no longer fits inside 18:00-20:00.
        add(back, "18:30", "19:15", reason(overtime, "PAY"));
        errorInfo err = new errorInfo();
        assertFalse(back.validate(err));
        // Index 1 is the second part added, the one moved to the next day.
        assertTrue(back.getElement(1).getStartTime().isPostNot());
        assertEquals(context.getString(com.renvalor.hrobjects.R.string.overtime_interval_not_contains_target_reason_pair_interval_error_hrw,
                "18:00-43:15", "STR"), err.toString(context).trim());
    }

    @Test
    public void partsAfterMidnightBelongToTheNextDay() throws Exception {
        // 25:00 ends the overtime at 01:00 of the next day; 23:00-00:30 plus 00:30-01:00 make the
        // two hours E asks for.
        HRWorkFlowAttendanceOvertimes overtime = overtime("E", "23:00", "25:00");
        HROvertimeElementsManager manager = new HROvertimeElementsManager(overtime);
        add(manager, "23:00", "00:30", reason(overtime, "BO"));
        add(manager, "00:30", "01:00", reason(overtime, "PAY"));
        errorInfo err = new errorInfo();
        assertTrue(err.toString(context), manager.validate(err));
        // 00:30 is earlier than 23:00, so the first part's end is marked isPostNot, and the second
        // part, starting at that same time, is marked too.
        assertTrue(manager.getElement(0).getEndTime().isPostNot());
        assertTrue(manager.getElement(1).getStartTime().isPostNot());
    }

    @Test
    public void everyPartNeedsAReason() throws Exception {
        HRWorkFlowAttendanceOvertimes overtime = overtime("E", "18:00", "20:00");
        HROvertimeElementsManager manager = new HROvertimeElementsManager(overtime);
        errorInfo empty = new errorInfo();
        // With no parts at all validate returns false.
        assertFalse(manager.validate(empty));

        // The trimmed error text is exactly the justification message, so a full-length part with
        // a null reason yields no duration error.
        add(manager, "18:00", "20:00", null);
        errorInfo err = new errorInfo();
        assertFalse(manager.validate(err));
        assertEquals(context.getString(com.renvalor.hrobjects.R.string.overtime_justification_is_not_selected), err.toString(context).trim());
    }
}
