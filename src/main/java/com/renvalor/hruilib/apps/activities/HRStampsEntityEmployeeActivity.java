/*
 * Shows the employee stamps-by-entity list fragment for a fixed module code inside a single-frame
 * module activity, opening it under a constant tag.
 */
package com.renvalor.hruilib.apps.activities;

import android.os.Bundle;

import com.renvalor.hruilib.apps.fragments.stamps.HRStampsEntityEmployeeListFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public class HRStampsEntityEmployeeActivity extends HRModuleSingleFrameActivity {

    protected static final String FRAGMENT_TAG = "entitiesEmployeesFragment";

    private HRStampsEntityEmployeeListFragment stampsEntityEmployeeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new fragment instance is created and opened on every onCreate, including recreation;
        // the lookup by tag in getStampsEntitiesEmployeesOnRetrieve is not used here.
        stampsEntityEmployeeFragment = getStampsEntitiesEmployeesOnCreate();
        openFragment(stampsEntityEmployeeFragment, FRAGMENT_TAG);
    }

    /**
     * Left empty, so a retrieved fragment needs no extra setup.
     */
    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String fragmentTag) {

    }

    protected HRStampsEntityEmployeeListFragment getStampsEntitiesEmployeesOnRetrieve(){
        return (HRStampsEntityEmployeeListFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private HRStampsEntityEmployeeListFragment getStampsEntitiesEmployeesOnCreate(){
        return HRStampsEntityEmployeeListFragment.newInstance(getModuleCode());
    }

    @Override
    protected String getModuleCode() {
        // This fixed code is also passed to the fragment's newInstance.
        return "AP401";
    }
}
