package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dynamicforms.answers.DynamicFormAnswers;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClient;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hruilib.ERM.fragments.HealthCheckSummaryFragment;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A health check (AP030) answered on the company's form, accepted and sent through the queue.
 */
@RunWith(AppRunner.class)
public class HealthCheckTest {

    private HrPortalStandIn portal;
    /**
     * Records the requests that reach the ERM servlets; getReceived returns them per servlet as
     * maps of request parameters.
     */
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // The portal knows mrossi with password secret and user id 42, the same id the local user
        // and module rows use below.
        portal.addUser("mrossi", "secret", 42);
        erm = new HrPortalErm().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");

        errorInfo info = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        assertTrue(user.doReplace(info));
        HRUserModule row = new HRUserModule();
        row.setUserId(42);
        row.setModuleId("AP030");
        row.setLicenseStatus(1);
        // An expiration thirty days after today keeps the licence valid whatever day the test
        // runs.
        row.setExpirationDate(HRDate.today().addDays(30));
        assertTrue(row.doReplace(info));
        // the company's check form, as the user's configuration holds it
        CheckFormData.CheckForm form = CheckFormData.CheckForm.newBuilder()
                .setTitle("Daily check").setNotes("Answer every day")
                .addQuestions(CheckFormData.CheckQuestion.newBuilder().setQuestionId(1).setTitle("Fever?")
                        .setAnswerType(CheckFormData.CheckAnswerType.AnswerTypeBool).setIsMandatory(true))
                .addQuestions(CheckFormData.CheckQuestion.newBuilder().setQuestionId(2).setTitle("Notes")
                        .setAnswerType(CheckFormData.CheckAnswerType.AnswerTypeText))
                .build();
        // Writes the form straight into the configuration table under the ERM app code and the
        // health-check form key, as its protobuf bytes in Base64; the owner key U:42 carries the
        // same id as the user row.
        DbStatement st = DbSelector.get().createStatement();
        st.setSqlString("replace into configuration (app_code, owner_key, value_key, value) values (?,?,?,?)");
        st.bind("ERM", 1, info).bind("U:42", 2, info).bind(HRModuleConfigERM_HealthCheck.HEALTH_CHECK_FORM_KEY, 3, info)
                .bind(Base64.getEncoder().encodeToString(form.toByteArray()), 4, info);
        st.executeUpdateDelete(info);
        // Makes mrossi the app basket's logged user; the password and domain are empty, and isOk
        // always returns true.
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        // Every step above wrote into the same info, so this one check covers the configuration
        // write and the login as well.
        assertTrue(info.toString(), info.isAllOk());
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** The answers of an earlier session, reopened in the form and given to it again. */
    private static CheckFormConverterCoordinator answeredCheck(ERMCheckAnswer draft) {
        errorInfo ei = new errorInfo();
        CheckFormConverterCoordinator coordinator = new CheckFormConverterCoordinator();
        // Loads the draft into the coordinator; any error it reports fails the test at once with
        // the error text.
        coordinator.initialize(RuntimeEnvironment.getApplication(), draft, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // The answers read back from the form are handed straight back to it, as a user accepting
        // the reopened answers unchanged would do; the resulting status must be STATUS_OK.
        DynamicFormAnswers answers = coordinator.getFormAnswers();
        assertNotNull(answers);
        coordinator.setAnswers(answers);
        assertEquals(ERMCheckAnswer.STATUS_OK, coordinator.getAnswers().getStatus());
        return coordinator;
    }

    /**
     * Builds the draft every test sends: user 42, form id COVID, question 1 answered false and
     * question 2 answered with the text none, matching the two question ids of the setup's form.
     */
    private static ERMCheckAnswer draft() {
        ERMCheckAnswer draft = new ERMCheckAnswer();
        // emptyValues runs before CreateLocalDraft, and the user and form ids are set after it;
        // the tests later compare the row UID the draft holds with the portal record and look that
        // UID up locally.
        draft.emptyValues();
        draft.CreateLocalDraft(new errorInfo());
        draft.setUserId(42);
        draft.setFormId("COVID");
        draft.setAnswersFromProto(CheckFormData.CheckAnswers.newBuilder()
                .addAnswers(CheckFormData.CheckAnswerItem.newBuilder().setQuestionId(1).setValueBool(false))
                .addAnswers(CheckFormData.CheckAnswerItem.newBuilder().setQuestionId(2).setValueText("none"))
                .build());
        return draft;
    }

    @Test
    public void acceptedCheckReachesThePortalThroughTheQueue() throws Exception {
        ERMCheckAnswer draft = draft();
        CheckFormConverterCoordinator coordinator = answeredCheck(draft);
        errorInfo ei = new errorInfo();
        // After doSendAccepted the send waits in the queue, and the steps below run it.
        coordinator.doSendAccepted(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // the queue runs the task as HRQueueService does
        HRQueueTask task = new HRQueueTask();
        // iterateTasks must find the queued task. The sender then loads its parameters from it,
        // calls the portal and processes the reply, in that order, all writing into ei.
        assertTrue(ei.toString(), task.iterateTasks(new DbIteratorContainer(), ei));
        HRwsERMSendCheckAnswerClient sender = new HRwsERMSendCheckAnswerClient();
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // Exactly one request reached the check-answers servlet; its pOPERATIONS parameter holds a
        // Base64-encoded SendCheckAnswersParameter.
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_CHECK_ANSWERS);
        assertEquals(1, calls.size());
        CheckFormData.SendCheckAnswersParameter sent = CheckFormData.SendCheckAnswersParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        assertEquals(1, sent.getRecordsCount());
        CheckFormData.CheckAnswerRecord record = sent.getRecords(0);
        // The single record carries the draft's row UID, the filled status and both of the draft's
        // answers.
        assertEquals(draft.getRowUID(), record.getRowUid());
        assertEquals(CheckFormData.CheckAnswerStatus.CheckAnswerStatusFilled, record.getFormStatus());
        assertEquals(2, record.getAnswers().getAnswersCount());

        // Reading the row back by its UID shows that, after the reply was processed, it is stored
        // with local-modified 0.
        ERMCheckAnswer stored = new ERMCheckAnswer();
        assertTrue(stored.getByRowUid(draft.getRowUID(), ei));
        assertEquals(0, stored.getLocalModified());
    }

    @Test
    public void summaryScreenSendsTheAcceptedCheckOnline() throws Exception {
        ERMCheckAnswer draft = draft();
        CheckFormConverterCoordinator coordinator = answeredCheck(draft);
        // A bare FragmentActivity hosts the summary fragment; the app theme is set before setup()
        // creates the activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_HRAppTheme);
        FragmentActivity activity = controller.setup().get();
        HealthCheckSummaryFragment fragment = HealthCheckSummaryFragment.newInstance();
        // The fragment works on the already answered coordinator and is added with commitNow, so
        // it is attached before acceptForm runs.
        fragment.setHelper(coordinator);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.acceptForm();
        // acceptForm completes over later looper turns. The loop idles the main looper every 10 ms
        // for up to 500 rounds, so posted work runs, and it stops as soon as the activity is
        // finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Together, the finishing activity, the single request at the portal and the row stored
        // with STATUS_OK show that the online send went through.
        assertTrue(activity.isFinishing());
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_CHECK_ANSWERS);
        assertEquals(1, calls.size());
        CheckFormData.CheckAnswerRecord record = CheckFormData.SendCheckAnswersParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS"))).getRecords(0);
        assertEquals(draft.getRowUID(), record.getRowUid());
        assertEquals(CheckFormData.CheckAnswerStatus.CheckAnswerStatusFilled, record.getFormStatus());
        ERMCheckAnswer stored = new ERMCheckAnswer();
        assertTrue(stored.getByRowUid(draft.getRowUID(), new errorInfo()));
        assertEquals(ERMCheckAnswer.STATUS_OK, stored.getStatus());
    }

    @Test
    public void checkRefusedByThePortalIsNotSaved() {
        erm.refuseCheckAnswers("Check already filled today");
        ERMCheckAnswer draft = draft();
        // doSendAcceptedOnline returns two error holders: the first must stay clean, and the
        // second carries the portal's refusal, whose first item renders as the portal's message.
        Pair<errorInfo, errorInfo> result = answeredCheck(draft).doSendAcceptedOnline();
        assertTrue(result.first.toString(), result.first.isAllOk());
        assertTrue(result.second.hasErrors());
        assertEquals("Check already filled today", result.second.getFirstErrorItem().toString(RuntimeEnvironment.getApplication()));
        // After the refusal, no row exists under the draft's UID.
        assertFalse(new ERMCheckAnswer().getByRowUid(draft.getRowUID(), new errorInfo()));
    }
}
