package com.renvalor.hruilib.hrbase.activities;

/**
 * A single-frame activity of a module.
 */
public abstract class HRModuleSingleFrameActivity extends HRSingleFrameActivity {

    /**
     * The code of the module (HRMobile) the screen belongs to.
     */
    protected abstract String getModuleCode();
}
