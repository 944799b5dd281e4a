/*
 * Real-time attendance stamp screen built on the generic real-time stamp activity, which it
 * supplies with a menu choice, a module code and an ERM-typed module config.
 */
package com.renvalor.hruilib.ERM.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.GTL.activities.HRAbsRealTimeStampActivity;

public class HRRealTimeAttendanceStampActivity extends HRAbsRealTimeStampActivity
{
    // OVERRIDABLE OVERRIDES
    // ---------------------
    @Override protected HRModuleConfigERM getModuleConfig() { return (HRModuleConfigERM) moduleConfig; }

    // ANDROID OVERRIDES
    // -----------------
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    // ABSTRACT METHODS IMPLEMENTATIONS
    // ---------------------------------
    @Override protected IChoice getCurrentMenuChoice() { return AppConfiguration.getModel().getChoice("attendanceStamps"); }
    /**
     * Fixed module code that this screen reports to the base activity.
     */
    @Override public String getModuleCode() { return "AP010"; }
}
