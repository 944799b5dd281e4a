/*
 * Checks the stamp factory's validation rules one at a time: a second stamp with the same
 * direction, a device time ten minutes behind, a position inside or outside a stored geofence, and
 * NFC tag reading. Each rule is switched per employee by writing an erm_employee_config row with
 * checks() before a factory is built. The factory gets its person from person() and the module
 * config from config(), and validate() collects what it reports. The helpers are package visible
 * and MultiQuickStampsTest reuses them.
 */
package com.renvalor.hrobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

/**
 * The checks a stamp passes before it is saved: wrong sequence, device time, geofence, NFC tag
 * (employee checks as the user info sent them, table erm_employee_config).
 */
@RunWith(AppRunner.class)
public class StampRulesTest {

    /**
     * Employment runs from the minimum to the maximum date, so it covers any stamp time; the
     * subject id is "S" plus the employee id, and company and badge are empty.
     */
    static HRPersonInfo person(String emp) {
        return new HRPersonInfo(new HREmpInfo(new HREmpIdent("C1", emp), HRvalues.DateTime.getMinDate(), HRvalues.DateTime.getMaxDate()),
                HRCompanyInfo.empty(), new HRSbjInfo(new HRSbjIdent("C1", "S" + emp), "MARIO", "ROSSI"), HRBadgeInfo.empty());
    }

    /** What the stamp screen offers the factory. */
    static class Data implements IHRStampAttendanceFactoryDataProvider {
        /**
         * Defaults are an Enter stamp at the current time at point 45.0, 9.0 with no NFC tag; each
         * test changes only the field it checks.
         */
        IHRStamp.Direction direction = IHRStamp.Direction.Enter;
        IHRDateTime dateTime = HRDateTime.now();
        IGeoPoint geoPoint = new GeoPoint(45.0, 9.0);
        String nfcTag;

        @Override public IModule getModule() { return null; }
        @Override public String getCauseId() { return ""; }
        @Override public IHRStamp.Direction getDirection() { return direction; }
        @Override public IGeoPoint getGeoPoint() { return geoPoint; }
        @Override public IHRDateTime getDateTime() { return dateTime; }
        @Override public String getTimezoneOffset() { return "+01:00"; }
        @Override public String getDecodedNfcTag() { return nfcTag; }
        @Override public IHRStamp_Position getNfcTagPosition() { return null; }
        @Override public IHRStamp_Position getGeoPointPosition() { return null; }
    }

    /**
     * Stores the employee's check behaviours with doReplace; a later call for the same employee
     * takes effect over an earlier one, which the tests rely on when they switch from warning to
     * blocking.
     */
    static void checks(String emp, int time, int geofence, int nfc, boolean geofenceWarning) {
        HREmployeeConfigERM c = new HREmployeeConfigERM();
        c.setCompanyId("C1");
        c.setEmployeeId(emp);
        c.setTimeCheckBehaviour(time);
        c.setGeofenceCheckBehaviour(geofence);
        c.setNfcReadBehaviour(nfc);
        c.setGeofenceWarningMessage(geofenceWarning);
        errorInfo ei = new errorInfo();
        assertTrue(ei.toString(), c.doReplace(ei));
    }

    /**
     * Loads the stamps module config and fails the test if loading reports anything.
     */
    static HRModuleConfigStamps config() {
        HRModuleConfigStamps config = new HRModuleConfigStamps();
        errorInfo ei = new errorInfo();
        config.loadConfig(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return config;
    }

    static errorInfo validate(HRAbsStampFactory factory) {
        errorInfo ei = new errorInfo();
        // A null list is passed as the previous stamps, so no session takes part; the third
        // errorInfo is discarded.
        factory.validateStamp(null, ei, new errorInfo());
        return ei;
    }

    static HRAttendanceStampMultiFactory factory(Data data, String emp) {
        return new HRAttendanceStampMultiFactory(data, () -> person(emp), config());
    }

    @Test
    public void sameDirectionTwiceIsAWrongSequenceToConfirm() {
        HRStampData previous = new HRStampData();
        previous.setPersonInfo(person("E7"));
        previous.setDateTime(HRDateTime.now().addMinutes(-60));
        previous.setDirection(IHRStamp.Direction.Enter);
        // An Enter saved an hour ago is E7's previous stamp.
        assertTrue(previous.doSave(new errorInfo()));

        HRAttendanceStampMultiFactory enter = factory(new Data(), "E7");
        errorInfo ei = validate(enter);
        // A second Enter only warns: there is no error, and the stamp is still produced.
        assertFalse(ei.hasErrors());
        assertEquals(R.string.stamps__warning__wrong_sequence, ei.getFirstWarningItem().getNativeErrorMessageId());
        assertNotNull(enter.getValidatedStamp());

        Data exitData = new Data();
        exitData.direction = IHRStamp.Direction.Exit;
        // An Exit after the Enter reports nothing.
        assertTrue(validate(factory(exitData, "E7")).isAllOk());

        // in a multi quick session a person stamps once
        errorInfo again = new errorInfo();
        HRAttendanceStampMultiFactory inSession = factory(exitData, "E7");
        // The session list holds E7's Enter, so even an Exit for E7 is refused and no stamp is
        // produced.
        inSession.validateStamp(Collections.singletonList(enter.getValidatedStamp()), again, new errorInfo());
        assertEquals(R.string.stamps__error__already_in_session, again.getFirstErrorItem().getNativeErrorMessageId());
        assertNull(inSession.getValidatedStamp());
    }

    @Test
    public void deviceTimeOffTheNetworkTimeWarnsOrRefuses() {
        Data late = new Data();
        late.dateTime = HRDateTime.now().addMinutes(-10);
        // Ten minutes behind passes while E1 has no config row.
        assertTrue(validate(factory(late, "E1")).isAllOk());

        // The time check is set to warning, and geofence and NFC are given 0.
        checks("E1", HRModuleConfigStamps.CHECK__WARNING, 0, 0, false);
        errorInfo warned = validate(factory(late, "E1"));
        assertEquals(R.string.stamps__warning__time_not_reliable, warned.getFirstWarningItem().getNativeErrorMessageId());
        assertFalse(warned.hasErrors());

        // The same offset now blocks and yields no stamp, while a stamp at the current time still
        // passes.
        checks("E1", HRModuleConfigStamps.CHECK__BLOCKING, 0, 0, false);
        HRAttendanceStampMultiFactory refused = factory(late, "E1");
        assertEquals(R.string.stamps__error__time_not_reliable, validate(refused).getFirstErrorItem().getNativeErrorMessageId());
        assertNull(refused.getValidatedStamp());
        assertTrue(validate(factory(new Data(), "E1")).isAllOk());
    }

    @Test
    public void geofenceAndNfcChecks() {
        errorInfo ei = new errorInfo();
        // One stored position, GATE-A at 45.0, 9.0 with tag 04A1B2; the points below are checked
        // against it.
        assertTrue(new HRStampPosition("GATE-A", "Gate A", 45.0, 9.0, 200, "04A1B2").doReplace(ei));
        Data inside = new Data();
        // 0.0005° of latitude is about 56 m from the position; the outside point, 0.1° off on both
        // axes, is more than 10 km away.
        inside.geoPoint = new GeoPoint(45.0005, 9.0);
        Data outside = new Data();
        outside.geoPoint = new GeoPoint(45.1, 9.1);

        checks("E2", 0, HRModuleConfigStamps.CHECK__BLOCKING, 0, false);
        HRAttendanceStampMultiFactory in = factory(inside, "E2");
        assertTrue(validate(in).isAllOk());
        // A valid stamp inside the zone records the geofence it matched.
        assertEquals("GATE-A", in.getValidatedStamp().getGeofenceId());
        assertEquals(R.string.stamps__error__out_of_zone, validate(factory(outside, "E2")).getFirstErrorItem().getNativeErrorMessageId());
        Data noLocation = new Data();
        // A GeoPoint built without coordinates counts as no position, which the blocking check
        // refuses.
        noLocation.geoPoint = new GeoPoint();
        assertEquals(R.string.stamps__error__position_not_available, validate(factory(noLocation, "E2")).getFirstErrorItem().getNativeErrorMessageId());

        // the NFC tag of a position stands for being there
        outside.nfcTag = "04a1b2";
        HRAttendanceStampMultiFactory byTag = factory(outside, "E2");
        // The lower-case tag still matches 04A1B2, and the stamp gets the position's geofence even
        // though its point is outside.
        assertTrue(validate(byTag).isAllOk());
        assertEquals("GATE-A", byTag.getValidatedStamp().getGeofenceId());
        // The tag is cleared so the checks below rest on the point alone.
        outside.nfcTag = null;

        checks("E2", 0, HRModuleConfigStamps.CHECK__WARNING, 0, true);
        // With the geofence check only warning, the warning flag decides: true gives the
        // out-of-zone warning, and false lets the stamp pass with nothing reported.
        assertEquals(R.string.stamps__warning__out_of_zone, validate(factory(outside, "E2")).getFirstWarningItem().getNativeErrorMessageId());
        checks("E2", 0, HRModuleConfigStamps.CHECK__WARNING, 0, false);
        assertTrue(validate(factory(outside, "E2")).isAllOk());

        checks("E2", 0, 0, HRModuleConfigStamps.CHECK__BLOCKING, false);
        // A blocking NFC check refuses a stamp without a tag, even one inside the zone.
        assertEquals(R.string.stamps__error__nfc_tag_required, validate(factory(inside, "E2")).getFirstErrorItem().getNativeErrorMessageId());
    }
}
