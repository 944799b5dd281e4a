package com.renvalor.hruilib.hrbase.activities;

/**
 * A step of a wizard: the screens WizardActivitiesController opens one after the other, the
 * controller travelling in their intent (WizardActivitiesController.getInstanceFromIntent).
 */
public abstract class WizardActivity extends HRSingleFrameActivity {
}
