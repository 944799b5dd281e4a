/*
 * Entry activity of the app; it reuses HRLauncherActivity unchanged, onCreate only delegating to
 * the superclass.
 */
package com.renvalor.hr.hrsuite;

import android.os.Bundle;

import com.renvalor.hruilib.apps.activities.HRLauncherActivity;

public class MainActivity extends HRLauncherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
