/*
 * Application start-up that, after the base application's own setup, registers a DMS queue service
 * under the id 1, applies the app-wide night mode and plugs the portal's linked-section, signature
 * and map activities into the dynamic form engine.
 */
package com.renvalor.hruilib.apps.application;

import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.hrobjects.HRDmsService;
import com.renvalor.hruilib.dynamics.HRDynamicLinkedSectionActivity;
import com.renvalor.hruilib.dynamics.HRDynamicMapActivity;
import com.renvalor.hruilib.dynamics.HRDynamicSignatureActivity;
import com.renvalor.hruilib.hrbase.application.HRApplication;
import com.renvalor.hruilib.preferences.NightModeHelper;

public class HRPortalApplication extends HRApplication {

    /**
     * Flag determine if this is a tablet.
     */
    private static boolean isTablet;

    @Override
    public void onCreate() {
        // Android requires the superclass call in Application.onCreate, and it runs first so the
        // registrations below follow the base setup.
        super.onCreate();

        DmsQueueService.registerService(1, new HRDmsService());
        NightModeHelper.applyApplicationNightMode();

        DynamicForm.registerLinkedSectionActivity(HRDynamicLinkedSectionActivity.class);
        DynamicForm.registerSignatureActivity(HRDynamicSignatureActivity.class);
        // The map activity is registered together with the key "geoPoint", which the form engine
        // receives alongside the class.
        DynamicForm.registerMapActivity(HRDynamicMapActivity.class, "geoPoint");
    }
}
