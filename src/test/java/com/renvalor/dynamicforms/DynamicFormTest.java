/*
 * Loads the prova.json asset into a DynamicForm inside a HRToolbarActivity before each test, then
 * drives its question views directly and reads answers back through getAnswers and
 * DynamicFormAnswers. The signature and map questions start a screen for result; the test builds
 * that screen from the started intent, acts on it, and hands its result back to the form screen
 * with receiveResult, which is how the answer reaches the form. The last test waits on the test
 * screen's background job by sleeping and idling the main looper.
 */
package com.renvalor.dynamicforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.answers.DynamicFormAnswers;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.apps.activities.DynamicFormTestActivity;
import com.renvalor.hruilib.dynamics.HRDynamicMapActivity;
import com.renvalor.hruilib.dynamics.HRDynamicSignatureActivity;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

/**
 * The test form of the assets (prova.json) shown in a screen, answered and read back; its
 * signature and map questions get their values from the registered screens.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicFormTest {

    /**
     * Question ids of the asset; the tests rely only on them matching the asset's questions.
     */
    private static final UUID NAME = UUID.fromString("b0000000-0000-4000-8000-000000000001");
    private static final UUID AGE = UUID.fromString("b0000000-0000-4000-8000-000000000002");
    private static final UUID WELL = UUID.fromString("b0000000-0000-4000-8000-000000000004");
    private static final UUID POSITION = UUID.fromString("b0000000-0000-4000-8000-000000000006");
    private static final UUID SIGNATURE = UUID.fromString("b0000000-0000-4000-8000-000000000007");

    private HRToolbarActivity activity;
    private DynamicForm form;

    @Before
    public void showForm() {
        activity = Robolectric.buildActivity(HRToolbarActivity.class).setup().get();
        errorInfo errors = new errorInfo();
        form = DynamicForm.fromAsset(activity.getAssets(), "prova.json", activity, null, errors);
        assertTrue(errors.toString(), errors.isAllOk());
        // The form's view is attached to the activity so that clicks and text changes reach the
        // question views.
        activity.setContentView(form.getFormView(activity, true));
    }

    private View viewOf(UUID question) {
        // Takes the first view of the question with that id; an id that is not in the form fails
        // the test with the UUID.
        for (DynamicQuestion q : form.getQuestions())
            if (q.getQuestionID().equals(question)) return q.getQuestionViewAt(0).getView();
        throw new AssertionError(question);
    }

    @Test
    public void answeredFormReadsBackAndRequiresItsRequiredQuestions() throws Exception {
        ((EditText) viewOf(AGE)).setText("42");
        viewOf(WELL).findViewById(R.id.dq_yes).performClick();

        errorInfo errors = new errorInfo();
        // Only the name is left unanswered, so validation fails with exactly one error, naming
        // that question.
        assertFalse(form.validate(activity, errors));
        assertEquals(activity.getString(R.string.dynamic_form_required_question, "Name"),
                errors.getFirstErrorItem().getMessage(null));
        assertEquals(1, errors.getErrorsList().size());

        ((EditText) viewOf(NAME)).setText("Ada");
        assertTrue(form.validate(activity, new errorInfo()));
        DynamicFormAnswers answers = new DynamicFormAnswers();
        // The answers go through JSON and back, so the checks below test the serialized answers
        // rather than the live ones.
        assertTrue(answers.fromJSON(form.getAnswers().toJSON()));
        assertEquals(form.getFormID(), answers.getFormId());
        assertEquals("Ada", answers.getQuestionAnswer(NAME).getString(0));
        assertEquals(42, answers.getQuestionAnswer(AGE).getInt(0));
        assertTrue(answers.getQuestionAnswer(WELL).getBoolean(0));
        // The signature was never given, so its answer reads as empty.
        assertTrue(answers.getQuestionAnswer(SIGNATURE).isEmpty(0));
    }

    @Test
    public void signatureAndMapPointReturnToTheForm() {
        ShadowActivity formScreen = shadowOf(activity);

        viewOf(SIGNATURE).findViewById(R.id.dq_sign_button).performClick();
        // The click must have started the signature screen for result; the same intent builds that
        // screen and later carries its result back.
        Intent signIntent = formScreen.getNextStartedActivityForResult().intent;
        HRDynamicSignatureActivity signScreen = Robolectric.buildActivity(HRDynamicSignatureActivity.class, signIntent).setup().get();
        // A tap marks the signature view before OK; the result code and intent are then forwarded
        // as they are, and the answer must be a file URI ending in .png.
        tap(find(signScreen.findViewById(android.R.id.content), "SignatureView"), 10, 10);
        clickOk(signScreen);
        formScreen.receiveResult(signIntent, shadowOf(signScreen).getResultCode(), shadowOf(signScreen).getResultIntent());
        String signature = form.getAnswers().getQuestionAnswer(SIGNATURE).getString(0);
        assertNotNull(signature);
        assertTrue(signature, signature.startsWith("file:") && signature.endsWith(".png"));

        viewOf(POSITION).findViewById(R.id.map_button).performClick();
        Intent mapIntent = formScreen.getNextStartedActivityForResult().intent;
        HRDynamicMapActivity mapScreen = Robolectric.buildActivity(HRDynamicMapActivity.class, mapIntent).setup().get();
        ZMapView map = (ZMapView) find(mapScreen.findViewById(android.R.id.content), "ZMapView");
        // no position yet: the map shows the world, so a tap a quarter in from the top right is 45 N, 90 E
        tap(map, map.getWidth() * 0.75f, map.getHeight() * 0.25f);
        clickOk(mapScreen);
        assertEquals(Activity.RESULT_OK, shadowOf(mapScreen).getResultCode());
        formScreen.receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(mapScreen).getResultIntent());
        IGeoPoint point = form.getAnswers().getQuestionAnswer(POSITION).getGeoPoint(0);
        // A half-degree tolerance absorbs the rounding from tap pixel to coordinate.
        assertEquals(45, point.getLatitude(), 0.5);
        assertEquals(90, point.getLongitude(), 0.5);
    }

    @Test
    public void testScreenShowsTheFormOfItsAsset() throws Exception {
        DynamicFormTestActivity screen = Robolectric.buildActivity(DynamicFormTestActivity.class).setup().get();
        android.widget.FrameLayout container = screen.findViewById(com.renvalor.hruilib.R.id.form_container);
        // At most 100 rounds of 50 ms, about five seconds, stopping as soon as the container has a
        // child; each round idles the main looper so work posted to it by the background job is
        // applied.
        for (int i = 0; i < 100 && container.getChildCount() == 0; i++) {
            Thread.sleep(50);   // the form is read by the screen's background job
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, container.getChildCount());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        container.findViewsWithText(found, "Temperature", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows Temperature, so the asset's form was shown once.
        assertEquals(1, found.size());
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, which the view receives as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void clickOk(Activity screen) {
        View root = screen.findViewById(android.R.id.content);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, screen.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one OK is expected, so the click cannot land on another button.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private static View find(View view, String className) {
        // Depth-first search by simple class name, returning the first match or null; the package
        // is not compared, so any class with that simple name matches.
        if (view.getClass().getSimpleName().equals(className)) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), className);
                if (found != null) return found;
            }
        return null;
    }
}
