package com.renvalor.hruilib.hrbase.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.hrbase.activities.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The wizard sequencer (no screen of the app builds one yet): each step is opened for a result
 * carrying the controller, a skipped step is passed over and undone with the step after it, and
 * results are accepted only in launch order.
 */
@RunWith(AppRunner.class)
public class WizardActivitiesControllerTest {

    /**
     * Empty steps: only their class names are compared with the started intents.
     */
    public static class Who extends WizardActivity { }
    public static class Reason extends WizardActivity { }
    public static class Summary extends WizardActivity { }

    /**
     * A bare, set-up activity stands in for whichever screen calls the controller; its shadow
     * records what it starts and the result it sets.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void stepsOpenInOrderAndUnwindInLaunchOrder() {
        WizardActivitiesController controller = new WizardActivitiesController.Builder()
                .setBackPolicy(WizardActivitiesController.BACK_POLICY_FINISH_WIZARD)
                .addActivity(Who.class).addActivity(Reason.class, false).addActivity(Summary.class).build();
        // Three steps but two displayed: the step added with false is left out of the count.
        assertEquals(2, controller.getTotalDisplaySteps());

        Activity start = screen();
        // The request code comes back on the started intent, and it is the code that deliverResult
        // later accepts.
        controller.advance(start, new Bundle(), 11, false);
        ShadowActivity.IntentForResult first = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Who.class.getName(), first.intent.getComponent().getClassName());
        assertEquals(11, first.requestCode);
        assertSame(controller, WizardActivitiesController.getInstanceFromIntent(first.intent));
        assertEquals(1, controller.getCurrentDisplayStep());

        // the first step skips the reason and opens the summary
        Activity who = screen();
        // skipNextSteps comes before advance, so this advance passes over the reason.
        controller.skipNextSteps(1);
        controller.advance(who, new Bundle(), 12, false);
        assertEquals(Summary.class.getName(), shadowOf(who).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(2, controller.getCurrentDisplayStep());
        assertTrue(controller.hasDisplayStep());
        // The summary is the last step, so canAdvance is false while a display step is still
        // current.
        assertFalse(controller.canAdvance());

        // a result out of order is refused; the summary's own closes it and undoes the skip
        Activity summary = screen();
        // 11 belongs to the earlier launch; only 12, the latest, is accepted.
        assertFalse(controller.deliverResult(summary, 11, Activity.RESULT_OK, null));
        assertTrue(controller.deliverResult(summary, 12, Activity.RESULT_OK, null));
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        // Closing the summary also undoes the skip, so display step 1 is current again.
        assertEquals(1, controller.getCurrentDisplayStep());

        // back on the first step ends the wizard
        controller.manageBack(who);
        assertTrue(who.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(who).getResultCode());
        assertEquals(0, controller.getCurrentDisplayStep());
    }

    @Test
    public void lastStepCanStillBeOpenedAfterTwoOfThree() {
        WizardActivitiesController controller = new WizardActivitiesController.Builder()
                .addActivity(Who.class).addActivity(Reason.class).addActivity(Summary.class).build();
        // After two advances out of three steps, one step remains, so canAdvance is still true.
        controller.advance(screen(), new Bundle(), 21, false);
        controller.advance(screen(), new Bundle(), 22, false);
        assertTrue(controller.canAdvance());
    }
}
