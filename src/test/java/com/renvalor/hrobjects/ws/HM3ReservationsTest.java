/*
 * Checks that syncing HM3 reservations for a date range replaces the stored menus dated inside the
 * range and keeps the others. Two menus are stored first, one inside the requested month and one
 * after it. The portal then serves one reservation with one dish, which a client fetches as JSON.
 * HRwsHM3GetReservationsParser turns that response into changes held by a DbSyncContext, and
 * syncTables applies them. Existence checks on menus rebuilt from their keys show which rows
 * survived.
 */
package com.renvalor.hrobjects.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


/**
 * HM3 canteen reservations fetched from the portal and synced by HRwsHM3GetReservationsParser:
 * the menus of the requested dates are replaced, those of other dates are kept.
 */
@RunWith(AppRunner.class)
public class HM3ReservationsTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        // Module endpoints installed on the portal; they serve the reservations the test adds and
        // record each request.
        modules = new HrPortalModules().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Builds a menu from only a reservation id and a menu date written as yyyyMMdd, using the same
     * JSON form as the reservations list, so it can be stored or looked up by those values.
     */
    private static HM3Menu menu(String reservationId, String menuDate) throws Exception {
        HM3Menu menu = new HM3Menu();
        menu.emptyValues();
        menu.fromWebServiceValues_RESERVATIONSLIST(new JSONObjectExt("{\"reservationId\":\"" + reservationId + "\",\"menuDate\":\"" + menuDate + "\"}"));
        return menu;
    }

    @Test
    public void reservationsOfTheRangeAreSyncedAndOthersKept() throws Exception {
        errorInfo ei = new errorInfo();
        // OLD-IN is dated inside the range synced below, and OLD-OUT after it.
        menu("OLD-IN", "20260303").doReplace(ei);
        menu("OLD-OUT", "20260410").doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        modules.addReservation("R1", "20260302", "C1", "Main canteen");
        modules.addDish("R1", "D1", "T1", "First course", "Lasagne");

        // Overrides deserialize so the body is decoded as JSON into the ZWebServiceResponseJSON
        // type that the parser receives below.
        HRWebServiceMobileClient client = new HRWebServiceMobileClient(null, HrPortalModules.SERVLET_HM3_RESERVATIONS) {
            @Override
            protected IZWebServiceResponse deserialize(String body) throws Exception {
                return new ZWebServiceResponseJSON().decode(body);
            }
        };
        client.execute(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // The parser's changes are only collected in the context; they reach the tables when
        // syncTables runs.
        DbSyncContext sync = DbSyncContext.create();
        // The range spans all of March, so R1 and OLD-IN fall inside it and OLD-OUT outside.
        new HRwsHM3GetReservationsParser(new HRDateRange(new HRDate(2026, 3, 1), new HRDate(2026, 3, 31)))
                .parseResponse((ZWebServiceResponseJSON) client.getResponseObject(), sync, null, ei);
        sync.getSyncManager().syncTables(ei, true);
        assertTrue(ei.toString(), ei.isAllOk());

        assertTrue(menu("R1", "20260302").objectExists(ei));
        // OLD-IN is removed because its date is in the range but the portal did not send it.
        assertFalse(menu("OLD-IN", "20260303").objectExists(ei));
        assertTrue(menu("OLD-OUT", "20260410").objectExists(ei));
        // Only the dish sent with R1 is stored.
        assertEquals(1, new HM3Dish().getNumberOfRecords(ei));
        // One request shows the data came from a single fetch.
        assertEquals(1, modules.getReceived(HrPortalModules.SERVLET_HM3_RESERVATIONS).size());
    }
}
