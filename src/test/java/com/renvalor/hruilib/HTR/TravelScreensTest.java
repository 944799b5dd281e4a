/*
 * Drives the HTR travel screens on a draft that newDraft builds for the employee that
 * HtrLoggedUser logs in on a TRAVEL portal. Each test builds PlannedTravelSummaryActivity from the
 * draft, reads the intents it starts through its shadow, builds the next screen from them by hand,
 * and clicks hr_main_action to save. reload then reads the travel back by its ident, so the checks
 * see what storage holds rather than the draft in memory. The main looper is idled after each
 * setup or click so posted UI work runs before views are read, and waitFor polls until the
 * background saves finish.
 */
package com.renvalor.hruilib.HTR;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HtrLoggedUser;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelRoutePoint;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.RoutePointEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.TravelServiceEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelServicesListActivity;
import com.renvalor.hruilib.HTR.activities.summaries.PlannedTravelSummaryActivity;
import com.renvalor.hruilib.HTR.dialogs.NewTravelServiceBottomDialogFragment;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The travel screens on a new travel draft of the employee: the planned travel summary, its
 * services list (a service added, with its details), the route editor (a date changed and saved) and the draft save.
 */
@RunWith(AppRunner.class)
public class TravelScreensTest {

    /**
     * Comes from HtrLoggedUser.startPortal("TRAVEL") in each test; the HTR servlets are installed
     * on this same portal.
     */
    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        // The portal is started before HrPortalHtr is installed on it, and the tests log in later
        // with HtrLoggedUser.login.
        portal = HtrLoggedUser.startPortal("TRAVEL");
        htr = new HrPortalHtr().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * A TRAVEL filter over all of 2024, so the May draft falls inside both the range used to
     * create it and the one used to reload it.
     */
    private static HTRFilter travelFilter() {
        HTRFilter filter = new HTRFilter("TRAVEL", false);
        filter.setDates(new HRDateRange(new HRDate(2024, 1, 1), new HRDate(2024, 12, 31)));
        return filter;
    }

    /** A new draft travel of the logged employee, from Rome to Milan, 6-8 May 2024. */
    private static IHTRTravelBO newDraft() {
        errorInfo ei = new errorInfo();
        // HRDate months count from 1 here: (2024, 5, 6) is 6 May, while the route test below hands
        // the Android date picker 4 for May.
        IHTRTravelBO travel = HTRLister.factoryNewTravel(travelFilter(), new HRDateRange(new HRDate(2024, 5, 6), new HRDate(2024, 5, 8)), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // The draft is taken to belong to the logged employee E7, whose data the screens below
        // show.
        assertEquals("E7", ((HTRTravel) travel).getHead().getEmployeeId());
        ((HTRTravelRoutePoint) travel.getRoutePointMgr().getDepartPoint()).setPlace("IT", "RM");
        ((HTRTravelRoutePoint) travel.getRoutePointMgr().getArrivalPoint()).setPlace("IT", "MI");
        // The places are set only on the draft in memory; the summary shows the arrival city as
        // its header and the route as "RM → MI".
        return travel;
    }

    /**
     * Loads the travel by the draft's ident, so a check sees what a save wrote. A load error fails
     * the test at once, even when called inside a waitFor poll.
     */
    private static IHTRTravelBO reload(IHTRTravelBO travel) {
        errorInfo ei = new errorInfo();
        IHTRTravelBO saved = HTRLister.doLoadTravel(travelFilter(), ((HTRTravel) travel).getHead().getTravelIdent(), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return saved;
    }

    @Test
    public void theSummaryOpensTheServicesListWhereAServiceIsAdded() throws Exception {
        HtrLoggedUser.login(portal, "TRAVEL");
        IHTRTravelBO travel = newDraft();

        // The summary is opened straight on the unsaved draft; its intent is built by the
        // activity's own getIntent factory.
        PlannedTravelSummaryActivity summary = Robolectric.buildActivity(PlannedTravelSummaryActivity.class,
                PlannedTravelSummaryActivity.getIntent(RuntimeEnvironment.getApplication(), travel, true)).setup().get();
        // Runs the work the setup posted, so the header and route texts are bound before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MI", ((TextView) summary.findViewById(R.id.travel_header_text)).getText().toString());
        assertEquals("RM → MI", ((TextView) summary.findViewById(R.id.travel_route_text)).getText().toString());

        // the services of the travel: none yet, a hotel is added from the bottom sheet of the types
        shadowOf(summary).clearNextStartedActivities();
        // A click on the services view starts TravelServicesListActivity, which the test catches
        // and builds itself.
        summary.findViewById(R.id.travel_services_view).performClick();
        Intent servicesIntent = shadowOf(summary).getNextStartedActivity();
        assertEquals(TravelServicesListActivity.class.getName(), servicesIntent.getComponent().getClassName());
        TravelServicesListActivity services = Robolectric.buildActivity(TravelServicesListActivity.class, servicesIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The draft has no services yet, so the list adapter is empty.
        assertEquals(0, ((RecyclerView) services.findViewById(R.id.services_list)).getAdapter().getItemCount());
        shadowOf(services).clearNextStartedActivities();
        services.findViewById(R.id.add_service_button).performClick();
        // Idling lets the bottom sheet's fragment transaction commit, so the lookup below can find
        // it by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found in the child fragment manager of the list screen's first fragment,
        // under the tag "newServiceDialog", not in the activity's own manager.
        NewTravelServiceBottomDialogFragment types = (NewTravelServiceBottomDialogFragment) services.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag("newServiceDialog");
        ((ViewGroup) types.getView()).getChildAt(1).performClick();
        // the new service opens in its editor
        waitFor(600, () -> shadowOf(services).peekNextStartedActivity() != null);
        // peek leaves the intent in the queue, so the editor below can take it with
        // getNextStartedActivity.
        assertEquals(TravelServiceEditorActivity.class.getName(), shadowOf(services).peekNextStartedActivity().getComponent().getClassName());
        // Tapping child 1 of the sheet added exactly one service, and it is entry 1 of the
        // company's allowed services.
        assertEquals(1, travel.getServiceMgr().getServices().size());
        assertEquals(travel.getServiceMgr().listAllowedCompanyTravelServices().get(1),
                travel.getServiceMgr().getServices().get(0).getServiceUI().getService());

        // its details are typed in the editor, and it is saved with its travel
        TravelServiceEditorActivity editor = Robolectric.buildActivity(TravelServiceEditorActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.service_description_text)).setText("Hotel Duomo");
        // The editor's main action ends it, which isFinishing confirms.
        editor.findViewById(R.id.hr_main_action).performClick();
        assertTrue(editor.isFinishing());
        // The list's and then the summary's main actions are clicked in turn; the wait below polls
        // until a reload returns the travel.
        services.findViewById(R.id.hr_main_action).performClick();
        summary.findViewById(R.id.hr_main_action).performClick();
        waitFor(600, () -> reload(travel) != null);
        // The description typed in the editor is read from the reloaded travel; getDescription
        // takes a Context, here the summary.
        assertEquals("Hotel Duomo", reload(travel).getServiceMgr().getServices().get(0).getServiceUI().getDescription(summary));
    }

    @Test
    public void aDepartureDateChangedInTheRouteEditorIsSaved() throws Exception {
        HtrLoggedUser.login(portal, "TRAVEL");
        IHTRTravelBO travel = newDraft();

        PlannedTravelSummaryActivity summary = Robolectric.buildActivity(PlannedTravelSummaryActivity.class,
                PlannedTravelSummaryActivity.getIntent(RuntimeEnvironment.getApplication(), travel, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(summary).clearNextStartedActivities();
        // A click on the route text starts RouteEditorActivity.
        summary.findViewById(R.id.travel_route_text).performClick();
        Intent routeIntent = shadowOf(summary).getNextStartedActivity();
        assertEquals(RouteEditorActivity.class.getName(), routeIntent.getComponent().getClassName());
        RouteEditorActivity editor = Robolectric.buildActivity(RouteEditorActivity.class, routeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the departure moves to 5 May, picked in the date picker
        editor.findViewById(R.id.route_departure_view).findViewById(R.id.route_point_date).performClick();
        // The latest dialog is the date picker that the click on the departure's date field has
        // just shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Android's DatePicker counts months from 0, so (2024, 4, 5) is 5 May, checked below as
        // HRDate(2024, 5, 5).
        picker.updateDate(2024, 4, 5);
        // The positive button hands the picked date to the editor; the idle lets its callback run
        // before the save.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clearNextStartedActivities();
        // Saves the route; on success the editor starts RoutePointEditorActivity, which the wait
        // below catches.
        editor.findViewById(R.id.hr_main_action).performClick();
        // saved, the editor goes on to the first stop of the route
        waitFor(600, () -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(RoutePointEditorActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        IHTRTravelBO saved = reload(travel);
        // The saved departure point and the travel head's start date both read 5 May, so moving
        // the departure also moved the start.
        assertEquals(new HRDate(2024, 5, 5), saved.getRoutePointMgr().getDepartPoint().getDate());
        assertEquals(new HRDate(2024, 5, 5), ((HTRTravel) saved).getHead().getStartDate());
    }

    @Test
    public void theSummaryOfANewTravelSavesTheDraft() throws Exception {
        HtrLoggedUser.login(portal, "TRAVEL");
        IHTRTravelBO travel = newDraft();

        PlannedTravelSummaryActivity summary = Robolectric.buildActivity(PlannedTravelSummaryActivity.class,
                PlannedTravelSummaryActivity.getIntent(RuntimeEnvironment.getApplication(), travel, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No edits are made: the main action saves the draft as newDraft built it.
        summary.findViewById(R.id.hr_main_action).performClick();
        // The poll ends only when the travel can be reloaded and its arrival city is MI, so a
        // travel saved without its route keeps waiting.
        waitFor(600, () -> {
            IHTRTravelBO saved = reload(travel);
            return saved != null && "MI".equals(saved.getRoutePointMgr().getArrivalPoint().getCityId());
        });
        assertEquals("RM", reload(travel).getRoutePointMgr().getDepartPoint().getCityId());
    }
}
