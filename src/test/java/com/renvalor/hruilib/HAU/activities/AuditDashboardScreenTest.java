package com.renvalor.hruilib.HAU.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HAU.HRAuditAction;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * After login with the audit modules licensed, the audit choice opens ZAuditActivity, whose
 * dashboard lists the expired surveys and, after the add-new card, the reportings and actions.
 */
@RunWith(AppRunner.class)
public class AuditDashboardScreenTest {

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HAU_auispe, "2099-12-31");
        portal.licenseModule("mrossi", HRMobile.Module.HAU_auinci, "2099-12-31");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    private static void survey(String id, int expiresInDays) {
        HRAuditSurvey survey = new HRAuditSurvey();
        survey.emptyValues();
        survey.setSurveyId(id);
        survey.setUserId(42);
        survey.setSurveyDate(HRDate.today().addDays(-10));
        survey.setExpiryDate(HRDate.today().addDays(expiresInDays));
        survey.setDescription("Survey " + id);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), survey.doReplace(info));
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId).findViewById(R.id.hr_empty_supported_list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void auditChoiceShowsTheDashboardLists() throws Exception {
        // the HAU configuration of the user, as its download stores it
        errorInfo info = new errorInfo();
        HRUserConfigHAU config = new HRUserConfigHAU();
        config.setUserId(42);
        assertTrue(config.doReplace(info));
        survey("S-OLD", -1);
        survey("S-OPEN", 5);
        HRAuditReporting reporting = new HRAuditReporting();
        reporting.emptyValues();
        reporting.CreateLocalDraft(info);
        reporting.setUserId(42);
        reporting.setReportingDate(HRDate.today());
        reporting.setDescription("Broken stair");
        reporting.setPriority(3);
        assertTrue(reporting.doReplace(info));
        HRAuditAction action = new HRAuditAction();
        action.emptyValues();
        action.setActionId("A1");
        action.setUserId(42);
        action.setActionDate(HRDate.today());
        action.setDescription("Fix the stair");
        assertTrue(action.doReplace(info));

        login();
        assertTrue(AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.AUDIT).isEnabled());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZAuditActivity.class)
                .putExtra(ModelChoice.EXTRA_CHOICE_CODE, MenuChoiceDefinitions.AUDIT);
        ZAuditActivity screen = Robolectric.buildActivity(ZAuditActivity.class, intent).setup().get();

        waitFor(() -> count(screen, R.id.surveys_list_view) == 1 && count(screen, R.id.clickable_items_list_view) == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.surveys_list_view).getVisibility());
        RecyclerView surveys = screen.findViewById(R.id.surveys_list_view).findViewById(R.id.hr_empty_supported_list);
        surveys.measure(0, 0);
        surveys.layout(0, 0, 1000, 300);
        assertEquals("Survey S-OLD", ((android.widget.TextView) surveys.getChildAt(0).findViewById(R.id.item_description)).getText().toString());
    }
}
