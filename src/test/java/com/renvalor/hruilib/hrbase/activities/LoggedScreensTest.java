package com.renvalor.hruilib.hrbase.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.target;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.HRW.activities.HRWHistoryActivityUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.TreeSet;

/**
 * After a password login against the portal stand-in, with the licences the test sets: the start
 * choice (the home dashboard) opens, its navigation menu lists the enabled choices and opens one,
 * and logout goes back to the login screen, clearing the remembered sign-in.
 */
@RunWith(AppRunner.class)
public class LoggedScreensTest {

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "AP100", "2099-12-31");
        // A module with no licence, so the approver choice must stay out of the menu.
        portal.addModule("mrossi", "AP110");
        // Licensed only until a past date, so the attendance stamps choice counts as disabled.
        portal.licenseModule("mrossi", "AP010", "2020-01-31");   // expired
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** The screen the intent opens, directly or through the onboarding that carries it. */
    /** Logs in through the login screen; returns the screen opened after it. */
    private Intent login() throws Exception {
        // target() follows the onboarding screen to the screen it carries.
        return target(ScreenSteps.login(portal.getUrl()));
    }

    @Test
    public void startChoiceMenuAndLogout() throws Exception {
        Intent start = login();
        assertEquals(HomeDashboardActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(MenuChoiceDefinitions.DASHBOARD, start.getStringExtra(ModelChoice.EXTRA_CHOICE_CODE));

        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, start).setup().get();
        Menu menu = home.getNavigationViewMenu();
        // The navigation menu is filled asynchronously. The logout item shows it is ready.
        waitFor(() -> menu.findItem(R.id.logout) != null);

        // the choices of the menu are the enabled ones: the licensed workflow module's, not the
        // unlicensed approver's nor the expired attendance stamps'
        Set<Integer> enabled = new TreeSet<>();
        // The expected ids come from the model's enabled choices, so the check holds whatever set
        // of choices the model has.
        for (ModelChoice choice : AppConfiguration.getModel().getAllChoices())
            if (choice.isEnabled())
                enabled.add(NavigationMenuItem.idOfTag(choice.getChoiceCode()));
        Set<Integer> listed = new TreeSet<>();
        // Only items in the choice group count. Logout and other fixed entries sit in other
        // groups.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == HROnlineActivity.NAVIGATION_TYPE_CHOICE)
                listed.add(menu.getItem(i).getItemId());
        // Both sets are TreeSets, so they compare equal regardless of the menu's order.
        assertEquals(enabled, listed);
        assertTrue(listed.contains(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.DASHBOARD)));
        assertTrue(listed.contains(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER)));
        assertNull(menu.findItem(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_APPROVER)));
        assertNull(menu.findItem(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.ATTENDANCE_STAMPS)));

        // picking a choice opens its screen
        shadowOf(home).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER), 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HRWHistoryActivityUser.class.getName(), opened.getComponent().getClassName());

        // logout goes back to the login screen and clears the remembered sign-in
        ZPrefsContext.get().setRememberCredentials(true);
        ZPrefsContext.get().setAccessToken("token");
        assertTrue(menu.performIdentifierAction(R.id.logout, 0));
        Intent login = target(shadowOf(home).getNextStartedActivity());
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(ZPrefsContext.get().isRememberCredentials());
        assertFalse(ZPrefsContext.get().getStayLoggedIn());
        assertFalse(ZPrefsContext.get().hasAccessToken());
        assertEquals(AuthenticationStatus.NOT_AUTHENTICATED, HRAppBasket.get().getAuthStatus());
    }
}
