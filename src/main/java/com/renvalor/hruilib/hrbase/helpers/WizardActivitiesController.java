/*
 * Drives a multi-step wizard in which each step is a separate WizardActivity started for result.
 * The controller travels from step to step inside the intent extras: advance stores it and
 * getInstanceFromIntent reads it back. This way every step shares one currentStep counter and one
 * stack of request codes. advance pushes a request code and starts the activity at currentStep.
 * deliverResult pops that code, rewinds currentStep (skipped steps included) and finishes the
 * host, so results unwind the chain back toward the first step. Builder fixes the activity list,
 * the per-step counter flags and the back policy.
 */
package com.renvalor.hruilib.hrbase.helpers;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.renvalor.commonobjects.memoryinstancestate.BundleUtils;
import com.renvalor.hruilib.hrbase.activities.WizardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class WizardActivitiesController
{
    /**
     * The counter is process-wide and shared by all controllers; incrementAndGet makes the first
     * generated code 6216.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger(6215);
    private static final String CONTROLLER_MEMORY_BUNDLE_TAG = "wizardController";
    private static final String CONTROLLER_MEMORY_BUNDLE_KEY_TAG = "wizardControllerKey";

    public static final int BACK_POLICY_NORMAL = 0;
    public static final int BACK_POLICY_FINISH_WIZARD = 1;

    private List<Class<? extends WizardActivity>> activities;
    private final Stack<Integer> requestCodes = new Stack<>();
    /**
     * Maps the step index reached by skipNextSteps to how many steps were jumped, so deliverResult
     * can jump back the same distance.
     */
    private final SparseIntArray skippedSteps = new SparseIntArray();
    private List<Boolean> validForCounter;
    /**
     * A value other than the two BACK_POLICY constants makes manageBack do nothing.
     */
    private int backPolicy;

    /**
     * Index of the next activity to launch. It grows by one per advance and by the count given to
     * skipNextSteps, and shrinks again in deliverResult.
     */
    private int currentStep = 0;

    private WizardActivitiesController()
    {

    }

    public boolean hasDisplayStep()
    {
        // Reads the flag of the step most recently launched, which sits at index currentStep - 1.
        return validForCounter.get(currentStep - 1);
    }

    public int getTotalDisplaySteps()
    {
        // With flags [true, false, true] the total is 2.
        int totalSteps = 0;
        for (int i = 0; i < activities.size(); i++)
        {
            if (validForCounter.get(i))
            {
                totalSteps++;
            }
        }
        return totalSteps;
    }

    public int getCurrentDisplayStep()
    {
        // Counts the flagged steps among those already passed. With flags [true, false, true],
        // currentStep 2 gives 1 and currentStep 3 gives 2.
        int pos = 0;
        for (int i = 0; i < currentStep; i++)
        {
            if (validForCounter.get(i))
            {
                pos++;
            }
        }
        return pos;
    }

    public boolean canAdvance()
    {
        return currentStep < activities.size();
    }

    public void manageBack(Activity hostActivity)
    {
        switch (backPolicy)
        {
            case BACK_POLICY_NORMAL:
            {
                hostActivity.setResult(Activity.RESULT_CANCELED);
                hostActivity.onBackPressed();
                break;
            }
            case BACK_POLICY_FINISH_WIZARD:
            {
                // Ends the host step with RESULT_CANCELED through the top request code. When the
                // stack is empty nothing happens.
                if (!requestCodes.empty())
                {
                    deliverResult(hostActivity, requestCodes.peek(), Activity.RESULT_CANCELED, null);
                }
                break;
            }
        }
    }

    public boolean deliverResult(Activity hostActivity, int resultCode, Intent intent)
    {
        if (requestCodes.empty())
        {
            return false;
        }
        return deliverResult(hostActivity, requestCodes.peek(), resultCode, intent);
    }

    public boolean deliverResult(Activity hostActivity, int actualRequestCode, int resultCode, Intent intent)
    {
        // Only the code on top of the stack is accepted. Any other code returns false and leaves
        // the stack and step untouched.
        if (!requestCodes.empty() && actualRequestCode == requestCodes.peek())
        {
            requestCodes.pop();
            currentStep--;
            // Example: currentStep 2, then skipNextSteps(1) stores {3 -> 1} and sets 3. advance
            // launches index 3 and sets 4. On its result currentStep drops to 3, then by 1 to 2.
            int skip = skippedSteps.get(currentStep, 0);
            currentStep -= skip;
            hostActivity.setResult(resultCode, intent);
            hostActivity.finish();
            return true;
        }
        else
        {
            return false;
        }
    }

    public void advance(Activity hostActivity, Bundle hostArguments)
    {
        advance(hostActivity, hostArguments, REQUEST_CODES.incrementAndGet());
    }

    public void skipNextSteps(int stepNumber)
    {
        int skipStep = currentStep + stepNumber;
        skippedSteps.put(skipStep, stepNumber);
        currentStep += stepNumber;
    }

    public void advance(Activity hostActivity, Bundle hostArguments, int requestCode)
    {
        advance(hostActivity, hostArguments, requestCode, true);
    }

    public void advance(Activity hostActivity, Bundle hostArguments, int requestCode, boolean runAnimations)
    {
        requestCodes.push(requestCode);
        // Post-increment: the activity at the current index is launched, and currentStep then
        // points at the following one.
        Class<? extends WizardActivity> newActivityClass = activities.get(currentStep++);
        Intent newActivity = new Intent(hostActivity, newActivityClass);
        // The controller is written into the caller's own hostArguments bundle before those extras
        // are copied into the intent.
        BundleUtils.addObjectToBundle(this, hostArguments, CONTROLLER_MEMORY_BUNDLE_TAG, CONTROLLER_MEMORY_BUNDLE_KEY_TAG);
        newActivity.putExtras(hostArguments);
        Bundle animationBundle = null;
        // Without animations the options bundle stays null and the activity starts with no scene
        // transition.
        if (runAnimations)
        {
            ActivityOptions animationOptions = ActivityOptions.makeSceneTransitionAnimation(hostActivity);
            animationBundle = animationOptions.toBundle();
        }
        hostActivity.startActivityForResult(newActivity, requestCode, animationBundle);
    }

    public static WizardActivitiesController getInstanceFromIntent(Intent intent)
    {
        return (WizardActivitiesController) BundleUtils.getObjectFromIntent(intent, CONTROLLER_MEMORY_BUNDLE_TAG, CONTROLLER_MEMORY_BUNDLE_KEY_TAG);
    }

    public static class Builder
    {
        int backPolicy = BACK_POLICY_NORMAL;
        List<Class<? extends WizardActivity>> activitiesClasses = new ArrayList<>();
        List<Boolean> validForCounter = new ArrayList<>();

        public Builder setBackPolicy(int policy)
        {
            backPolicy = policy;
            return this;
        }

        public Builder addActivity(Class<? extends WizardActivity> activityClass, boolean ifWizardForCounters)
        {
            activitiesClasses.add(activityClass);
            validForCounter.add(ifWizardForCounters);
            return this;
        }

        public Builder addActivity(Class<? extends WizardActivity> activityClass)
        {
            return addActivity(activityClass, true);
        }

        public WizardActivitiesController build()
        {
            WizardActivitiesController controller = new WizardActivitiesController();
            // The controller takes the builder's own lists rather than new ones.
            controller.activities = activitiesClasses;
            controller.validForCounter = validForCounter;
            controller.backPolicy = backPolicy;
            return controller;
        }
    }
}
